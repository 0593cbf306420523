import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartExitTest {

    @Test
    public void startShowsTheSplashThenTheBuddiesTheStoreHeldInTheirOrder() throws Exception {
        Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.addBuddy("22666", "5550124");
        Phone.addBuddy("3", "5550125");
        BuddyCanvas list = Phone.start(false);
        assertTrue(Phone.firstScreen instanceof SplashScreen);
        assertArrayEquals(new String[] {"amy", "bo", "d"}, list.buddyNames);
        assertArrayEquals(new String[] {"5550123", "5550124", "5550125"}, list.buddyNumbers);
    }

    @Test
    public void exitAsksFirstAndYesEndsTheMidlet() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Yes", list.dialog.softKeys.softKeys[0]);
        Phone.press(Phone.RIGHT_SOFT);
        assertNull(list.dialog);
        assertTrue(Phone.running());
        Phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT);
        assertFalse(Phone.running());
    }
}
