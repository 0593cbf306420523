import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BuddyFormTest {

    static final int EDIT = 1, DELETE = 2;

    @Test
    public void addBuddyTypedOnTheKeypadIsListedAndSaved() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        assertEquals(0, list.screen);
        assertArrayEquals(new String[] {"amy"}, list.buddyNames);
        assertArrayEquals(new String[] {"amy|5550123"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }

    @Test
    public void formErrorsShowInAPopupAndSaveNothing() throws Exception {
        BuddyCanvas list = Phone.start(true);
        String[][] cases = {
            {"26999", "", "Field should not blank"},
            {"", "5550123", "Field should not blank"},
            {"02", "5550123", "Special character are not allowed !"},
            {"111", "5550123", "Special character are not allowed !"},
            {"2", "55#5", "Unkown format !"},
        };
        for (String[] c : cases) {
            Phone.addBuddy(c[0], c[1]);
            assertEquals(c[2], list.errorMessage);
            assertEquals("Error", list.dialog.caption);
            Phone.press(Phone.RIGHT_SOFT);
            assertNull(list.dialog);
            while (list.screen != 0) {
                Phone.press(Phone.RIGHT_SOFT);
            }
            assertNull(list.buddyNames);
        }
        Phone.addBuddy("2", "#555");
        assertArrayEquals(new String[] {"+555"}, list.buddyNumbers);
    }

    @Test
    public void aNameAlreadyListedAsksToReplaceItsNumber() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.addBuddy("26999", "5550999");
        assertEquals("Replace", list.dialog.softKeys.softKeys[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"amy|5550999"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }

    @Test
    public void editSavesTheBuddyAndRenamesItsChatTab() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.press(Phone.FIRE, Phone.RIGHT_SOFT);
        Phone.menu(EDIT, -1);
        assertArrayEquals(new String[] {"amy", "5550123"}, list.input.values);
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.type("3266");
        Phone.press(Phone.DOWN, Phone.RIGHT_SOFT, '8', Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"dan|5550128"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
        assertEquals("dan", list.chatNames.elementAt(0));
    }

    @Test
    public void editToAnotherBuddysNameAsksToReplace() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.addBuddy("22666", "5550124");
        Phone.press(Phone.DOWN);
        Phone.menu(EDIT, -1);
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.type("26999");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("Replace", list.dialog.softKeys.softKeys[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"amy|5550124", "bo|5550124"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }

    @Test
    public void anSmsDuringAnEditOrADeleteLeavesThemOnTheSelectedBuddy() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.addBuddy("22666", "5550124");
        Phone.menu(EDIT, -1);
        Phone.onEventThread(() -> list.onMessageReceived("sms://5550124:1582@hi"));
        Phone.press(Phone.DOWN, Phone.RIGHT_SOFT, '9', Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"amy|5550129", "bo|5550124"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
        Phone.menu(DELETE, -1);
        Phone.onEventThread(() -> list.onMessageReceived("sms://5550777:1582@hi"));
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"bo|5550124", "5550777|5550777"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }

    @Test
    public void editWithNoBuddyListedDoesNothing() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.menu(EDIT, -1);
        assertEquals(0, list.screen);
    }

    @Test
    public void deleteAsksThenRewritesTheStore() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.addBuddy("22666", "5550124");
        Phone.menu(DELETE, -1);
        assertEquals("Delete", list.dialog.softKeys.softKeys[0]);
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(new String[] {"bo"}, list.buddyNames);
        assertArrayEquals(new String[] {"bo|5550124"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
    }
}
