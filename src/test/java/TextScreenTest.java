/*
 * Shows a TextScreen holding thirty short entries, then drives it with key presses to check that
 * it scrolls, that the right soft key brings back the list started by Phone.start, and that a
 * "Yes" left soft key stops the phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class TextScreenTest {

    TextScreen screen;

    /**
     * The key and a repaint both run inside the event-thread callback, so scrollPos is read after
     * the screen has handled the key.
     */
    void press(final int key) throws Exception {
        Phone.onEventThread(() -> {
            screen.keyPressed(key);
            screen.paint(Phone.screenGraphics());
        });
    }

    /**
     * Compares by identity, so only this exact displayable ends the wait.
     */
    static void waitForCurrent(final Object displayable) throws Exception {
        Phone.waitFor(() -> Phone.current() == displayable);
    }

    @Test
    public void scrollsReturnsToTheListAndYesQuits() throws Exception {
        BuddyCanvas list = Phone.start(true);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("line ").append(i).append('\u00ff');
        }
        screen = new TextScreen(text.toString(), "Text", null, 0, 0);
        Display.getDisplay(myPortal.instance).setCurrent(screen);
        waitForCurrent(screen);
        // The text must overflow the screen, or the scroll steps below would have no room to move.
        assertTrue(screen.totalRows > screen.visibleRows);
        press(Phone.DOWN);
        press(Phone.DOWN);
        // Starting from 0, two DOWN presses give 2, and one UP then gives 1.
        assertEquals(2, screen.scrollPos);
        press(Phone.UP);
        assertEquals(1, screen.scrollPos);
        press(Phone.RIGHT_SOFT);
        waitForCurrent(list);

        screen.softKeys.setSoftKey("Yes", 0);
        press(Phone.LEFT_SOFT);
        assertFalse(Phone.running());
    }
}
