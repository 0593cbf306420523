import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PopupTest {

    static final int HELP = 4, ABOUT = 5;

    @Test
    public void helpAndAboutOpenAPopupThatTheRightSoftKeyCloses() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.menu(HELP, -1);
        assertEquals("Instractions", list.dialog.caption);
        Phone.press(Phone.RIGHT_SOFT);
        assertNull(list.dialog);
        Phone.menu(ABOUT, -1);
        assertEquals("About Us", list.dialog.caption);
        assertEquals("SMS CHAT", list.dialog.textLines[0]);
        for (String line : list.dialog.textLines) {
            assertTrue(line, BitmapFont.measureText(line, 0) <= UiConstants.screenWidth - 20);
        }
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(list.dialog.shown);
        assertEquals(0, list.screen);
    }

    @Test
    public void clearingTheItemsOfAnOpenMenuLeavesItPainting() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.press(Phone.LEFT_SOFT, Phone.RIGHT);
        Phone.onEventThread(() -> {
            list.softKeys.clearItems();
            Phone.paint();
        });
        assertFalse(list.softKeys.showSubItems);
    }
}
