import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ChatTest {

    static final int CHAT = 3;

    static void waitForInbox(final String number, final int count) throws Exception {
        Phone.waitFor(() -> Phone.inbox(number).size() == count);
    }

    @Test
    public void fireSendsTheTypedTextToTheBuddysNumber() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.press(Phone.FIRE);
        assertEquals(1, list.screen);
        Phone.type("4666");
        Phone.press(Phone.FIRE);
        waitForInbox("5550123", 1);
        assertEquals("sms://5550100:1582\ngo", Phone.inbox("5550123").get(0));
        assertEquals("me-> go", list.chatLogs.elementAt(0));
        assertEquals("", list.input.values[0]);
    }

    @Test
    public void menuSendSendsToo() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.menu(CHAT, -1);
        Phone.type("4666");
        Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
        waitForInbox("5550123", 1);
        assertEquals("me-> go", list.chatLogs.elementAt(0));
    }

    @Test
    public void tabsSwitchScrollCloseAndGoBack() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.addBuddy("22666", "5550124");
        Phone.press(Phone.FIRE, Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(Arrays.asList("amy", "bo"), list.chatNames);
        assertEquals(1, list.chatIndex);
        Phone.press(Phone.LEFT);
        assertEquals(0, list.chatIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(1, list.chatIndex);

        char[] longText = new char[400];
        Arrays.fill(longText, 'w');
        Phone.onEventThread(() -> {
            list.onMessageReceived("sms://5550124:1582@" + new String(longText));
            Phone.paint();
        });
        Phone.press(Phone.DOWN);
        assertTrue(list.chatOverflow);
        assertEquals(1, list.chatScroll);
        Phone.press(Phone.UP);
        assertEquals(0, list.chatScroll);

        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(Arrays.asList("amy"), list.chatNames);
        assertEquals(1, list.screen);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, list.screen);
        assertArrayEquals(new String[] {"amy", "bo"}, list.buddyNames);
    }
}
