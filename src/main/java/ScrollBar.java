import javax.microedition.lcdui.Graphics;

public final class ScrollBar {

    private int barX;
    private int barBottom;
    public int barTop;
    public int arrowSize;

    public ScrollBar(int barX, int barBottom, int barTop, int arrowSize) {
        this.barX = barX;
        this.barBottom = barBottom;
        this.barTop = barTop;
        this.arrowSize = arrowSize;
    }

    /**
     * listSize must be nonzero or the division throws. The thumb moves over the track length minus
     * arrowSize minus 40; for example, a track of 200, arrowSize 10, scrollPos 5 and listSize 10
     * gives 75.
     */
    public final void paint(Graphics g, int listSize, int scrollPos) {
        g.setColor(16514041);
        // The track is 8 pixels wide, drawn to the left of barX, and the arrow images are
        // right-anchored at barX.
        g.fillRect(barX - 8, barTop, 8, barBottom - barTop - arrowSize);
        g.drawImage(myPortal.instance.comboArrowImage, barX, barTop + 1, 24);
        g.drawImage(myPortal.instance.comboImage, barX, barBottom - arrowSize - 1, 40);
        int thumbPos = (barBottom - barTop - arrowSize - 40) * scrollPos / listSize;
        g.drawImage(myPortal.instance.scrollImage, barX, barTop + 9 + thumbPos, 24);
    }
}
