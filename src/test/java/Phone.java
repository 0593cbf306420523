import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts myPortal in MicroEmulator's Headless host, with the SMS stand-in and the record stores in
 * target/, and drives it as a user would: a key, then the repaint that follows it.
 */
final class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final File HOME = new File("target/test-home");
    static final File SMS = new File("target/test-sms");
    //the screen shown when startApp has returned.
    static Displayable firstScreen;

    static {
        System.setProperty("user.home", HOME.getAbsolutePath());
        System.setProperty("sms.dir", SMS.getPath());
    }

    /** Ends the running MIDlet, if any, and starts it again; fresh: with no store and no SMS. */
    static BuddyCanvas start(boolean fresh) throws Exception {
        if (running()) {
            myPortal.instance.destroyApp(true);
        }
        if (fresh) {
            delete(HOME);
            delete(SMS);
        }
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--impl", "SmsNetwork", "myPortal"});
        firstScreen = current();
        waitFor(() -> current() != null && current() == myPortal.instance.listScreen);
        return list();
    }

    static boolean running() {
        return myPortal.instance != null && MIDletBridge.getMIDletContext(myPortal.instance) != null;
    }

    static BuddyCanvas list() {
        return myPortal.instance.listScreen;
    }

    static Displayable current() {
        return Display.getDisplay(myPortal.instance).getCurrent();
    }

    /**
     * Presses each key ('0'..'9', '*', '#' stand for their key codes), then paints, on the
     * emulator's event thread as a real key press and its repaint would be.
     */
    static void press(final int... keys) throws Exception {
        onEventThread(() -> {
            for (int key : keys) {
                list().keyPressed(key);
                paint();
            }
        });
    }

    static void onEventThread(final Runnable action) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(myPortal.instance).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                thrown[0] = t;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread timed out");
        }
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    static void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
        }
    }

    static void paint() {
        list().paint(screenGraphics());
    }

    static Graphics screenGraphics() {
        return Image.createImage(UiConstants.screenWidth, UiConstants.screenHeight).getGraphics();
    }

    /** Opens the list's menu, moves down to the item and selects it; RIGHT-moves open its submenu. */
    static void menu(int item, int subItem) throws Exception {
        press(LEFT_SOFT);
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        if (subItem >= 0) {
            press(RIGHT);
            for (int i = 0; i < subItem; i++) {
                press(DOWN);
            }
        }
        press(FIRE);
    }

    /** Adds a buddy through Menu > Add buddy > New; keys are typed as they are given. */
    static void addBuddy(String nameKeys, String phoneKeys) throws Exception {
        menu(0, 0);
        type(nameKeys);
        press(DOWN);
        type(phoneKeys);
        press(LEFT_SOFT);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Drops an SMS from NUMBER into this phone's inbox, as the network would. */
    static void receiveSms(String number, String text) throws Exception {
        drop("sms://" + number + ":1582\n" + text);
    }

    /** Drops a message file, as it reads, into this phone's inbox. */
    static void drop(String file) throws Exception {
        File inbox = new File(SMS, "5550100");
        inbox.mkdirs();
        File part = new File(inbox, System.nanoTime() + ".tmp");
        Files.write(part.toPath(), file.getBytes(StandardCharsets.UTF_8));
        part.renameTo(new File(inbox, part.getName().replace(".tmp", ".msg")));
    }

    /** The messages that reached NUMBER's inbox, each as its file reads. */
    static List<String> inbox(String number) throws Exception {
        List<String> messages = new ArrayList<String>();
        File[] files = new File(SMS, number).listFiles();
        if (files != null) {
            for (File file : files) {
                messages.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return messages;
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
