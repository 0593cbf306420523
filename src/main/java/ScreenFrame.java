import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Decorative frame drawn around all the screens in the application.
 */
public final class ScreenFrame {

    public Image backgroundImage = null;
    //header display.
    public Image topImage;
    //background image of the caption bar.
    private Image captionImage;
    //extreme dimensions of the visible framed area, including the decoration images.
    private int height, width;
    //offset of the scrolling text for the marquee effect.
    public int scrollOffset = 0;

    /**
     * Create a screen frame object of dimensions equal to the available physical screen area.
     */
    public ScreenFrame() {
        height = UiConstants.screenHeight;
        width = UiConstants.screenWidth;
        //create the Image for the main background.
        backgroundImage = createGradientImage(width, height, 255, 0);
        //load the top image.
        topImage = loadImage("/topImage.png");
        //create the Image for the caption bar background.
        captionImage = createGradientImage(UiConstants.screenWidth, 14, 90, 1);
    }

    /**
     * Create a gradient image that changes symmetrically from red at the edges towards the centre.
     * @param width width of the image.
     * @param height height of the image.
     * @param maxBrightness green and blue level reached at the centre.
     * @param densityMode weight of the red reduction towards the centre.
     * @return the gradient image with a black border.
     */
    public static Image createGradientImage(int width, int height, int maxBrightness, int densityMode) {
        // A mutable image is needed so a Graphics can draw into it.
        Image gradientImage = Image.createImage(width, height);
        //get the graphical context
        Graphics g = gradientImage.getGraphics();
        //draw a colour ribbon whose envelope is a centralized isosceles trapezoid.
        for (int i = 0; i < width; i++) {
            //greater brightness at centre.
            if (i < width / 2) {
                // Left half: green and blue rise from 0 to maxBrightness at the centre, red drops
                // by densityMode times that. With width 176, maxBrightness 90, densityMode 1, at i
                // 44 the colour is red 210, green and blue 45.
                g.setColor(255 - (densityMode * 2 * i * maxBrightness) / width, (2 * i * maxBrightness) / width,
                        (2 * i * maxBrightness) / width);
            } //lesser brightness at edges drawn symmetrically from 0 to width.
            else {
                // Mirror of the left half using the distance from the right edge, so both edges
                // match.
                g.setColor(255 - (densityMode * 2 * (width - i) * maxBrightness) / width, (2 * (width - i) * maxBrightness) / width,
                        (2 * (width - i) * maxBrightness) / width);
            }
            // One-pixel columns across the full height build the horizontal gradient.
            g.fillRect(i, 0, 1, height);
        }//---for(--;;)---.
        //reset the graphic context.
        g.setColor(UiConstants.blackColor);
        //draw the bounding rectangle in pure black.
        g.drawRect(0, 0, width - 1, height - 1);
        return gradientImage;
    }//---createGradientImage(--;;)---.


    /**
     * Draw the visible frame area with an optional caption and scrolling text.
     * @param graphics the frame active rendering context.
     * @param caption text shown on the caption bar.
     * @param marquee text scrolled below the top image.
     */
    public final void drawFrame(Graphics graphics, String caption, String marquee) {
        //draw the background image.
        if (backgroundImage != null) {
            // The gradient is as large as the frame, so it covers the whole area.
            graphics.drawImage(backgroundImage, 0, 0, 0);
        }
        else {
            // This colour only shows when the background image is absent.
            graphics.setColor(0xC84418);
            graphics.fillRect(0, 0, width, height);
        }
        //draw the top image if it has been specified.
        int topOffset = 0;
        if (topImage != null) {
            graphics.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Later parts stack below the top image, so each step adds its height to topOffset.
            topOffset = topImage.getHeight();
        }
        //draw the scrolling text if applicable.
        if (marquee != null && marquee.length() > 0) {
            //draw a white strip behind the text.
            graphics.setColor(UiConstants.whiteColor);
            // The strip is 9 pixels high, matching the 9 added to topOffset below.
            graphics.fillRect(0, topOffset, width, 9);
            // The negative offset slides the text left as scrollOffset grows.
            BitmapFont.drawLetters(graphics, -scrollOffset, 1 + topOffset, marquee);
            //advance the text, restarting from the right edge once it has passed.
            scrollOffset = ((scrollOffset + 7 < marquee.length() * 7) ? scrollOffset : -width) + 7;
            topOffset += 9;
        }//--if.
        //draw the caption.
        if (caption != null && caption.length() > 0) {
            //check if decorative captionImage is available.
            if (captionImage != null) {
                //draw the decorative captionImage.
                graphics.drawImage(captionImage, 0, topOffset, Graphics.TOP | Graphics.LEFT);
            }
            else {
                //draw a solid background.
                graphics.setColor(UiConstants.darkRedColor);
                // Same 14-pixel height as the gradient caption bar, so the layout doesn't change
                // when that image is missing.
                graphics.fillRect(0, topOffset, width, 14);
            }
            //draw the caption text.
            BitmapFont.drawText(graphics, caption, 0, 1 + topOffset, 0, 1);
            // Other screens read UiConstants.frameHeight below to place content under the frame.
            topOffset += (captionImage != null) ? captionImage.getHeight() : 14;
        }//---if.
        //ensure that this is available to any subroutine that might need row dimension direction reference. 
        UiConstants.frameHeight = topOffset;
    }//---drawFrame(-,-,-)---.

    /**
     * Returns null when the resource can't be read, and drawFrame then skips the top image.
     */
    private static Image loadImage(String name) {
        Image img = null;
        try {
            img = Image.createImage(name);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return img;
    }
}//---class ScreenFrame---.

//ends.
