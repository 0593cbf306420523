/*
 * Stand-in for JSR-75's Contact: one entry of the address book file that PIMList reads, with the
 * two fields that myPortal.getNameList reads.
 */
package javax.microedition.pim;

public class Contact {

    public static final int FORMATTED_NAME = 105;
    public static final int TEL = 115;

    private final String name;
    private final String tel;

    Contact(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }

    public int countValues(int field) {
        return valueOf(field) == null ? 0 : 1;
    }

    /**
     * An unknown field throws IndexOutOfBoundsException here; JSR-75 throws
     * IllegalArgumentException.
     */
    public String getString(int field, int index) {
        String value = valueOf(field);
        if (value == null || index != 0) {
            throw new IndexOutOfBoundsException("no value " + index + " in field " + field);
        }
        return value;
    }

    private String valueOf(int field) {
        return field == FORMATTED_NAME ? name : field == TEL ? tel : null;
    }
}
