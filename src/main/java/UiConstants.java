/**
 * Screen measures, colours and device keys shared by every screen.
 */
public final class UiConstants {

    //screen height and width, as measured by SplashScreen.
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    //height of the frame (top image and caption bar) that ScreenFrame.drawFrame sets on each paint;
    //it starts at that height with the shipped top image, for screens built before a paint.
    public static int frameHeight = 34;
    //height of the soft-key bar.
    public static int softKeyHeight = 20;
    //label height (medium font height plus 4) and text line height (small font height), set by BitmapFont.
    public static int labelHeight = 0;
    public static int textLineHeight = 0;
    //true on a device with a full keyboard.
    public static boolean fullKeyboard = false;
    //true keeps the background music off.
    public static boolean musicOff = false;

    public static int blackColor = 0x000000;
    public static int whiteColor = 0xFFFFFF;
    public static int grayColor = 0xC0C0C0;
    public static int lightGrayColor = 0xE0E0E0;
    public static int darkRedColor = 0x8D0900;
    public static int backgroundColor = 0xFFFFFF;
    public static int greenColor = 0x008000;
    public static int shadowColor = 0x404040;
    public static int silverColor = 0xD8D8D8;
    public static int steelColor = 0x8D6F6D;

    public static boolean isLeftSoftKey(int keyCode, int gameAction) {
        return keyCode == -6;
    }

    public static boolean isRightSoftKey(int keyCode, int gameAction) {
        return keyCode == -7;
    }
}
