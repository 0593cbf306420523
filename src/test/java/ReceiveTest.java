import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ReceiveTest {

    static void waitForChats(final BuddyCanvas list, final int count) throws Exception {
        Phone.waitFor(() -> list.chatLogs.size() == count);
    }

    @Test
    public void anSmsFromABuddyOpensHisChat() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.receiveSms("5550123", "hi there");
        waitForChats(list, 1);
        assertEquals(1, list.screen);
        assertEquals(Arrays.asList("amy"), list.chatNames);
        assertEquals("amy-> hi there", list.chatLogs.elementAt(0));
    }

    @Test
    public void anSmsFromAStrangerAddsHimUnderHisNumber() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.receiveSms("5550777", "hello");
        waitForChats(list, 1);
        assertEquals(1, list.screen);
        assertArrayEquals(new String[] {"5550777|5550777"}, RecordStoreUtil.loadRecords("CONTACT_LIST"));
        assertEquals("5550777-> hello", list.chatLogs.elementAt(0));
    }

    @Test
    public void aFailedReceiveLeavesTheNextSmsReceived() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.drop("garbled");
        Phone.waitFor(() -> Phone.inbox("5550100").isEmpty());
        Phone.receiveSms("5550777", "hello");
        waitForChats(list, 1);
        assertEquals("5550777-> hello", list.chatLogs.elementAt(0));
    }

    @Test
    public void senderMatchingDropsTheCountryCodeAndComparesTrailingDigits() throws Exception {
        BuddyCanvas list = Phone.start(true);
        Phone.addBuddy("26999", "5550123");
        Phone.addBuddy("22666", "#15550124");
        list.onMessageReceived("sms://+915550123:1582@one");
        list.onMessageReceived("sms://5550124:1582@two");
        list.onMessageReceived("sms://5550124:1582 without the separator");
        assertEquals(Arrays.asList("amy", "bo"), list.chatNames);
        assertEquals(Arrays.asList("amy-> one", "bo-> two"), list.chatLogs);
        assertEquals(2, list.buddyNames.length);
    }
}
