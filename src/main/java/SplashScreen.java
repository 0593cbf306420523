import java.io.IOException;

/**
 * Splash screen shown at startup.
 */
public final class SplashScreen extends javax.microedition.lcdui.Canvas {

    //dimensions of the active screen area.
    private int h, w;
    //splash image
    public javax.microedition.lcdui.Image img = null;
    public String line1 = "Published by";
    public String line2 =  "JANE DOE";
    public String line3 = "jane.doe@mail.example";

    public SplashScreen() {
        setFullScreenMode(true);
        //store the display dimensions.
        UiConstants.screenHeight = h = getAvailableHeight();
        UiConstants.screenWidth = w = getScreenWidth();
        //load the splash image.
        try {
            img = javax.microedition.lcdui.Image.createImage("/Images/splash.png");
        } catch (IOException ex) {
        }
    }

    /**
     * Map some reported screen heights to the effective height of the screen area.
     * @return effective height of the useful screen area.
     */
    private int getAvailableHeight() {
        h = getHeight();
        // Some reported heights are mapped to a larger effective height for full-screen mode;
        // other values are kept.
        if (h == 144) {
            h = 208;
        } else if (h == 198) {
            h = 204;
        } else if (h == 182) {
             h = 204;
        }
        else if(h==179) h=205;
        return h;
    }

    private int getScreenWidth() {
        w = getWidth();
        return w;
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
        //clear background
        g.setColor(UiConstants.blackColor);
        // Uses the adjusted height, which can be taller than getHeight reports.
        g.fillRect(0, 0, w, h);
        //draw brand logo at centre;
        g.drawImage(img, w / 2, h / 2, javax.microedition.lcdui.Graphics.VCENTER | javax.microedition.lcdui.Graphics.HCENTER);
        //pick the font size for the screen width.
        int fontScale = 2;
        // Screens wider than 176 pixels get the larger scale for the three lines.
        if (w > 176) {
            fontScale = 3;
        }
        //draw the text.
        BitmapFont.drawText(g, line1, w / 2, h - 37, 1, fontScale);
        BitmapFont.drawText(g, line2, w / 2, h - 25, 1, fontScale);
        BitmapFont.drawText(g, line3, w / 2, h - 13, 1, fontScale);
    }//---paint(-)---.
}//---class SplashScreen---.

//ends.
