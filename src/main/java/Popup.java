import javax.microedition.lcdui.Graphics;

public final class Popup {

    /**
     * The only soft key is "Done", in slot 2.
     */
    public MenuScreen softKeys = new MenuScreen();
    public boolean shown = false;
    private int height;
    private int width;
    public String[] textLines;
    public String caption = "";

    public Popup(String text, String caption) {
        this.caption = caption;
        softKeys.setSoftKey("Done", 2);
        //dimensions of the screen area
        height = UiConstants.screenHeight;
        width = UiConstants.screenWidth;
        // Wraps the text to 20 pixels less than the screen width, leaving side margins.
        textLines = myPortal.instance.wrapText(text, 0, width - 20);
    }

    public final void setShown(boolean flag, boolean clearMenu) {
        // Menu items are cleared only when the popup opens with clearMenu set.
        if (myPortal.instance.menu != null && flag && clearMenu) {
            myPortal.instance.menu.clearItems();
        }
       shown = flag;
    }

    public final void paint(Graphics g) {
        //paint the background.
        MenuScreen.paintBackground(g);
        //adapt the height with the current number of text rows; to prevent text getting cut off.
        int popHeight = (textLines.length * UiConstants.textLineHeight) + 4;
        //alert image height
        int alertImageHeight = 14;
        if (myPortal.instance.alertImage != null) {
            alertImageHeight = myPortal.instance.alertImage.getHeight();
        }
        // draw the alert icon.
        if (myPortal.instance.alertImage != null) {
            // The heading sits directly above the text box, which ends just above the soft-key
            // line.
            g.drawImage(myPortal.instance.alertImage, 2, (height - UiConstants.softKeyHeight) - popHeight - alertImageHeight, Graphics.TOP | Graphics.LEFT);
        } //alternative representation.
        else {
            g.setColor(UiConstants.darkRedColor);
            // The rounded bar covers the missing alert image, 14 high plus 2.
            g.fillRoundRect(2, (height - UiConstants.softKeyHeight) - popHeight - alertImageHeight, width - 1, alertImageHeight + 2, 10, 10);
        }
        //draw alert heading.
        BitmapFont.drawText(g, caption, 3, (height - UiConstants.softKeyHeight) - popHeight - alertImageHeight + 1, 0, 1);
        //draw a filled rect as background
        g.setColor(0xFFFFBB);
        // The text box is fixed to the bottom and grows upward, leaving the soft-key line free.
        g.fillRect(1, (height - UiConstants.softKeyHeight)-popHeight, width - 2, popHeight);
        //draw a border for the popup.
        g.setColor(UiConstants.blackColor);
        // One border surrounds both the heading and the text box.
        g.drawRoundRect(1, (height - UiConstants.softKeyHeight) - popHeight - 1 - alertImageHeight, width - 2, popHeight + alertImageHeight, 10, 10);
        //draw the text
        BitmapFont.drawTextLines(g,textLines, 0, 3, (height - UiConstants.softKeyHeight) + 1 - popHeight, (height - UiConstants.softKeyHeight), 0);
        //draw the soft key lables
        softKeys.paint(g);
    }//---paint(-)---.
}//---class Popup---.
//ends.
