import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InputForm {
	
	public int width=100;
	public int lineHeight =20;
	
	public Vector labels=new Vector();
	public Vector maxLengths=new Vector();
	public Vector types=new Vector();
	public Vector placeholders=new Vector();
	public Vector dataFlags=new Vector();
	public Vector selectableFlags=new Vector();
	
	public int labelHeight=0;
	public int xMargin=6;

	public String[] values;
	public String[] previousValues;
	
	public int selectedRow=0,
				caretX=4,
				scrollX=0;
	public boolean showInputMode =true;
	
	public int top=UiConstants.frameHeight;
	
	public long lastKeyTime = System.currentTimeMillis();
	
	public int blinkCounter=0;
	
	private final static int EDIT_APPEND = 1; 	
	private final static int EDIT_SEL = 2;		
	private final static int EDIT_CURSOR = 0;	
	public int editMode=EDIT_APPEND, 
				cursorPos=0;
	
	public TapTextInput textCursor = new TapTextInput();
	
	public int firstVisible=0,
				visibleRows=0;
	
	public int rowCount=0;
	
	/**
	 * Constructs a Form
	 */
	public InputForm(int width,int lineHeight) {
		
		this.width=width-1;
		this.lineHeight = lineHeight;
		
		this.editMode=EDIT_APPEND;
		labelHeight=UiConstants.labelHeight;
	}
	
	
	/**
	 * Add an item to the form
	 * @param label The item's description
	 * @param type ANY, NUMBERS, PHONE_NUM, PASSWORD, DECNUM
	 * @param maxLength Maximum number of characters
	 * @param placeHolder Placeholder text
	 * @param hasData YES or NO
	 */
	public final void addItem(String label, String type, int maxLength, String placeHolder, String hasData) {
		this.labels.addElement(label);
		this.types.addElement(type);
		this.placeholders.addElement(placeHolder);
		this.dataFlags.addElement(hasData);
		this.selectableFlags.addElement("YES");
		this.maxLengths.addElement(""+maxLength);
		
		
	}

	
	/**
	 * Update the data flag of a row from its current value
	 * 
	 * @param i
	 */
	public final void refreshDataFlag(int i) {
		// An empty value clears the data flag, so the row shows its placeholder again.
		if(this.values[i]==null || this.values[i].length()<=0){
			dataFlags.setElementAt("NO",i);
		}else{
			
			if(selectableFlags.elementAt(i).toString().equals("YES")){
				dataFlags.setElementAt("YES",i);
			}
		}
	}

	/**
	 * Prepare the value arrays and the visible rows
	 */
	public final void initialize() {
		// Fill the value array with empty strings
		this.values = new String[this.labels.size()];
		for (int i = 0; i < this.values.length; i++) this.values[i]="";
		
		// Fill the value array used to help with password display
		previousValues = new String[this.labels.size()];
		for (int j = 0; j < this.previousValues.length; j++) this.previousValues[j]="";
		
		// Calculate the number of rows to display
		rowCount = this.values.length;
		// Rows that fit between top and the menu, each a label plus a field; for example
		// (300-20-20)/(16+20) gives 7, capped at rowCount.
		visibleRows = (UiConstants.screenHeight-top-UiConstants.softKeyHeight)/(labelHeight+lineHeight);
		if(visibleRows>rowCount){
			visibleRows=rowCount;
		}
		
		selectedRow=0;
		firstVisible=0;
		
		// Position the caret for the current row
		moveCaretTo(getCurrentIndex());
		
		this.resetRowState(getCurrentIndex());
	}
	
	/**
	 * Paint the form to the canvas
	 * 
	 * @param graphics
	 * @return the y position below the last painted row
	 */
	public final int paint(Graphics graphics) {
		int height = top;
	
		// Fill the previousValues array with this.values so that input data can be
		// manipulated for display
		for(int i=0;i<this.values.length;i++){
			// The real text is saved so the loop at the end of paint can restore it after the
			// masked copy has been drawn.
			previousValues[i]=this.values[i];
			
			// Replace all input data with asterisks
			if(types.elementAt(i).toString().equals("PASSWORD")){
				String mask = "*******************************";
				// Masks each password character with an asterisk; the mask string is doubled until
				// it covers the value.
				while(mask.length()<this.values[i].length()) mask+=mask;
				this.values[i]=mask.substring(0,this.values[i].length());
			}
		}
		
		// Keep the caret at the end of the text while appending
		if(editMode==EDIT_APPEND){
			moveCaretTo(getCurrentIndex());
		}
		
		// Label the fields
		for(int i=0;i<visibleRows;i++){
			graphics.setColor(UiConstants.blackColor);
			BitmapFont.drawText(graphics,this.labels.elementAt(i+firstVisible).toString(), xMargin, top+4+i*(labelHeight+lineHeight),0,1);
			// Paint field backgrounds
			graphics.setColor(UiConstants.backgroundColor);
			graphics.fillRect(xMargin, top+labelHeight+i*(labelHeight+lineHeight), width, lineHeight+1);
			height = top+labelHeight+i*(labelHeight+lineHeight)+lineHeight+1;
		}
		
		// If user input is on, draw the caret
		if(showInputMode){
			paintCaret(graphics);
		}
		
		// Paint the text and the frame for each row
		for(int i=0;i<this.visibleRows ;i++){	
			graphics.setClip(xMargin+2,top+labelHeight+i*(labelHeight+lineHeight),width-4,lineHeight);
			
			String text;
			// A row without data shows its placeholder, unless a tapped character is pending on
			// the current row.
			if(!hasData(i+firstVisible) && !(textCursor.pending && getCurrentIndex()==i+firstVisible)){
				// Display placeholder text
				graphics.setColor(UiConstants.greenColor);
	
				BitmapFont.drawText(graphics, this.placeholders.elementAt(i+firstVisible).toString(), xMargin+2, lineHeight+top+4+i*(labelHeight+lineHeight),0,3);
			}else{
				int align=0,textX;
				
				textX = (xMargin+2);
				// If the row is about to overflow, draw text from the right edge of the row
				if(BitmapFont.measureText(values[i+firstVisible],1)>this.width-12){
					align=2;
					textX = this.width-6+this.scrollX;
				}
				
				graphics.setColor(UiConstants.shadowColor);
						
				text=values[i+firstVisible];
				
				if(this.textCursor.pending && getCurrentIndex()==i+firstVisible){
					if(this.editMode==EDIT_APPEND){
						text=values[i+firstVisible]+textCursor.currentChar;
					}else {
						String appendix, 
								prepend;
						// In cursor mode the pending character is previewed at cursorPos: "abc"
						// with cursorPos 1 and 'x' shows "axbc".
						appendix = this.values[getCurrentIndex()].substring(cursorPos,this.values[getCurrentIndex()].length());
						prepend = this.values[getCurrentIndex()].substring(0,cursorPos);
						text = prepend+textCursor.currentChar+appendix;
					}
				}
				
				BitmapFont.drawText(graphics, text, textX, lineHeight+top+4+i*(labelHeight+lineHeight),align,1);
			}
			
			graphics.setColor(UiConstants.blackColor);
			graphics.drawRect(xMargin, top+labelHeight+i*(labelHeight+lineHeight)+1, width, lineHeight);
			
			graphics.setColor(0xFF7700);
			graphics.fillRect(0, top+labelHeight+i*(labelHeight+lineHeight),(UiConstants.screenWidth-width)/2, lineHeight+1);
			graphics.fillRect(xMargin+width, top+labelHeight+i*(labelHeight+lineHeight),(UiConstants.screenWidth-width)/2, lineHeight+1);
			graphics.drawRect(0, top+labelHeight+i*(labelHeight+lineHeight), UiConstants.screenWidth-1, lineHeight+1);
		} 
		graphics.setClip(0,0,UiConstants.screenWidth,UiConstants.screenHeight);
		
		
		if(showInputMode){
			graphics.setColor(UiConstants.blackColor);
			String inputType = "";
			
			// Input modes: 0 lower case, 1 upper case, 2 digits
			if(textCursor.mode==0) inputType="abc";
			
			else if(textCursor.mode==1) inputType="ABC";
			
			else if(textCursor.mode==2) inputType="123";			
			BitmapFont.drawText(graphics, inputType, UiConstants.screenWidth-9, this.top,2,1);
		}
		
		// Replace real data back into values array
		for(int i=0;i<values.length;i++){
			// Restores the unmasked text; without it the stored value would be replaced by
			// asterisks after the first paint.
			values[i]=this.previousValues[i];
		}
		
		// If a key has been pressed, get ready for a new key
		if(textCursor.pending && (System.currentTimeMillis()-lastKeyTime>1000
				|| (UiConstants.fullKeyboard && textCursor.lastKey!=Canvas.KEY_NUM1) 
						|| textCursor.mode>=2)){
			commitKey();
		}
		return (height);
		
	}


	/**
	 * Paint the cursor
	 * 
	 * @param graphics
	 */
	private void paintCaret(Graphics graphics) {
		// the width is 6 pixels if it's in append mode, 1 pixel wide if it's in edit mode.
		int caretWidth=6;
		if(editMode==EDIT_CURSOR){
			caretWidth=1;
		}else if(editMode==EDIT_SEL){
			caretWidth=BitmapFont.measureText(values[getCurrentIndex()],1);
		}
		
		// If user is currently tapping keys, change cursor color
		if(textCursor.pending){
			graphics.setColor(0xBCB9B9);
			caretWidth = BitmapFont.measureText(""+textCursor.currentChar,1);
		}else if(editMode==EDIT_SEL){
			graphics.setColor(0x00FF00);
		}else graphics.setColor(UiConstants.blackColor);
		
		scrollX=0;
		if(editMode==EDIT_CURSOR){
			if(BitmapFont.measureText(values[getCurrentIndex()],1)>this.width-12){
				// With long text the caret sits left of the text that follows the cursor, measured
				// back from the right edge.
				caretX = this.width-6-caretWidth-BitmapFont.measureText(values[getCurrentIndex()].substring(cursorPos),1);
				if(caretX<xMargin+2){
					// If that would go left of the field, the text is shifted right by the
					// overshoot and the caret is pinned at the field's start.
					scrollX=xMargin+2-caretX;
					caretX = xMargin+2;
				}
			}
		}else if (editMode==EDIT_APPEND){

			if (BitmapFont.measureText(values[getCurrentIndex()],1) > this.width-12) {
				if(textCursor.pending){
					caretX = this.width-6-caretWidth;
				}else{
					caretX = this.width-6;
				}
			}
		}else if (editMode== EDIT_SEL) {
			// Keep the selection highlight inside the field

			if (caretWidth > this.width-8){
				caretWidth = this.width-8;
			}
		}
		
		// The caret blinks: it shows for 2 paints and hides for 2, while a selection stays
		// visible; the counter wraps at 100.
		if ((blinkCounter/2)%2==0 || editMode==EDIT_SEL) {
			graphics.fillRect(caretX, 4+top+labelHeight+selectedRow*(labelHeight+lineHeight), caretWidth, lineHeight-4);
		}
		
		blinkCounter++;
		if(blinkCounter>99) blinkCounter=0;
	}


	/**
	 * Is the item at the designated index selectable? 
	 * 
	 * @param index
	 * @return
	 */
	private boolean isSelectable(int index) {
		if(this.selectableFlags.elementAt(index).toString().equals("YES")){
			return true;
		}
		return false;
	}


	/**
	 * Does the item at the designated index hold data?
	 * 
	 * @param index
	 * @return
	 */
	private boolean hasData(int index) {
		if(this.dataFlags.elementAt(index).toString().equals("YES")){
			return true;
		}
		return false;
	}

	private void moveCaretTo(String text) {
		caretX = xMargin+2+BitmapFont.measureText(text,1);
	}
	
	
	private void moveCaretTo(int index) {
		if(hasData(index) || (textCursor.pending && getCurrentIndex()==index)) moveCaretTo(values[index]);
		else moveCaretTo(this.placeholders.elementAt(index).toString());
	}
	
	
	/**
	 * Commits the pending key when a different key is pressed
	 * @param keyNumber
	 */
	public final void onKeyPress(int keyNumber){
		//commit the previous key press first
		if(textCursor.lastKey != -1111 && textCursor.lastKey != keyNumber){
			commitKey();
		}
	}
	
	/**
	 * Commit a key stroke after lingering for 1 second over a key
	 */
	private void commitKey() {			
		// A blank pending character counts as no input, except key 0 on a keypad or key 32 on a
		// full keyboard, which enter a real space.
		if(textCursor.currentChar!=' ' || (textCursor.lastKey==Canvas.KEY_NUM0 && !UiConstants.fullKeyboard) || (textCursor.lastKey == 32 && UiConstants.fullKeyboard)){
			if(editMode==EDIT_APPEND){
				this.values[getCurrentIndex()]=this.values[getCurrentIndex()]+textCursor.currentChar;
			}else if(editMode==EDIT_SEL){
				// Typing over a selection replaces the whole value with the new character.
				this.values[getCurrentIndex()]="";
				
				this.values[getCurrentIndex()]=this.values[getCurrentIndex()]+ textCursor.currentChar;
				
				this.editMode=EDIT_APPEND;
			}else if(editMode==EDIT_CURSOR){
				String appendix, 
						prepend;
				
				appendix = this.values[getCurrentIndex()].substring(cursorPos,this.values[getCurrentIndex()].length());
				prepend = this.values[getCurrentIndex()].substring(0,cursorPos);
				
				String middle=prepend+textCursor.currentChar;
				// The caret moves past the inserted character, measured on the text up to it.
				cursorPos++;
				moveCaretTo(middle);
				this.values[getCurrentIndex()] = middle+appendix;
			}
			
			this.textCursor.currentChar=' ';
		}
		// Always cleared, even when nothing was inserted, so the next key starts a new tap
		// sequence.
		this.textCursor.pending=false;
		this.textCursor.reset();
		refreshDataFlag(getCurrentIndex());
	}
	
	
	
	
	// Input modes: 0 lower case, 1 upper case, 2 digits, 3 phone number, 4 decimal number
	private static int inputModeFor(String type){
		if(type.equals("ANY")) return 0;
		if(type.equals("NUMBERS")) return 2;
		if(type.equals("PASSWORD")) return 0;
		if(type.equals("PHONE_NUM")) return 3;
		if(type.equals("DECNUM")) return 4;
		return 1;
	}
	
	
	
	
	private boolean hasRoom(){
		// For a limit of 10 and 10 characters it returns false and the key is ignored.
		if(Integer.parseInt(maxLengths.elementAt(getCurrentIndex()).toString())>values[getCurrentIndex()].length()){
			return true;
		}
		return false;
	}
	
	/**
	 * A key stroke has been received. Properly add the key stoke to the current row.
	 * 
	 * @param keyNumber The keycode from the keystroke event
	 * @param keyAction The game action of the keystroke event
	 */
	public final boolean handleKey(int keyNumber, int keyAction) {
		// Handle keystrokes for value editing
		if((UiConstants.fullKeyboard && keyNumber!=10 && keyNumber!=-8 && keyNumber>0 && keyNumber!=3081 && keyNumber!=3082)
		||
			(!UiConstants.fullKeyboard && keyNumber>=Canvas.KEY_NUM0 && keyNumber<=Canvas.KEY_NUM9)
		|| 
			keyNumber==Canvas.KEY_POUND
		){	
			
			if(isSelectable(getCurrentIndex())){
				// Typing over a selection replaces it
				if(editMode==EDIT_SEL){
					values[getCurrentIndex()]="";
					editMode=EDIT_APPEND;
				}else if(editMode==EDIT_CURSOR && cursorPos==values[getCurrentIndex()].length()){
					editMode=EDIT_APPEND;
				}
				
				onKeyPress(keyNumber);
				// if this key won't overflow the row, add it to the row
				if (hasRoom()) {
					// Set the flag that a key is still being used
					if(keyNumber!=Canvas.KEY_POUND) this.textCursor.pending=true;
					lastKeyTime = System.currentTimeMillis();
					if(!UiConstants.fullKeyboard){
						textCursor.handleKeyEvent(keyNumber);
					}else{
						textCursor.handleNumericKey(keyNumber);
					}
				}
			}
			
			return true;
		} 
		
		// Handle keystrokes for selection and control
		switch (keyAction) {
		
		//up
			case Canvas.UP:
				//commit the previous key before doing anything else
				onKeyPress(keyNumber);
				refreshDataFlag(getCurrentIndex());
				
				if(this.selectedRow>0){
					selectedRow--;
				}else{
					if(this.firstVisible>0){
						firstVisible = this.firstVisible-1;
					} else {
						// At the first row Up wraps to the last row, with the window scrolled so
						// the last row is visible.
						this.selectedRow = this.visibleRows-1;
						firstVisible = this.rowCount-this.visibleRows;
					}
				}
				
				this.moveCaretTo(this.getCurrentIndex());
				resetRowState(getCurrentIndex());
				break;
			case Canvas.DOWN:
				// Commit the previous key before doing anything else
				onKeyPress(keyNumber);
				refreshDataFlag(getCurrentIndex());
				
				if(this.selectedRow<this.visibleRows-1){
					selectedRow++;
				}else{
					if(this.selectedRow+this.firstVisible<this.rowCount-1){
						firstVisible = this.firstVisible+1;
					}else {
						// At the last row Down wraps back to the first row.
						this.selectedRow=0;
						firstVisible=0;
					}
				}
				

				this.moveCaretTo(this.getCurrentIndex());
				resetRowState(getCurrentIndex());
				break;
			case Canvas.RIGHT: // right
				if(hasData(getCurrentIndex())){
					if(editMode==EDIT_SEL){
						editMode = EDIT_APPEND;
					}else if(editMode==EDIT_CURSOR){
						if(this.cursorPos<this.values[this.getCurrentIndex()].length()){
							cursorPos++;
							this.moveCaretTo(this.values[this.getCurrentIndex()].substring(0,this.cursorPos));
							if(cursorPos==this.values[this.getCurrentIndex()].length()){
								editMode = EDIT_APPEND;
								
							}
						}
					}
				}
				break;
			case Canvas.LEFT: // left
				if(hasData(getCurrentIndex())){
					if(editMode==EDIT_APPEND){
						onKeyPress(keyNumber);
						// The first Left selects the whole value and puts cursorPos at its end; a
						// second Left enters cursor mode, which password rows never do.
						editMode = EDIT_SEL;
						this.moveCaretTo("");
						cursorPos = this.values[this.getCurrentIndex()].length();
					}else if(editMode==EDIT_SEL){
						
						if(!types.elementAt(this.getCurrentIndex()).toString().equals("PASSWORD")){
							this.moveCaretTo(this.values[this.getCurrentIndex()].substring(0,this.cursorPos));
							editMode = EDIT_CURSOR;
						}
					}else if(editMode==EDIT_CURSOR){
						
						if(cursorPos>0){
							cursorPos--;
							this.moveCaretTo(this.values[this.getCurrentIndex()].substring(0,this.cursorPos));
						}
					}
				}
				break;
		};
		
		switch (keyNumber) {
			// delete
			case -8: // delete
				
			// Key -8 falls through to 3082, so both delete.
			case 3082:
				onKeyPress(keyNumber);
				
				return deleteChar();
				
					
		};	
		
		
		return false;
	}

	
	/**
	 * Return the number of the currently selected item
	 * @return int
	 */
	public final int getCurrentIndex() {
		return (selectedRow + firstVisible);
	}


	/**
	 * Set the text input to the type specified in the titles array
	 * 
	 * @param index
	 */
	private void resetRowState(int index) {
		this.editMode = EDIT_APPEND;
		cursorPos=0;
		int inputMode = inputModeFor(types.elementAt(index).toString());
		textCursor.setMode(inputMode);
	}
	
	
	/**
	 * Return the values in the form in a String array
	 * 
	 * @return String[]
	 */
	public final String[] getValues() {
		String[] returnValues = new String[this.values.length];
		
		for(int i=0;i<returnValues.length;i++){
			// Rows that can't be selected return their placeholder instead of a value.
			returnValues[i]=(this.selectableFlags.elementAt(i).toString().toLowerCase().equals("yes")) ? values[i]:placeholders.elementAt(i).toString();
		}
		
		return returnValues;
	}
	
	
	
	private boolean deleteChar(){
		if(editMode==EDIT_APPEND){
			// Remove item from input string. Ensure that there is something to delete
			if (values[getCurrentIndex()].length() > 0) {
				values[getCurrentIndex()] = values[getCurrentIndex()].substring(0, values[getCurrentIndex()].length() - 1);
				return true;
			}
		}else if(editMode==EDIT_SEL){
			values[getCurrentIndex()]="";
			editMode = EDIT_APPEND;
			
			return true;
		}else if(editMode==EDIT_CURSOR){
			

			String appendix, 
					prepend;
			
			// The text after the cursor is taken before cursorPos moves back, so the character
			// just before the cursor is dropped.
			appendix = values[getCurrentIndex()].substring(cursorPos,values[getCurrentIndex()].length());
			if(cursorPos>0){
				cursorPos--;
				this.moveCaretTo(values[getCurrentIndex()].substring(0,cursorPos));
			}
			prepend = values[getCurrentIndex()].substring(0,cursorPos);
			
			values[getCurrentIndex()] = prepend+appendix;
			return true;
		}
		return false;
	}
}//=====================================================================
