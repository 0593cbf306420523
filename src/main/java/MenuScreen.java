/*
 * Draws a bottom soft-key bar with up to three labels and, above it, a bottom-aligned list of menu
 * items with an optional submenu box beside it. handleKey moves a wrap-around selection through
 * whichever list is active. paint draws the bar first and then the lists, so the menus overlay it,
 * reading images and sizes from myPortal.instance and UiConstants. Only items with a '*' suffix
 * show an arrow image and can be opened with RIGHT. The submenu is placed from the main list's
 * size and selection, so menuItems must be set whenever showSubItems is true.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

    /**
     * Slot 0 is drawn at the left edge, 1 centred and 2 at the right edge of the soft-key bar; a
     * null slot draws nothing.
     */
    public String[] softKeys = new String[3];
    public String[] menuItems;
    public String[] subMenuItems;
    /**
     * While true, handleKey steers subItemIndex instead of itemIndex.
     */
    public boolean showSubItems = false;
    public boolean showItems = false;
    public int itemIndex = 0;
    public int subItemIndex = 0;

    public MenuScreen() {
        softKeys = new String[3];
    }

    /**
     * Indexes 3 and above are ignored rather than growing the array.
     */
    public final void setSoftKey(String label, int index) {
        if (index < 3)
            softKeys[index] = label;
    }

    /**
     * Only the main selection is reset; subItemIndex is reset by setSubItems.
     */
    public final void resetIndex() {
        itemIndex = 0;
    }

    public final void setItems(String[] items) {
        // A null list is ignored, so clearItems is the only way to drop the items.
        if (items != null)
            menuItems = items;
    }

    public final void setSubItems(String[] items) {
        // Resetting here keeps an old index from pointing past the end of a shorter new list.
        subItemIndex = 0;
        subMenuItems = items;
    }

    public final void paint(Graphics g) {
        // The image is anchored by its bottom-left corner on the screen's bottom edge; without it
        // a dark red bar of softKeyHeight fills the same strip.
        if (myPortal.instance.menuBgImg != null)
            g.drawImage(myPortal.instance.menuBgImg, 0, UiConstants.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        else {
            g.setColor(UiConstants.darkRedColor);
            g.fillRect(0, UiConstants.screenHeight - UiConstants.softKeyHeight, UiConstants.screenWidth, UiConstants.softKeyHeight);
        }
        g.setColor(UiConstants.whiteColor);
        // All three labels share one baseline, 3 pixels below the top of a labelHeight-tall strip
        // at the bottom of the screen.
        if (softKeys[0] != null)
            BitmapFont.drawText(g, softKeys[0], 6, UiConstants.screenHeight - UiConstants.labelHeight + 3, 0, 1);
        if (softKeys[1] != null)
            BitmapFont.drawText(g, softKeys[1], UiConstants.screenWidth / 2, UiConstants.screenHeight - UiConstants.labelHeight + 3, 1, 1);
        if (softKeys[2] != null)
            BitmapFont.drawText(g, softKeys[2], UiConstants.screenWidth - 6, UiConstants.screenHeight - UiConstants.labelHeight + 3, 2, 1);
        // The submenu is drawn after the main list so it lies on top of it.
        if (showItems)
            paintMenu(g);
        if (showSubItems)
            paintSubMenu(g);
    }

    // Number keys 2/8/4/6 act as up/down/left/right
    public final void handleKey(int key, int action) {
        // The digit keys override whatever game action the caller passed.
        if (key == '2')
            action = Canvas.UP;
        else if (key == '8')
            action = Canvas.DOWN;
        else if (key == '4')
            action = Canvas.LEFT;
        else if (key == '6')
            action = Canvas.RIGHT;
        switch (action) {
        case Canvas.UP:
            // The main list moves only while the submenu is closed; at the top it wraps to the
            // last item, e.g. with 4 items index 0 becomes 3.
            if (menuItems != null && !showSubItems) {
                if (itemIndex > 0)
                    itemIndex--;
                else
                    itemIndex = menuItems.length - 1;
            } else if (subMenuItems != null && showSubItems) {
                if (subItemIndex > 0)
                    subItemIndex--;
                else
                    subItemIndex = subMenuItems.length - 1;
            }
            break;
        case Canvas.DOWN:
            if (menuItems != null && !showSubItems) {
                // Moving down from the last item wraps to 0.
                if (itemIndex < menuItems.length - 1)
                    itemIndex++;
                else
                    itemIndex = 0;
            } else if (subMenuItems != null && showSubItems) {
                if (subItemIndex < subMenuItems.length - 1)
                    subItemIndex++;
                else
                    subItemIndex = 0;
            }
            break;
        case Canvas.LEFT:
            if (menuItems != null)
                showSubItems = false;
            break;
        // Opening does not reset subItemIndex, so the submenu keeps the selection left by
        // setSubItems or earlier moves.
        case Canvas.RIGHT:
            // Items marked with '*' open a submenu
            if (menuItems != null && menuItems[itemIndex].indexOf('*') >= 0)
                showSubItems = true;
            break;
        }
    }

    public static void paintBackground(Graphics g) {
        // Tiles the image at 16-pixel steps from the top down to the soft-key bar; nothing is
        // drawn when the image is null.
        if (myPortal.instance.menuBackImg != null)
            for (int y = 0; y < UiConstants.screenHeight - UiConstants.softKeyHeight; y += 16)
                g.drawImage(myPortal.instance.menuBackImg, 0, y, 0);
    }

    /**
     * baseY is the box's top; the selected row gets a steel highlight, and each row gets a divider
     * along its top edge.
     */
    private static void drawItemList(Graphics g, String[] items, int x, int textOffset, int baseY, int selectedIndex) {
        // Each row is labelHeight tall. The box is 100 pixels wide starting 3 to the left of x, matching
        // the x + 97 divider end.
        int boxHeight = items.length * UiConstants.labelHeight;
        g.setColor(UiConstants.silverColor);
        g.fillRect(x - 3, baseY, 100, boxHeight);
        g.setColor(UiConstants.steelColor);
        g.fillRect(x - 3, baseY + selectedIndex * UiConstants.labelHeight, 100, UiConstants.labelHeight);
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            // With baseY 100 and labelHeight 20, row 2 has itemY 142 and its divider at 140, the
            // row's top edge.
            int itemY = baseY + i * UiConstants.labelHeight + 2;
            // A '*' and everything after it are cut from the label, so "Options*" draws "Options"
            // with the arrow image at x + 87.
            if (item.indexOf('*') >= 0) {
                item = item.substring(0, item.indexOf('*'));
                if (myPortal.instance.nextComboImg != null)
                    g.drawImage(myPortal.instance.nextComboImg, x + 87, itemY, 0);
            }
            int fontType = 1;
            if (i == selectedIndex)
                fontType = 3;
            BitmapFont.drawText(g, item, x + textOffset, itemY, 0, fontType);
            g.setColor(UiConstants.lightGrayColor);
            g.drawLine(x - 3, itemY - 2, x + 97, itemY - 2);
        }
        g.setColor(UiConstants.lightGrayColor);
        g.drawRect(x - 3, baseY, 100, boxHeight);
    }

    private void paintMenu(Graphics g) {
        // The clip keeps the tiled background out of the soft-key bar, then is widened again so
        // the list can be drawn.
        g.setClip(0, 0, UiConstants.screenWidth, UiConstants.screenHeight - UiConstants.softKeyHeight);
        paintBackground(g);
        g.setClip(0, 0, UiConstants.screenWidth, UiConstants.screenHeight);
        // Bottom-aligns the list directly above the soft-key bar.
        if (menuItems != null) {
            // With screenHeight 320, softKeyHeight 30, labelHeight 20 and 5 items, baseY is 320 -
            // 30 - 100 = 190.
            int baseY = UiConstants.screenHeight - UiConstants.softKeyHeight - menuItems.length * UiConstants.labelHeight;
            drawItemList(g, menuItems, 3, 0, baseY, itemIndex);
        }
    }

    private void paintSubMenu(Graphics g) {
        // The submenu starts half a row below the top of the selected main item; with the numbers
        // above and itemIndex 2 that is 190 + 40 + 10 = 240.
        int baseY = UiConstants.screenHeight - UiConstants.softKeyHeight - menuItems.length * UiConstants.labelHeight
                + itemIndex * UiConstants.labelHeight + UiConstants.labelHeight / 2;
        if (subMenuItems != null) {
            // A box that would run into the soft-key bar is moved up to sit on it: 3 subitems from
            // 240 end at 300, past 290, so baseY becomes 290 - 60 = 230.
            if (baseY + subMenuItems.length * UiConstants.labelHeight > UiConstants.screenHeight - UiConstants.softKeyHeight)
                baseY = UiConstants.screenHeight - UiConstants.softKeyHeight - subMenuItems.length * UiConstants.labelHeight;
            // On screens under 200 pixels wide the box is placed against the right edge, spanning
            // screenWidth - 103 to screenWidth - 3; otherwise it starts at x 100.
            if (UiConstants.screenWidth < 200)
                drawItemList(g, subMenuItems, UiConstants.screenWidth - 100, 1, baseY, subItemIndex);
            else
                drawItemList(g, subMenuItems, 100, 1, baseY, subItemIndex);
        }
    }

    public final void clearItems() {
        menuItems = null;
        //a submenu hangs off the main menu, so it goes with it.
        showSubItems = false;
    }
}
