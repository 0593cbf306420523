import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BrowseTest {

    @Test
    public void arrowsScrollTheWindowAndATypedLetterJumpsToTheNextMatch() throws Exception {
        Phone.start(true);
        RecordStoreUtil.saveRecords("CONTACT_LIST",
                new String[] {"amy|1", "bob|2", "carl|3", "dan|4", "eve|5", "mia|6"});
        final BuddyCanvas list = Phone.start(false);
        assertEquals(4, list.visibleRows);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(3, list.selectedIndex);
        assertEquals(0, list.topIndex);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(5, list.selectedIndex);
        assertEquals(2, list.topIndex);
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        assertEquals(2, list.selectedIndex);
        assertEquals(2, list.topIndex);
        Phone.press(Phone.UP);
        assertEquals(1, list.topIndex);

        Phone.press('3');
        waitForSelection(list, 3);
        assertEquals(0, list.topIndex);
        Phone.press('6');
        waitForSelection(list, 5);
        assertEquals(2, list.topIndex);
        Phone.press('2');
        waitForSelection(list, 0);
    }

    static void waitForSelection(final BuddyCanvas list, final int index) throws Exception {
        Phone.waitFor(() -> list.selectedIndex == index && !list.searching && !list.searchPending);
    }
}
