import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/** The phone book is the stand-in's stubs/contacts.txt: Alice, Bob, Carol (no number), Dave, Eve. */
public class ContactsTest {

    static void openContacts() throws Exception {
        Phone.menu(0, 1);
    }

    @Test
    public void addCopiesTheHighlightedContactIntoTheSavedList() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        openContacts();
        assertEquals(3, list.screen);
        assertArrayEquals(new String[] {"Alice", "Bob", "Carol", "Dave", "Eve"}, list.buddyNames);
        Phone.press(Phone.DOWN, Phone.LEFT_SOFT);
        assertEquals(0, list.screen);
        assertArrayEquals(new String[] {"amy|5550123", "Bob|+15550124"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }

    @Test
    public void aContactWithNoNumberIsEditedFirst() throws Exception {
        BuddyCanvas list = Phone.start(true);
        openContacts();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.LEFT_SOFT);
        assertEquals("Edit", list.dialog.softKeys.softKeys[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, list.screen);
        assertArrayEquals(new String[] {"Carol", "unknown"}, list.input.values);
    }

    @Test
    public void aContactAlreadyABuddyAsksToReplaceItsNumber() throws Exception {
        BuddyCanvas list = Phone.start(true);
        RecordStoreUtil.saveRecords("CONTACT_LIST", new String[] {"Alice|5550999"});
        openContacts();
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("Replace", list.dialog.softKeys.softKeys[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"Alice|5550123"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }

    @Test
    public void anSmsFromAStrangerOnTheContactListAddsHimToTheSavedBuddies() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        openContacts();
        Phone.onEventThread(() -> list.onMessageReceived("sms://5550777:1582@hi"));
        assertEquals(1, list.screen);
        assertArrayEquals(new String[] {"amy", "5550777"}, list.buddyNames);
        assertArrayEquals(new String[] {"amy|5550123", "5550777|5550777"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }

    @Test
    public void addOnAnEmptyPhoneBookDoesNothing() throws Exception {
        File empty = File.createTempFile("contacts", ".txt");
        System.setProperty("pim.contacts", empty.getPath());
        try {
            BuddyCanvas list = Phone.start(true);
            openContacts();
            Phone.press(Phone.LEFT_SOFT);
            assertEquals(3, list.screen);
        } finally {
            System.clearProperty("pim.contacts");
            empty.delete();
        }
    }

    @Test
    public void withNoBuddySavedTheContactsDoNotStayOnTheList() throws Exception {
        BuddyCanvas list = Phone.start(true);
        openContacts();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, list.screen);
        assertNull(list.buddyNames);
        openContacts();
        Phone.press(Phone.LEFT_SOFT);
        assertNull(list.dialog);
        assertArrayEquals(new String[] {"Alice"}, list.buddyNames);
        assertArrayEquals(new String[] {"Alice|5550123"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }
}
