import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for drawing text with bitmap fonts
 * 
 */
public final class BitmapFont{

	/**
	 * Cumulative glyph offsets within the strip image: glyph n spans offsets[n] to offsets[n+1],
	 * so its width is their difference.
	 */
	public static int[] widthsLarge = 
		{0,1,5,11,18,27,34,37,41,45,50,57,61,65,68,75,82,87,96,103,110,117,124,131,
		138,145,148,153,159,167,173,181,192,201,208,217,225,233,241,249,258,262,268,
		277,284,293,302,311,319,327,336,344,352,361,370,381,390,397,406,410,416,420,427,434,
		438,445,452,459,466,473,477,484,491,494,497,504,507,516,523,
		530,537,544,548,554,558,565,572,581,587,593,599,604,607,612,619,622,625,628,635,643,651,
		658,660,667,672,682};
	
	public static int[] widthsSmall = 
		{0,1,5,10,16,22,28,30,33,36,40,46,49,52,54,59,65,69,75,81,87,93,99,105,
		111,117,119,123,128,134,139,145,156,164,170,177,184,190,196,203,210,212,217,
		224,230,238,245,252,259,266,273,279,285,292,300,312,320,328,
		336,339,344,347,353,360,363,369,375,381,387,393,396,402,408,410,412,418,420,428,434,440,
		446,452,455,460,463,469,475,483,489,494,499,503,505,509,516,518,520,522,528,535,541,549,
		551,558,562,572};
	
	public static Image mediumFontImage=null,
							smallFontImage=null,
							mediumFontAltImage = null,
							smallFontAltImage = null,
							letterImage=null;
	
	
	/**
	 * Constructor for rendering bitmap fonts
	 */
	public BitmapFont(){
		try{
			mediumFontImage = Image.createImage("/Images/medium.png");
			smallFontImage = Image.createImage("/Images/small.png");
			mediumFontAltImage = Image.createImage("/Images/medium1.png");
			smallFontAltImage = Image.createImage("/Images/small1.png");
			letterImage = Image.createImage("/Images/sletter.png");
		} catch (IOException e){		
			e.printStackTrace();
		}
		
		// Label height comes from the medium font height plus 4; if the image failed to load, this
		// line throws.
		UiConstants.labelHeight = mediumFontImage.getHeight()+4;
		UiConstants.textLineHeight = smallFontImage.getHeight();
	}
	
	
	/**
	 * Draws the specified String at the position specified.
	 *
	 * @param g         Graphics upon which to render the text.
	 * @param text      Text to render.
	 * @param x         X-coordinate of the string.
	 * @param y         Y-coordinate of the string.
	 * @param align     Alignment: 0 left, 1 centered, 2 right.
	 * @param fontType  Font type to use.
	 */
	public static void drawText( Graphics g, String text, int x, int y, int align, int fontType){
		drawGlyphs(g, text, x, y, align, fontType);
	}//=====================================================================

    /**
     * Draw lines of text
     *
     * @param g  the Graphics instance
     * @param text  a String array to display
     * @param begin  where to start
     * @param x  the left margin
     * @param y  the top margin
     * @param maxY  the bottom limit for drawing
     * @param fontType  the font type to use
     * @return int  the y position after the drawn lines
     */
	public static int drawTextLines( Graphics g, String []text, int begin, int x, int y, int maxY, int fontType){
		if(text==null) return y;
		
		for(int i=begin;i<text.length;i++){
			drawGlyphs(g, text[i], x, y, 0, fontType);

			y += UiConstants.textLineHeight;
			// Stops before a line would reach maxY; the return adds one extra line height.
			if(y+UiConstants.textLineHeight>=maxY ){
				y+=UiConstants.textLineHeight;
				return y;
			}
		}
		return y;
	}//===========================================================================   
	
	/**
	 * Measure the width of a String.
	 *
	 * @param text      String to measure.
	 * @param fontType  Style in which to measure.
	 * @return          Width, in pixels.
	 */
	public static int measureText(String text, int fontType){
		int textWidth, 
			glyphWidth;
		
		textWidth=0;
		
		if(text==null) return 0;
		
		for(int i=0;i<text.length();i++){
			
			// Map the actual character to the respective position in the bitmap glyph array
			int currentChar = mapChar(text.charAt(i))-33;
			
			// Determine default width based on the screen width
			int defaultWidth = 5;
			// The default width is 3 on screens 128 pixels wide or less and 5 otherwise.
			if(UiConstants.screenWidth <= 128){
				defaultWidth = 3;
			}
			glyphWidth = defaultWidth;
			
			// Font types: 0 small, 1 medium, 2 small alternate, 3 medium alternate
			if(fontType==0 || fontType == 2 ){
				// Measure the text using the small font
				if((currentChar) >= 0 && (currentChar) < widthsSmall.length-1){
					glyphWidth = widthsSmall[currentChar+1]-widthsSmall[currentChar];
				}
			}else if(fontType==1 || fontType == 3){
				// Add the text length for the medium font
				if(currentChar >= 0 && (currentChar) < widthsLarge.length-1){
					glyphWidth = widthsLarge[currentChar+1]-widthsLarge[currentChar];
				}
			}
			textWidth += glyphWidth;
		}
		return textWidth;
	}//===================================================================================

	/**
	 * Actually render the glyphs
	 * 
	 * @param g 		Graphics on which to render
	 */
	private static void drawGlyphs(Graphics g, String text, int x, int y, int align, int fontType){
		// Ensure we are in bounds vertically
		if(y<-UiConstants.labelHeight || y >UiConstants.screenHeight) return;
		if(text==null) return;
		
		int glyphX,
			glyphWidth,
			currentChar;
	
		glyphX = x;
		glyphWidth=0;
		
		// Alignment: 1 centered, 2 right
		if(align == 1) {
			glyphX = x-(measureText(text, fontType)/2);
		} else if(align == 2) {
			glyphX = x - measureText(text, fontType);
		}
		
		for(int i=0;i<text.length();i++){
			
			// Map the actual character to the respective position in the bitmap glyph array
			currentChar = mapChar(text.charAt(i))-33;
			
			// Default width is based on the screen width
			int defaultWidth = 5;
			if(UiConstants.screenWidth <= 128){
				defaultWidth=3;
			}
			glyphWidth = defaultWidth;
			
			if(fontType==0 || fontType == 2 ){
				if((currentChar) >= 0 && (currentChar) < widthsSmall.length-1){
					glyphWidth = widthsSmall[currentChar+1]-widthsSmall[currentChar];
					// The clip shows one glyph; the strip image is shifted left by that glyph's
					// offset so only it falls inside the clip.
					g.setClip(glyphX, y, glyphWidth, UiConstants.labelHeight);
					if(fontType==0 && smallFontImage!=null){
						g.drawImage(smallFontImage, glyphX-widthsSmall[currentChar],y, Graphics.TOP | Graphics.LEFT);
					}else if(fontType==2 && smallFontAltImage!=null){
						g.drawImage(smallFontAltImage, glyphX-widthsSmall[currentChar],y, Graphics.TOP | Graphics.LEFT);
					}
				}
			}else if(fontType==1 || fontType == 3){
				if(currentChar >= 0 && (currentChar) < widthsLarge.length-1){
					glyphWidth = widthsLarge[currentChar+1]-widthsLarge[currentChar];
					g.setClip(glyphX, y, glyphWidth, UiConstants.labelHeight);
					if(fontType==1 && mediumFontImage!=null){
						g.drawImage(mediumFontImage, glyphX-widthsLarge[currentChar],y, Graphics.TOP | Graphics.LEFT);
					}else if(fontType==3 && mediumFontAltImage!=null){
						g.drawImage(mediumFontAltImage, glyphX-widthsLarge[currentChar],y, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			// Unknown characters draw nothing but still advance by the default width, matching
			// measureText.
			glyphX += glyphWidth;
		}
		
		g.setClip(0,0,UiConstants.screenWidth,UiConstants.screenHeight);
		
	}//===================================================================================	
	
	
	/**
	 * Some characters need to be mapped
	 * 
	 * @param inChar
	 * @return
	 */
	private static int mapChar(int inChar){
		int outChar;
		
		outChar = inChar;
		
		// Apostrophe
		if(inChar==8216 || inChar==8217) return(inChar-8089);
		
		// Codes 161 to 169 are moved down by 32, and 187 draws as code 58.
		if(inChar >= 161 && inChar <= 169) outChar = inChar-32;
		if (inChar==187) outChar = 58;
		
		return(outChar);
		
	}//===========================================================================
	
	/**
	 * Renders a letter from the small-font-based bitmapped alphabet.  Letters will be 7x7 pixels
	 * @param g
	 * @param x
	 * @param lineY
	 * @param lineToDraw
	 */
	public static void drawLetters(Graphics g, int x, int lineY, String lineToDraw) {
		// Input is upper-cased first, so only upper-case glyphs are needed.
		lineToDraw = lineToDraw.toUpperCase();
		int lineWidth = lineToDraw.length();
		int currentChar;

		for (int i = 0; i < lineWidth; i++) {
			currentChar = lineToDraw.charAt(i);

			g.setClip(x + (i * 6), lineY, 7, 7);
			// The letter strip is 7 pixels per glyph from code 33 but letters are placed 6 pixels
			// apart, so adjacent 7-pixel clips overlap by one pixel.
			g.drawImage(letterImage, x - ((currentChar - 33) * 7) + (i * 6) - 1, lineY, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(0, 0, UiConstants.screenWidth, UiConstants.screenHeight);
	}//=====================================================================
}//class===========================================================================
