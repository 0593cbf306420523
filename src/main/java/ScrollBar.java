import javax.microedition.lcdui.Graphics;

public final class ScrollBar {

    private int barX;
    private int barBottom;
    public int topMargin;
    public int bottomMargin;

    public ScrollBar(int barX, int barBottom, int topMargin, int bottomMargin) {
        this.barX = barX;
        this.barBottom = barBottom;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    /**
     * listSize must be nonzero or the division throws. The thumb moves over the track length minus
     * bottomMargin minus 40; for example, a track of 200, bottomMargin 10, scrollPos 5 and listSize 10
     * gives 75.
     */
    public final void paint(Graphics g, int listSize, int scrollPos) {
        g.setColor(16514041);
        // The track is 8 pixels wide, drawn to the left of barX, and the arrow images are
        // right-anchored at barX.
        g.fillRect(barX - 8, topMargin, 8, barBottom - topMargin - bottomMargin);
        g.drawImage(myPortal.instance.comboArrowImage, barX, topMargin + 1, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(myPortal.instance.comboImage, barX, barBottom - bottomMargin - 1, Graphics.BOTTOM | Graphics.RIGHT);
        int thumbPos = (barBottom - topMargin - bottomMargin - 40) * scrollPos / listSize;
        g.drawImage(myPortal.instance.scrollImage, barX, topMargin + 9 + thumbPos, Graphics.TOP | Graphics.RIGHT);
    }
}
