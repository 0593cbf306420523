import javax.microedition.lcdui.Canvas;

/**
 * Scrollable screen showing text with an optional image.
 */
public final class TextScreen extends Canvas {

    //The text lines that will be scrolled.
    public String[] lines;
    //display caption.
    public String title = null;
    // the actual number of visible rows.
    public int visibleRows = 0;
    //the actual number of rows stretched by the text and the image.
    public int totalRows = 0;
    //the scrolling offset in terms of the number of rows.
    public int scrollPos = 0;
    public ScrollBar scrollBar;
    // a pictorial view of the text.
    public javax.microedition.lcdui.Image image;
    //position of the image: 0 above the text, 1 below it.
    public int imagePosition = 0;
    //the vertical component of the image height in terms of the rows presented to the user.
    public int imageRows = 0;
    //alignment such as left, centre or right wrt to the image.
    public int imageAlignment = 0;
    // soft-key labels.
    public MenuScreen softKeys = new MenuScreen();

    /**
     * Create a new view and initialize it with text.
     * @param text the raw text of the topic to be shown.
     * @param caption display caption label
     * @param img an image associated with the text
     * @param alignment alignment of the image wrt to the text.
     * @param imgPosition position of the image wrt to the text.
     */
    public TextScreen(String text, String caption, javax.microedition.lcdui.Image img, int alignment, int imgPosition) {
        setFullScreenMode(true);
        //store the title
        title = caption;
        //initialize the text only if present.
        lines = (text != null) ? myPortal.instance.wrapText(text, 0, UiConstants.screenWidth - 8) : null;
        //start at the first row.
        scrollPos = 0;
        //only within TextScreen visible height.
        if (lines != null) {
            totalRows = lines.length;
            // Rows that fit between the frame and the soft-key line, limited to the text length
            // below.
            visibleRows = (UiConstants.screenHeight - UiConstants.softKeyHeight - UiConstants.frameHeight) / UiConstants.textLineHeight;
            if (visibleRows > totalRows) {
                visibleRows = totalRows;
            }
        } else {
            visibleRows = 0;
            totalRows = 0;
        }
        //store the image and its alignment.
        image = img;
        this.imageAlignment = alignment;
        this.imagePosition = imgPosition;
        //find out the number of rows stretched by the image
        imageRows = 0;
        if (image != null) {
            // An added row covers partial height. A 30-pixel image with a textLineHeight of 12 spans 3
            // rows.
            imageRows = (image.getHeight() / UiConstants.textLineHeight) + 1;
            //increase the total number of rows
            totalRows += imageRows;
            //recompute the visible rows.
            visibleRows = (UiConstants.screenHeight - UiConstants.softKeyHeight - UiConstants.frameHeight) / UiConstants.textLineHeight;
            if (visibleRows > totalRows) {
                visibleRows = totalRows;
            }
        }//---if.
        //set the soft key labels.
        softKeys.setSoftKey("Back", 2);//.
        //create a scrollbar.
        scrollBar = new ScrollBar(UiConstants.screenWidth, UiConstants.screenHeight, UiConstants.frameHeight, UiConstants.softKeyHeight);
    }//---TextScreen(-,-,-,-,-)---.

    /**
     * Draw the text lines.
     * @param graphics
     * @param originY number of pixels from the top of the screen to start displaying the text.
     */
    private int drawLines(javax.microedition.lcdui.Graphics graphics, int originY) {
        //increase the top offset to allow for image display.
        if (lines != null) {
            //this holds the starting index of the clipped rows that are stretched by the image.
            int clipTopOffset = 0;
            //text line starting index.
            int lineIndex = scrollPos;
            //if the image is to be displayed above the text.
            if (imagePosition == 0 && image != null) {
                //compensate the clip for the rows stretched by the image.
                clipTopOffset = imageRows - visibleRows;
                //skip the rows taken by the image once it has scrolled out.
                lineIndex = (scrollPos >= imageRows) ? (scrollPos - imageRows) : 0;
            }
            //now we know the line to start displaying.
            for (int row = 0; (scrollPos - clipTopOffset) >= 0 && (row + lineIndex) < lines.length; row++) {
                //draw the line at the current height.
                BitmapFont.drawText(graphics, lines[row + lineIndex], 2, originY, 0, 2);
                //increase the height accordingly
                originY += UiConstants.textLineHeight;
                //terminate if it is going over boundary.
                if (originY >= UiConstants.screenHeight - UiConstants.softKeyHeight) {
                    return originY;
                }
            }//-- for.
        }//--if--.
        return originY;
    }//---drawLines(-,-)---.

    /**
     * Render the area for display.
     */
    public final void paint(javax.microedition.lcdui.Graphics graphics) {
        //clear background with white colour.
        graphics.setColor(UiConstants.whiteColor);
        graphics.fillRect(0, 0, UiConstants.screenWidth, UiConstants.screenHeight);
        //draw the reference frame with caption.
        myPortal.instance.renderer.drawFrame(graphics, title, "");
        //height offset for the text area.
        // Note 4-pixel gap between frame and the rest of the paint.
        int originY = UiConstants.frameHeight + 4;
        //draw the image above the text.
        if (imagePosition == 0 && image != null) {
            //draw the image only if it will be brought in to display from
            //the visible area
            if (scrollPos < imageRows) {
                //set the clip for drawing only the image.
                // Limits the image to the area between frame and soft keys so scrolled-off parts
                // don't hide them.
                graphics.setClip(0,UiConstants.frameHeight, UiConstants.screenWidth, (UiConstants.screenHeight - UiConstants.frameHeight - UiConstants.softKeyHeight));
                //assume left alignment.
                int startX = 0;
                //horizontal displacement of the image due to centre alligment.
                if (imageAlignment == 1) {
                    // Centres the image; one wider than the screen gets a negative x.
                    startX = (UiConstants.screenWidth / 2) - (image.getWidth() / 2);
                } else if (imageAlignment == 2) {
                    //horizontal displacement of the image due to right alligment.
                    //leaving an offset of 8 from the right edge.
                    startX = (UiConstants.screenWidth - image.getWidth()) - 8;
                }
                //display image with reference to the originY axis coordinate; but the scrolling offset is also considered.
                graphics.drawImage(image, startX, originY - (scrollPos * UiConstants.textLineHeight), 0);
                //increase the origin as a result of the image display.
                originY += (image.getHeight() - (scrollPos * UiConstants.textLineHeight));
                //reset back the clip to maximum dimensions.
                graphics.setClip(0, 0, UiConstants.screenWidth, UiConstants.screenHeight);
            }//--if--.
        }//---if---.
        //draw the text lines onto the frame and get the next starting coordinate.
        int textEndY = drawLines(graphics, originY);
        //display the image below the text.
        if (imagePosition == 1 && image != null) {
            int imageShift = 0;
            //vertical displacement of the image.
            if (lines != null && scrollPos > lines.length) {
                // Once scrolled past the text, the lower image moves up one row per step.
                imageShift = (scrollPos - lines.length) * UiConstants.textLineHeight;
            } //case where no text specified for this screen.
            else if (lines == null) {
                imageShift = scrollPos * UiConstants.textLineHeight;
            }
            // With the second condition, the image is drawn in almost every case; the clip hides
            // what doesn't fit.
            if ((textEndY - imageShift > 0) || (textEndY - imageShift + image.getHeight() < UiConstants.screenHeight)) {
                //left alignment by default.
                int startX = 0;
                //set the clip
                graphics.setClip(0, UiConstants.frameHeight, UiConstants.screenWidth,(UiConstants.screenHeight - UiConstants.frameHeight - UiConstants.softKeyHeight));
                //centre alignment
                if (imageAlignment == 1) {
                    startX = (UiConstants.screenWidth / 2) - (image.getWidth() / 2);
                }//right alignment.
                else if (imageAlignment == 2) {
                    //leaving an offset of 8 from the right edge.
                    startX = (UiConstants.screenWidth - image.getWidth()) - 8;
                }
                //draw the image
                graphics.drawImage(image, startX, textEndY - imageShift, 0);
                //reset screen clip.
                graphics.setClip(0, 0, UiConstants.screenWidth, UiConstants.screenHeight);
            }//---if---.
        }//---if---.
        //show the scroll bar if it is applicable.
        if (totalRows - visibleRows > 0) {
            // Shown only when some rows don't fit; its range is the number of scroll steps.
            scrollBar.paint(graphics, totalRows - visibleRows, scrollPos);
        }//--if-.
        softKeys.paint(graphics);
    }//---paint(-)---.

    /**
     * Event when same keypress is altready pressed and held by the user.
     * @param keyCode code of the key pressed.
     */
    public final void keyRepeated(int keyCode) {
        // Held keys are ignored on a full keyboard, so repeats don't pile up.
        if (UiConstants.fullKeyboard) {
            return;
        }//---if---.
        //handle as if it were a normal key press.
        keyPressed(keyCode);
    }//---keyRepeated(-)---.

    /**
     * Event when a key is pressed down.
     * @param keyCode code of the key pressed.
     */
    public final void keyPressed(int keyCode) {
        //handle keys such as navigation and alphabet keys and shortcut mapping between fire
        //and centre-button of the mobiles.
        int gameKeyCode = getGameAction(keyCode);
        //compensate for the aligment of the keys to the game action keys in some platforms.
        if (UiConstants.isLeftSoftKey(keyCode, gameKeyCode)) {
            //compensate the buffer for alignment.
            keyCode = 3081;
        }//left-key compensation.
        else if (UiConstants.isRightSoftKey(keyCode, gameKeyCode)) {
            //compensate the buffer for any alignment first.
            keyCode = 3082;
        }//---right-key compensation---.
        else if (gameKeyCode == Canvas.FIRE) {
            // FIRE is mapped to 10 so it takes the same branch as KEY_NUM5 and the left soft key.
            keyCode = 10;
        } else if (keyCode == -8 || (keyCode > Canvas.KEY_NUM0 && keyCode < Canvas.KEY_NUM9)) {
        }//---1-8/backspace keep their raw codes---.
        else {
            // Keys 1 to 8 keep raw codes for the number-key cases. Others use their game action,
            // so 0 and 9 end up unmatched.
            keyCode = gameKeyCode;
        }//---binidng keycode with the compensated raw key press mapped to game action keys---.
        //handle the resultant keycode.
        switch (keyCode) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                //scroll up the text.
                if (scrollPos > 0) {
                    scrollPos--;
                }//---if---.
                break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                //scrolling down the text only if not at the end.
                if ((scrollPos + visibleRows) < totalRows) {
                     scrollPos++;
                }//--if--.
                break;
            case 10:
            case Canvas.KEY_NUM5:
            case 3081:
                // Quits only if the left soft key is labelled "yes", case-insensitively. Other
                // labels do nothing.
                if (softKeys.softKeys[0] != null && softKeys.softKeys[0].toLowerCase().equals("yes")) {
                    try {
                        myPortal.instance.quit();
                    } catch (javax.microedition.midlet.MIDletStateChangeException ex) {
                        ex.printStackTrace();
                    }
                }//---if---.
                break;
            case 3082:
                // Slot 2 is always set to "Back" in the constructor, so the right soft key returns
                // to the previous display.
                if (softKeys.softKeys[2].length() > 0) {
                    myPortal.instance.restoreDisplay();
                }
        }
        //schedule a refresh.
        repaint();
    }//---keyPressed(-)---.
}//---class TextScreen---.

//ends.
