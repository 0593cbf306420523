import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

/**
 * The MIDlet: shows the splash screen, starts the music and then the buddy list.
 */
public final class myPortal extends MIDlet {

    public static myPortal instance = null;
    //draws the frame around every screen.
    public ScreenFrame renderer = null;
    //the buddy list, which also holds the chats.
    public BuddyCanvas listScreen = null;
    //a menu that Popup clears when a confirm popup opens.
    public MenuScreen menu = null;
    //images of the menus and popups; while null, a drawn fallback takes their place.
    public Image menuBgImg = null, menuBackImg = null, nextComboImg = null, alertImage = null;
    //images of the scroll bar.
    public Image comboArrowImage = null, comboImage = null, scrollImage = null;

    public void startApp() {
        //resumed after pauseApp: the screens are already there.
        if (renderer != null) {
            return;
        }
        instance = this;
        new BitmapFont();
        //the splash screen measures the screen, so it comes before every other screen.
        Display.getDisplay(this).setCurrent(new SplashScreen());
        renderer = new ScreenFrame();
        new MidiPlayer().playMusic();
        comboArrowImage = loadImage("/Images/comboArrow.png");
        comboImage = loadImage("/Images/combo.png");
        scrollImage = loadImage("/Images/scroll.png");
        //the buddy list follows the splash screen after two seconds.
        new Thread() {
            public final void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                listScreen = new BuddyCanvas();
                restoreDisplay();
            }
        }.start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void quit() throws MIDletStateChangeException {
        destroyApp(true);
    }

    /**
     * Back to the buddy list.
     */
    public void restoreDisplay() {
        Display.getDisplay(this).setCurrent(listScreen);
    }

    /**
     * @return the image, or null when it can't be read.
     */
    public Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Wrap a text into lines no wider than width in the given font; '\u00ff' forces a line break.
     */
    public String[] wrapText(String text, int fontType, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\u00ff', start);
            if (end < 0) {
                end = text.length();
            }
            wrapLine(text.substring(start, end), fontType, width, lines);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void wrapLine(String text, int fontType, int width, Vector lines) {
        int start = 0, space = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                space = i;
            }
            if (i > start && BitmapFont.measureText(text.substring(start, i + 1), fontType) > width) {
                //break after the last word that fits, or inside a word longer than the line.
                int end = (space > start) ? space : i;
                lines.addElement(text.substring(start, end));
                start = (space > start) ? space + 1 : i;
                space = -1;
                i = start - 1;
            }
        }
        lines.addElement(text.substring(start));
    }

    /**
     * The phone book as "name|number", or "name|unknown" for a contact with no number.
     */
    public String[] getNameList() {
        Vector names = new Vector();
        try {
            PIMList list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            Enumeration items = list.items();
            while (items.hasMoreElements()) {
                Contact contact = (Contact) items.nextElement();
                String number = "unknown";
                if (contact.countValues(Contact.TEL) > 0) {
                    number = contact.getString(Contact.TEL, 0);
                }
                names.addElement(contact.getString(Contact.FORMATTED_NAME, 0) + "|" + number);
            }
            list.close();
        } catch (PIMException e) {
            e.printStackTrace();
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }
}
