/*
 * Stand-in for JSR-75's contact list: the phone's address book is a plain text file, one contact
 * a line, "name,number" or the name alone for a contact with no number. Its path is the system
 * property pim.contacts, by default stubs/contacts.txt.
 */
package javax.microedition.pim;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;

public class PIMList {

    public Enumeration items() throws PIMException {
        Vector contacts = new Vector();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("pim.contacts", "stubs/contacts.txt")),
                    StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0) {
                    int comma = line.indexOf(',');
                    contacts.addElement(comma < 0 ? new Contact(line.trim(), null)
                            : new Contact(line.substring(0, comma).trim(), line.substring(comma + 1).trim()));
                }
            }
        } catch (IOException e) {
            throw new PIMException("address book unreadable: " + e.getMessage());
        }
        return contacts.elements();
    }

    /**
     * Does nothing here; in JSR-75, later calls on a closed list throw PIMException.
     */
    public void close() throws PIMException {
    }
}
