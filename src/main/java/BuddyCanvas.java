/*
 * Runs a full-screen SMS chat screen that keeps a buddy list of names and numbers, a row of chat
 * tabs with one message log per tab, and an input form used either to type messages or to add and
 * edit buddies. The screen field picks which of four views paint draws and how keyPressed routes
 * keys; an open popup, the soft key menu and the form each get a key before list or tab navigation
 * does. buddyNames and buddyNumbers are parallel arrays that are rebuilt whole and rewritten to
 * the record store on every change, and the contact screen loads the phone's contacts into those
 * same arrays until Back or Add reloads the stored buddies. A thread started in the constructor
 * repaints about every 400 ms and starts a prefix search after a digit key, while
 * onMessageReceived maps an incoming sender to a buddy, picks or creates that buddy's tab and
 * appends the text to its log. The list, chat and search fields are read and written from the key
 * event thread, that repaint loop and each search thread.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BuddyCanvas extends Canvas implements Runnable
{
    
    /**
     * Thread running this canvas's run loop; it is created and started in the constructor.
     */
    public Thread worker;
    private int screenWidth;
    private int screenHeight;
    
    private static final int SCREEN_BUDDY_LIST = 0; //The screen to display the buddy list
    private static final int SCREEN_CHATTER = 1;	   //The screen to display the chat
    /**
     * Buddy add/edit form built by showBuddyForm.
     */
    private static final int SCREEN_EDIT    = 2;
    /**
     * List view whose arrays hold the phone's contacts, filled by openContacts.
     */
    private static final int SCREEN_CONTACT = 3;
    
    /**
     * Holds one of the SCREEN_ constants; paint, keyPressed, handleSoftKey and closeMenu all
     * branch on it.
     */
    public int screen;
    
    /**
     * Parallel to buddyNumbers by index, and null when nothing is stored; on the contact screen
     * both arrays hold phone contacts instead.
     */
    public String[] buddyNames; 	//The array to store buddy names
    public String[] buddyNumbers; 	//The array to store buddy numbers
    
    /**
     * Rows drawn at once; updateScrollLimits sets it to the rows that fit, capped at the buddy
     * count.
     */
    public int visibleRows;       
    
    /**
     * Equals buddyNames.length after updateScrollLimits; the constructor's 8 holds only until
     * loadBuddies runs.
     */
    public int buddyCount;    
    
    /**
     * Row height in pixels; it is also the width of the square icon cell and the x where a name
     * starts.
     */
    public int rowHeight;   
            
    /**
     * Absolute index into the buddy arrays; moveUp and moveDown keep it within topIndex ..
     * topIndex+visibleRows-1.
     */
    public int selectedIndex; 	 //Selected row        
    /**
     * Index of the first visible row; drawBuddyList reads buddyNames[i+topIndex], so
     * topIndex+visibleRows must not pass the array length.
     */
    public int topIndex;    	//The list offset 
    /**
     * Pixel shift of the selected name's marquee; drawBuddyList advances it by 8 on each paint.
     */
    public int textOffset;

	public SmsReceiver session;	//SMS receiver session
	
	public Image defaultIcon;		
	
	public MenuScreen softKeys; 	//To display soft key menu
	
	public InputForm input;		//To display the form 
    
	/**
	 * True while a search thread runs, so run does not start a second one.
	 */
	public boolean searching;	//for search in buddy list
	
    /**
     * Set by a digit key on a list screen and cleared by any other key; run consumes it to start a
     * search.
     */
    public boolean searchPending;   
    
    /**
     * Multi-tap buffer; its currentChar is the search prefix.
     */
    public TapTextInput keyBuffer;
    
    /**
     * Indexes chatNames and chatLogs together.
     */
    public int chatIndex; 	//current active chat
    
    public Vector chatLogs		;	//To store buddy chat    
    public Vector chatNames;
    /**
     * First wrapped line shown in the chat log; drawChatHistory passes it to drawTextLines.
     */
    public int chatScroll ;	//scroll value for chat screen
    /**
     * Set by drawChatHistory on each paint; moveDown only scrolls further while it is true.
     */
    public boolean chatOverflow;//true if chat is larger than the screen area
    
    public ScrollBar scrollBar;
    
    /**
     * Current popup; while shown it takes both soft keys and is painted in place of the soft key
     * bar.
     */
    public Popup dialog;
    /**
     * pendingName and pendingNumber hold the buddy a confirm popup will act on when its left key
     * is pressed.
     */
    public String pendingName;
    public String pendingNumber;
	/**
	 * Title of the buddy form; saveBuddy also reads it, treating exactly "Add Buddy" as add and
	 * anything else as edit.
	 */
	public String pendingTitle;
	/**
	 * Set by validateForm and its helpers just before they return false.
	 */
	public String errorMessage;	
    
	/**
	 * softKeys must exist before loadBuddies because loadBuddies calls showMainMenu; the repaint
	 * thread starts before the SMS session, icon and scroll bar are created.
	 */
	public BuddyCanvas()
	{
		worker = null;
		defaultIcon = null;
		
		softKeys = new MenuScreen(); 
		screen = SCREEN_BUDDY_LIST;
		
		pendingTitle="";		
		
		// visibleRows and buddyCount are replaced by updateScrollLimits inside loadBuddies;
		// rowHeight keeps its value.
		visibleRows =8;		//Default value
	    buddyCount = 8;
	    rowHeight =34; 		//Default value
	    selectedIndex= 0; 
	    topIndex = 0;
	    textOffset = 0;
	    
	    keyBuffer = new TapTextInput();
	    searchPending = false;
	      
	    chatIndex = 0;
	    chatNames = new Vector(); 
	    searching = false;
	    session = null;
	        
	    chatLogs = new Vector();// list of chat texts	    
	    chatScroll = 0;	    
	    errorMessage = null;
	    chatOverflow = false;
	    scrollBar = null;	
	   
	    // The canvas covers the whole display, so the title bar and soft key bar are drawn by this
	    // code.
	    setFullScreenMode(true);
		
		screenHeight = UiConstants.screenHeight;
	    screenWidth = UiConstants.screenWidth;
	    	   
	    // Fills the buddy arrays from the record store and installs the buddy list soft keys.
	    loadBuddies();
	    
	    worker = new Thread(this);
        worker.start();
        
        //Create SMS receiver instance
        if(session==null)  session = new SmsReceiver("1582");
        
        //load the icon for buddy list
        defaultIcon = myPortal.instance.loadImage("/deficon.png");
        
        //Create the scroll bar based on canvas properties        
        scrollBar = new ScrollBar( screenWidth, screenHeight, UiConstants.frameHeight,UiConstants.softKeyHeight);	
		
	}
	
	//Paint buddy list and chat screen
	//When the form is not active paint soft key menu
    public final void paint(Graphics g)
    {    	
    	   	
    	// Each view draws its frame and title first, then its content; the popup or the soft key
    	// bar is painted last, on top.
    	if (screen==SCREEN_BUDDY_LIST) {
    		
    		//Draw the title bar and title
    		myPortal.instance.renderer.drawFrame(g,"BuddyList","");
    		drawBuddyList(g);
    		
    	} else if (screen==SCREEN_CHATTER){
    		
    		myPortal.instance.renderer.drawFrame(g,"","");    		
    		drawChatScreen(g);  
    		
    	} else if( screen == SCREEN_EDIT){    		
    	
    		myPortal.instance.renderer.drawFrame(g,pendingTitle,"");
    		// The form is placed just under the title frame on every paint, since the chat screen
    		// moves it lower.
    		input.top = UiConstants.frameHeight+2;
    		input.paint(g);    		
    		
            // The right key label is set during paint, so it tracks the field as text is typed or
            // removed.
            if(input.values[input.getCurrentIndex()].length()>0)
            	softKeys.setSoftKey("Clear",2);
            else
    		softKeys.setSoftKey("Back",2);
            
    	} else if(screen == SCREEN_CONTACT){
    		
    		myPortal.instance.renderer.drawFrame(g,"Contact list","");
    		drawBuddyList(g);   		
    	}    	
    	
    	// A shown popup replaces the soft key bar, so the return skips softKeys.paint.
    	if(dialog!=null && dialog.shown){
    		dialog.paint(g);
    		return;
    	}
    	softKeys.paint(g);//paint options     	
      
    }
    
    /**
     * Draw the buddy list 
     * @param g
     */
    private void drawBuddyList(Graphics g)
    {    	
    	
    	// _top steps down one rowHeight per drawn row.
    	int _top = UiConstants.frameHeight;
    	
    	if(buddyNames !=null && buddyNames.length>0)
    	{    
    		//highlight list item
    		g.setColor(UiConstants.grayColor);
    		// The highlight is drawn before the rows at the selection's row within the page; with
    		// selectedIndex 5 and topIndex 3 it fills the third row, at frameHeight+2*rowHeight.
    		g.fillRect(0,_top+(selectedIndex-topIndex)*rowHeight,screenWidth,rowHeight); 
    	
    		for(int i=0;i<visibleRows;i++)
    		{
    			// textOffset is saved here because unselected rows set it to 0 while they draw.
    			int  savedOffset = textOffset;  			
    		
    			int fontSize = 1;
    		
    			// The selected row uses font 3 and keeps its marquee offset; other rows draw
    			// unshifted in font 1.
    			if(i+topIndex==selectedIndex){    		
    				fontSize = 3;
    			}
    			else{    			
    				//no scrolling for unselected item
    				textOffset = 0;
    			}    		
    	
    			//write buddy name    		
    			BitmapFont.drawText(g, buddyNames[i+topIndex], rowHeight-textOffset, _top + rowHeight/2 -UiConstants.textLineHeight/2, 0, fontSize );
    		
    			if(i+topIndex==selectedIndex){
    				//icon border
    				g.setColor(UiConstants.grayColor);    		
    				// For the selected row the gray icon cell is refilled over the start of the
    				// name, so scrolled text does not show under the icon.
    				g.fillRect(0, _top + 1, rowHeight, rowHeight-1);   	
    			}
   
    			//put default icon here    		
    			if(defaultIcon!=null)
    				g.drawImage(defaultIcon, rowHeight/2 , _top + rowHeight/2 , Graphics.HCENTER|Graphics.VCENTER);   	
    	    	    	   
    			//restore state after paint
    			textOffset = savedOffset; 
    		
    			//update y off set    
    			_top = _top +	rowHeight;
    		
    			// The separator is drawn at the row's bottom edge, after _top has moved to the
    			// next row.
    			g.setColor(UiConstants.lightGrayColor);
    			g.drawLine(0,_top, screenWidth,_top);
    		
    			//Buddy name scrolling    		
    			if(i+topIndex==selectedIndex){    			
    			
    				// When the name plus icon cell is wider than the screen, a second copy trails
    				// the first and the offset moves 8 px per paint; with totalWidth 220,
    				// rowHeight 34 and a 240 px screen, 254 > 240, the copy sits at 288-offset,
    				// and the offset wraps to -16 once it passes 220.
    				int totalWidth = BitmapFont.measureText(buddyNames[i+topIndex],fontSize);
    				if( totalWidth + rowHeight > screenWidth){    					
    					BitmapFont.drawText(g, buddyNames[i+topIndex], 2*rowHeight + totalWidth - textOffset, _top - rowHeight/2 - UiConstants.textLineHeight/2, 0, fontSize);
    				    textOffset = textOffset + 8;	
    					if(textOffset>totalWidth)
    						textOffset = -16;
    				}
    				else 
    					textOffset = 0;
    			      				
    				// The selected buddy's number goes on a white box sized to its measured width
    				// at the bottom right of the row.
    				int buddyNumberLen = BitmapFont.measureText(buddyNumbers[i+topIndex],0);
    				
    				//Write selected buddy number number in white color
    				g.setColor(UiConstants.whiteColor);
                    g.fillRect(screenWidth-10-buddyNumberLen,_top-UiConstants.textLineHeight,buddyNumberLen+2,UiConstants.textLineHeight);
                	BitmapFont.drawText(g, buddyNumbers[i+topIndex], screenWidth-9, _top-UiConstants.textLineHeight, 2, 0);
              
    			}  
    		     		
    		}
    	}
    	
        // The scroll bar appears only when more buddies exist than rows; with 12 buddies and 7
        // rows it gets 5 as the page count and topIndex 0..5 as the position.
        if(visibleRows<buddyCount){
    		
        	scrollBar.topMargin = UiConstants.frameHeight;
        	scrollBar.bottomMargin = UiConstants.softKeyHeight;
        	scrollBar.paint(g, (buddyCount-visibleRows) /*total page*/, topIndex /*current page*/);         	
    	}
    	
    }
   
	/*------------------------------------------------------------------------------------------------
         Event Handling implementation
    */
	
	 /**
     * Called when a key is pressed.
     */
	public final void keyPressed(int keyCode){    		
		
		// Soft keys become the internal codes 3081 and 3082, and FIRE becomes 10, so one switch
		// handles them; KEY_NUM5 is kept as a digit so it still feeds the search buffer.
		int gameKey = getGameAction(keyCode);		
		
		 if (UiConstants.isLeftSoftKey(keyCode, gameKey))
		     keyCode = 3081;
		
		else if (UiConstants.isRightSoftKey(keyCode, gameKey))
			 keyCode = 3082;
		
		else if(gameKey == Canvas.FIRE && keyCode!=KEY_NUM5)
			keyCode = 10;	
			
		// Any key that is not a list digit cancels a search that run has not yet started.
		searchPending = false;
		
		// Digits 1 to 9 on either list screen only feed the multi-tap buffer and schedule a
		// search; 0 falls through to the normal handling.
		if((screen == SCREEN_BUDDY_LIST || screen == SCREEN_CONTACT)&& keyCode>=KEY_NUM1 && keyCode<=KEY_NUM9 ){
			
			keyBuffer.handleKeyEvent(keyCode);			
			searchPending = true;			
		}
		else{
			
			// An open menu handles its own key first; the switch below can then act on the chosen
			// item.
			if(softKeys.showItems)
				softKeys.handleKey(keyCode, gameKey);
			
			//the input form takes the key unless a list, the menu or a dialog is active
			if( screen == SCREEN_BUDDY_LIST || screen == SCREEN_CONTACT || softKeys.showItems
					|| (dialog!=null && dialog.shown) || !input.handleKey(keyCode,gameKey))
			{
						
			// Reached when a list, the menu or a popup is active, or when the form did not consume
			// the key; on a list screen the short-circuit means input is never asked.
			switch(keyCode) 
			{				
				case 10:
					// FIRE picks the highlighted menu item, or otherwise opens a chat from the
					// list or sends the typed message.
					if(softKeys.showItems) 
						handleSoftKey();
					else
						selectBuddy();
					break; 					

				case 3081:	
					// The popup is hidden before its action runs, so a new popup opened by that
					// action is the one left shown.
					if(dialog!=null && dialog.shown){
						dialog.setShown(false,false);
						// The popup is identified by the label of its left soft key, so each
						// confirm dialog needs a distinct first label for this dispatch to work; a
						// popup with no left soft key (Error, Help, About) just closes.
						if("Yes".equals(dialog.softKeys.softKeys[0])){
							
							dialog = null;
							// dialog is cleared before the app is destroyed.
							myPortal.instance.destroyApp(true);
						}
						else if("Replace".equals(dialog.softKeys.softKeys[0])){
							dialog = null;
							// Confirms a duplicate name found by saveBuddy or addSelectedContact,
							// and stores the pending number on the buddy with that name.
							handlePhoneFormat(pendingName, pendingNumber);	
						}	
						else if("Delete".equals(dialog.softKeys.softKeys[0])){
							dialog = null;
							// The selection is the one shown in the delete popup; resolveBuddy
							// does not move it while a popup is shown.
							deleteBuddy(selectedIndex);
						}								
						else if("Edit".equals(dialog.softKeys.softKeys[0])){
							dialog = null;
							// Follows the "unknown" number popup and reopens the form with the
							// pending pair, in add mode.
							showBuddyForm("Add Buddy", new String[]{pendingName,pendingNumber} );
						}							
					}	
					else if(screen == SCREEN_CONTACT){
						
							// On the contact screen the left key is labelled Add.
							addSelectedContact();
					}
					else if(screen == SCREEN_EDIT){
						
						input.onKeyPress(0);	//a pending multi-tap character belongs to the values
						String[] vals = input.getValues();						
						
						// A failed check leaves its text in errorMessage, which the Error popup
						// shows.
						if( validateForm(vals)){						
							
							saveBuddy(vals[0], vals[1]);							
						}
						else{
							showMessage(errorMessage, "Error");
						}		
					}
					else if( softKeys.softKeys[0] != null &&  softKeys.softKeys[0].equals("Menu") && !softKeys.showItems  ){
						
						// Opens the option list only while the left label reads Menu and the list
						// is closed.
						showOptionsMenu();
					}
					else if(softKeys.showItems)
						 handleSoftKey();
					break; 

				case 3082: 
						
						// Right key priority: close the popup, then close the menu, then leave
						// chat or form for the list, then ask to exit, then return from contacts
						// to the buddies.
						if(dialog!=null && dialog.shown){
							dialog.setShown(false,false);
							dialog = null;						
						}												
						else if(softKeys.showItems) {			
							
							closeMenu(); 
							softKeys.showSubItems = false;
							}
						else if(screen == SCREEN_CHATTER || screen == SCREEN_EDIT){						
							
							showMainMenu(); 							
						}
						else if(screen == SCREEN_BUDDY_LIST )
							confirmExit();
						
						else if(screen == SCREEN_CONTACT){
							
							 // Indexes are reset first because the stored list may be shorter than
							 // the contact list.
							 topIndex = 0;
							 selectedIndex = 0;	
							 loadBuddies();
						}
						break;	
				}	
				
				//if menu not active
				if(!softKeys.showItems)
				{
					// Arrows move only while the menu is closed; LEFT and RIGHT step chatIndex
					// whatever screen is showing.
					switch(gameKey)
					{

						case UP:			
							moveUp();
							break; 

						case DOWN:		
							moveDown();
							break; 

						case RIGHT:									
							nextChat();	
							break; 

						case LEFT:
							previousChat();						    					
							break; 
					}
					
				}
			}
			// Repaints right after a handled key instead of waiting for the 400 ms loop.
			repaint();
		 }
		
	}
	
	/**
	 * Handle Down key event
	 */
	private void moveDown(){
		
		if ( screen==SCREEN_BUDDY_LIST || screen==SCREEN_CONTACT){
			// The selection moves inside the page until the last visible row; there both indexes
			// advance, so with 7 rows, top 0 and selection 6 the next press gives top 1 and
			// selection 7 when an 8th buddy exists.
			if(selectedIndex - topIndex < visibleRows -1){
				selectedIndex++;
			}
			else if(buddyNames!=null && selectedIndex < buddyNames.length-1){
				selectedIndex++;		
				topIndex++;
			}
		}
		//Key down at chat screen scroll text down
		else if( screen == SCREEN_CHATTER && chatOverflow){
		 
			// The chat log scrolls down only while the last paint found text below the visible
			// area.
			chatScroll++;
		}
	}
	
	/**
	 * Handle Up key event
	 */
	private void moveUp(){
		
		if (screen==SCREEN_BUDDY_LIST || screen==SCREEN_CONTACT){
			
			// Inside the page only the selection moves; at the top row both indexes step back so
			// the page scrolls up.
			if(selectedIndex > topIndex){
				if(selectedIndex > 0 )
					selectedIndex--;
			}
			else if(topIndex>0){
				
				topIndex--;
				selectedIndex--;
			}
		}
		//Key up at chat screen scroll text up
		else if ( screen == SCREEN_CHATTER && chatScroll > 0){
			// The chat log scroll stops at the first line.
			chatScroll--;
		}
	}
	
	/**
	 * Handle SELECT key event
	 */
	private void selectBuddy(){			
		
		//start chat
		if (screen==SCREEN_BUDDY_LIST)
		{	
			startChatWithBuddy();
		}
		//send sms
		else if(screen==SCREEN_CHATTER){
			sendMessage();			
		}		
	}
	
	/**
	 * Display chat screen by clearing screen and display input form
	 */ 
	private void openChat(int index)
	{   
		//Clear the screen and show chat screen		
		input  = new InputForm(screenWidth-12,15) ;	
		// A new one-field form is built each time a chat opens, so any text typed earlier is
		// dropped.
		input.addItem("Enter message","ANY",200,"","NO");
		input.initialize();
		
		screen = SCREEN_CHATTER;
		
		showChatMenu();	
		
	}	
	
	/**
	 * Display soft key menu for chat screen
	 */
	private void showChatMenu()
	{
		softKeys.setSoftKey("Menu",0); // Show options menu		
		
		//Assign menu to show on soft key click
		String[] menuItems = new String[]{"Send","Close","Back"};
		
		// handleSoftKey reads these items by position: 0 Send, 1 Close, 2 Back.
		softKeys.setItems(menuItems);
		
		//Set soft key names
		softKeys.setSoftKey("Send",1 );
		softKeys.setSoftKey("Back",2);
	}
	
	private void showMainMenu(){
	
		screen = SCREEN_BUDDY_LIST;		
		showBuddyMenu();
	}
	
	/**
	 * Display soft key menu for buddy list screen
	 */
	private void showBuddyMenu()
	{  			
		softKeys.setSoftKey("Menu",0);// Show options menu
		
		//Assign menu to show on soft key click	
		String[] menuItems = new String[]{"Add buddy*","Edit Buddy","Delete buddy","Chat","Help","About","Exit"};	
		
		String[] subItems = new String[]{"New","From Contacts"};	
		
		softKeys.setSubItems(subItems);
		// handleSoftKey reads items by these positions 0 to 6, and reads the sub items (0 New, 1
		// From Contacts) only under item 0.
		softKeys.setItems(menuItems);		
		
	    softKeys.setSoftKey("",1 );
	    softKeys.setSoftKey("Exit",2);
	}
	
	/**
	 * Display options menu either for buddy list and chat screen
	 */
	private void showOptionsMenu()
	{
		// Opens the list at its first item; closeMenu later puts back the screen's own labels
		// through showBuddyMenu or showChatMenu.
		softKeys.resetIndex();
		softKeys.showItems = true;
		
		softKeys.setSoftKey("Select",0);
		softKeys.setSoftKey("",1);
		softKeys.setSoftKey("Cancel",2);
		
	}
	
	/**
	 * Event handler for soft key click
	 */
	private void handleSoftKey()
	{   
		// subItemIndex is read before closeMenu, which re-installs the menu items.
		int subIndex =  softKeys.subItemIndex;
		
		closeMenu();//close the soft key menu
		
		if(screen==SCREEN_CHATTER){
					
			if(softKeys.itemIndex == 0) 
				sendMessage();
			
			else if( softKeys.itemIndex == 1) 
				removeChat(chatIndex);		
				
			else if (softKeys.itemIndex == 2)
				showMainMenu();			
		}		
		else if(screen == SCREEN_BUDDY_LIST ){		
			
			// These item numbers follow the menuItems order set in showBuddyMenu.
			if(softKeys.itemIndex == 6)
				confirmExit();
			
			else if(softKeys.itemIndex == 5)			
				showInfoDialog("SMS CHAT\u00ffPat Sample pat.sample@mail.example"+
							   "\u00ffFor more information"+
						       "\u00ffPlease mail at pat.sample@mail.example "+
						       "\u00ffApplication Version: 1.0"+
						       "\u00ffApplication Release: 1.0","About Us");
			else if( softKeys.itemIndex == 4)			
				showInfoDialog("Select buddy you want to send the message.", "Instractions");
			
			else if( softKeys.itemIndex == 3)
				startChatWithBuddy(); 
			
			
			else if(softKeys.itemIndex == 0){
				
				//add buddy
				if(softKeys.showSubItems){
					
					// The sub list is closed before its action opens the form or the contact
					// screen.
					softKeys.showSubItems = false;
					
					if(subIndex==0)	
						showBuddyForm("Add Buddy",null); 	
					else if(subIndex==1)
						openContacts(); 	
				}			
			}			
			else if(softKeys.itemIndex ==1 && buddyNames!=null && buddyNames.length>0)
				showBuddyForm("Edit Buddy",new String[]{buddyNames[selectedIndex],buddyNumbers[selectedIndex]} );	
			
			else if(softKeys.itemIndex ==2)   			
				confirmDelete();	 
		}		
    }
	
	private void closeMenu(){
		
		softKeys.showItems = false;
			
		if(screen == SCREEN_BUDDY_LIST)
			showBuddyMenu();
		
		else if(screen ==SCREEN_CHATTER)	  						
			showChatMenu();		   
	}
	
	/// Returns the index of chat
	private int indexOfChat(String title)
	{
		// Matches the tab title exactly and returns -1 when no tab has it.
		for(int i=0;i<chatNames.size();i++)
		{
			if(chatNames.elementAt(i).toString().equals(title))
				return i;
		}
		
		return -1;	
	}
	
	/**
	 * Set chat index value
	 * @param title
	 */
	private void selectChat(String title)
	{		
		// Each title gets at most one tab; a new title is appended and becomes active, an existing
		// one is made active.
		if(chatNames==null || chatNames.size() == 0){
			
			chatNames.addElement(title);
			chatIndex = 0;		
		}
		else{ 
			int index = indexOfChat(title);
			if(index == -1){
				chatNames.addElement(title);
				chatIndex = chatNames.size()-1;
			}
			else
				chatIndex = index;
		}		
	}
	
	/**
	 * To draw the chat screen
	 * @param g
	 */
	private void drawChatScreen(Graphics g)
	{	
		int xOffset =1; 
		int yOffset = UiConstants.frameHeight+1;
		
		// Tabs are 60 px wide, and the start shifts left by 60 until the active tab fits; with
		// width 240 and chatIndex 4 it stops at -59, putting the active tab at x 181.
		while((60*(chatIndex+1))>(screenWidth-xOffset+1)){ xOffset = xOffset - 60;}
	
		//draw chat area
		g.setColor(UiConstants.blackColor);
		// Outline of the log area below the tab row.
		g.drawRect(1,yOffset+UiConstants.textLineHeight-1,screenWidth-2,screenHeight-yOffset-UiConstants.softKeyHeight-46);
		
		//draw user list
		for (int i=0;i<chatNames.size();i++)
		{    				
			// The active tab is drawn 1 px higher, in the dark red fill and font 3.
			int tmpYOff = 1;
			int fontType = 0;
			
			//Active user button
			if(i==chatIndex){				
				g.setColor(UiConstants.darkRedColor);
				fontType = 3;
				tmpYOff = 0;
			}
			//Inactive user button
			else{    				
				g.setColor(UiConstants.steelColor);				
			}    			
			//Round Layout		
			g.setClip(xOffset-1,yOffset-tmpYOff,60,UiConstants.textLineHeight);	
			g.fillRoundRect(xOffset-1,yOffset-tmpYOff,60,UiConstants.textLineHeight + 3,10,10);
			
			//Border    			
			g.setColor(UiConstants.blackColor);    			
			g.drawRoundRect(xOffset-1,yOffset-tmpYOff,59,UiConstants.textLineHeight + 3,10,10);    			
				
			//show username on tab
			BitmapFont.drawText(g,truncate(chatNames.elementAt(i).toString(),50,fontType),xOffset + 29,yOffset +1 -tmpYOff,Graphics.HCENTER, fontType );	 		
			
			xOffset = xOffset + 60;
			
			// Tabs past the right edge are not drawn.
			if(xOffset >= screenWidth)
				break;    			
		}
	
		drawChatHistory(g);
		
		// The form sits 34 px above the soft keys, matching the 35 px lower bound drawChatHistory
		// uses for the log.
		input.top = screenHeight-UiConstants.softKeyHeight-34; //space for text box
		input.paint(g);
		
	    if(input.values[input.getCurrentIndex()].length()>0) 
	    	softKeys.setSoftKey("Clear",2);
	    else
	    	softKeys.setSoftKey("Back", 2);
	}
	
	/**
	 * Returns the first prefix whose width reaches the limit, so the cut includes the character
	 * that crosses it; shorter text comes back whole.
	 */
	private static final String truncate(String text, int width, int fontSize)
	{    	
		int end = 0;
		boolean truncate = false;
		
		for (int i = 1; i < text.length(); i++)
		{    		
			if (BitmapFont.measureText(text.substring(0, i),fontSize ) >= width)
			{    			
				end = i;
				truncate = true;
				break;
			}    		
		}
		
		if(truncate)
			return text.substring(0, end);
		else
			return text;
	}
	
	/**
	 * Repaint the canvas periodically and start a pending buddy search
	 */
    public final void run()
    {    	
        // Runs forever: serviceRepaints finishes a pending paint before the next repaint is
        // queued, and the 400 ms sleep sets both the marquee speed and the delay before a search
        // starts.
        while(true)
        {        	
        	serviceRepaints();
			repaint(); 
			
			try{
				Thread.sleep(400);
				
			}catch(InterruptedException e){
				e.printStackTrace();
			}
            
			// A search starts only on a list screen and only when none is running; both flags are
			// set before the thread starts, so a later digit can schedule the next one.
			if(searchPending && !searching && (screen== SCREEN_BUDDY_LIST || screen == SCREEN_CONTACT))
			{				
				searchPending = false;
				searching = true;
				startSearch();
			}
		}	
	}
	
	/**
	 * Method called when send icon clicked to sending sms
	 */
	private void sendMessage()
	{
		// Commits a pending multi-tap character before the value is read, as the form's Done does.
		input.onKeyPress(0);
        
        String[] vals = input.getValues();
        
        if(vals[0].length()>0)
        {
    	    System.out.println(vals[0]);
    	    input.values[0] = "";
    	    
    	    // The number is looked up by the active tab's name, so a tab whose title is not a
    	    // buddy name gets no send and no log entry, though the field is still cleared.
    	    String contactNumber = getBuddyNumber(chatNames.elementAt(chatIndex).toString());
    	    
    	    if(contactNumber!=null) {
    	    	// The log entry is added right after SmsSender is constructed, without a result
    	    	// from it.
    	    	new SmsSender(contactNumber,vals[0]);
	       		appendChatLog(vals[0],"me");
	    	}
    	 }
	}
	
	/****************
	 * Called with a received sms
	 * @param msg
	 */
	public final void onMessageReceived(String msg)
	{
			int separator = msg.indexOf("@");
			int numberStart = msg.indexOf("//")+2;
			if(separator < 0 || numberStart > separator)
				return;
			
			//Get the buddy number from address
	        String buddyNum = msg.substring(numberStart,separator);
	        	        
	        //Get only short code if source number
	        if(buddyNum.indexOf(':')>=0)
	        	buddyNum = buddyNum.substring(0,buddyNum.indexOf(':'));
	        
	        //Get the message
	        String message = msg.substring(separator+1);
	        // An unknown sender is added as a buddy whose name is its own number.
	        String buddyName = resolveBuddy(buddyNum);
	      
	        selectChat(buddyName);
	        
	        System.out.println("currentTitleNO "+chatIndex);	        
	        // The chat screen opens, with a fresh form, when the list is showing or the sender was
	        // unknown; otherwise only the log changes.
	        if(screen == SCREEN_BUDDY_LIST || buddyNum.equals(buddyName))
	        {	        	
	        	if(buddyNum.equals(buddyName))
	        		openChat(1);	        	
	        	else
	        		openChat(0);	        			        	
	        }
	        // The text goes to the tab selectChat just made active.
	        appendChatLog(message,buddyName);
	}
	/**
	 * Find out the buddy index from buddy numbers
	 * @param buddyNum
	 * @return
	 */
	private int findBuddyIndex(String buddyNum)
	{
		// Only the trailing digits are compared: a stored "+15551234567" is cut to its last 10
		// characters to match an incoming "5551234567"; the first match wins.
		if(buddyNumbers!=null)
    	{    		
    		for (int i=0; i<buddyNumbers.length; i++)
    		{	 
    		   String tmpNum = buddyNumbers[i];
    		   if(tmpNum.length()>buddyNum.length())
           	     tmpNum = tmpNum.substring(tmpNum.length()-buddyNum.length());
           	 
    		   if (tmpNum.equals(buddyNum))
    		   {
    		     return i;
    		   }
    		}
    	}
		
		return -1;
	}
	/**
	 * Find the buddy name from buddy number if available if not return the number
	 * @param buddyNum
	 * @return
	 */
	private String resolveBuddy(String buddyNum)
	{
		String originalNum = buddyNum;
		
        // A '+' and the two characters after it are removed before matching; "+915551234" becomes
        // "5551234", and the cut happens only if at least one character is left.
        int plus = buddyNum.indexOf('+');
        if(plus>=0 && plus+3<buddyNum.length())
        	buddyNum = buddyNum.substring(plus+3);		
       
		// On the contact screen the arrays hold the phone's contacts: the stored buddies come back
		// first, as the Back key brings them.
		if(screen == SCREEN_CONTACT){
			topIndex = 0;
			selectedIndex = 0;
			loadBuddies();
		}
		
		int index = findBuddyIndex(buddyNum);
		// The selection stays while a form or a popup acts on the selected buddy.
		boolean moveSelection = screen != SCREEN_EDIT && !(dialog!=null && dialog.shown);
		
		if( index < 0)
		{
			// A new buddy is appended at the end, so the old length becomes its index.
			if(moveSelection) selectedIndex = buddyNames!=null?buddyNames.length:0;
			// The unstripped number is stored as both name and number.
			addBuddy(originalNum,originalNum);
		}
		else if(moveSelection)
			selectedIndex = index;
		
		if(index<0) 
			return originalNum;		
		else 
			return buddyNames[index];	
	}
	
	/**
	 * Add new buddy to buddy list
	 * @param name
	 * @param num
	 */
	private void addBuddy(String name,String num)
	{
		// Both arrays are rebuilt in the same order so indexes stay paired; duplicates are not
		// checked here.
		Vector names = new Vector();
        Vector numbers = new Vector();        
		
		if(buddyNames!=null)
		{
			for(int i=0; i<buddyNames.length; i++)
			{	
			   names.addElement(buddyNames[i]);	
			   numbers.addElement(buddyNumbers[i]);
			}
		}
		
		names.addElement(name);
		numbers.addElement(num);		
		
		buddyNames = new String[names.size()];
		buddyNumbers = new String[numbers.size()];
	    
		names.copyInto(buddyNames);
		numbers.copyInto(buddyNumbers);
		
		//save buddy record set
		saveBuddies();
		
		// Runs after the append so buddyCount and visibleRows include the new entry.
		updateScrollLimits();
		
	}
	
	private void updateScrollLimits(){
		
		if(buddyNames!=null && buddyNames.length>0)
		{
			 buddyCount = buddyNames.length;
			 // With a 320 px screen, 30 px frame, 30 px soft key bar and 34 px rows,
			 // (320-30-30)/34 gives 7 rows.
			 visibleRows = (screenHeight-UiConstants.frameHeight-UiConstants.softKeyHeight )/rowHeight;
			
			if(visibleRows>buddyCount)
				visibleRows = buddyCount;
		}
		else
		 visibleRows = buddyCount = 0;
	}
	
	/**
	 * Store all chat messages to render in chat screen
	 * @param message
	 * @param sender
	 */
	private void appendChatLog(String message,String sender)
	{
		if(chatLogs!=null && chatLogs.size()>chatIndex)
		{			
			String buff = chatLogs.elementAt(chatIndex).toString();
		
			if(buff.length()>0)
				buff = buff + "\u00ff";
				
			buff = buff + sender + "-> " + message;  
			chatLogs.setElementAt(buff, chatIndex);
		}
		else
		{
			// Pads empty logs for earlier tabs with no history; with chatIndex 2 and no logs it
			// adds "" and "" and puts the message at index 2.
			for(int i=0; i<chatIndex;i++)
			{
				if(chatLogs== null || chatLogs.size()<=i)
					chatLogs.addElement("");		
			}
						
			chatLogs.addElement(sender + "-> " + message);
		}		
	}
	
	/**
	 * Draw all chats on chat screen
	 * @param g
	 */
	private void drawChatHistory(Graphics g)
	{	
		int yOffset = UiConstants.frameHeight+UiConstants.textLineHeight + 4;
		
	   //draw chat area
	   if(chatLogs!=null && chatLogs.size()>chatIndex)
	   {		     	
		 // Draws the wrapped log from line chatScroll down to the lower bound; the y it returns
		 // marks how far the text reached.
		 int y = BitmapFont.drawTextLines(g,myPortal.instance.wrapText(chatLogs.elementAt(chatIndex).toString(),
				                                                                    3,screenWidth-8),
				                              chatScroll,3,
				                              yOffset,
				                              screenHeight-UiConstants.softKeyHeight-35,
				                              3);
		 
		 chatOverflow = y>=screenHeight-UiConstants.softKeyHeight-35; 
		 
		 //Show scrollbar
		 if(chatOverflow || chatScroll>0 )		 {
			   // One step past chatScroll is counted while more text lies below; otherwise the bar
			   // shows the current position as the end.
			   int total = chatScroll+1;
			   if(!chatOverflow)
				 total = chatScroll;		 
			   scrollBar.topMargin = UiConstants.frameHeight+UiConstants.textLineHeight + 1;
			   scrollBar.bottomMargin = UiConstants.softKeyHeight+35;
	           scrollBar.paint(g, total, chatScroll);
		 }		 
       }
	}
	
	/**
	 * To view prev chat
	 */
	private void previousChat()
	{
		// Switching tabs starts the new log at its first line.
		if(chatIndex>0) {
			chatIndex--;
			chatScroll = 0;
		}
	}
	
	/**
	 * To view next chat
	 */
	private void nextChat()
	{
		if( chatNames != null && chatNames.size()>0 && chatIndex < chatNames.size()-1) {
			chatIndex++;   
			chatScroll = 0;
		}
	}
	
	/**
	 * To find buddy number from buddy name
	 * @param name
	 * @return
	 */
	private String getBuddyNumber(String name)
	{
		// Exact name match; null when absent, which saveBuddy and addSelectedContact use as their
		// "name is new" test.
		if(buddyNames!=null)
		{			
			for(int index=0;index<buddyNames.length;index++)
			{
				if(buddyNames[index].equals(name))
					return buddyNumbers[index];
			}
		}
		
		return null;		
	}
	
	private void removeChat(int index){
		 
		 // The log at the same index goes too, keeping chatLogs aligned; the last tab becomes
		 // active, or with none left the buddy list returns.
		 chatNames.removeElementAt(index);
	     if(chatLogs!=null && chatLogs.size()>index) 
				chatLogs.removeElementAt(index);		
	    if(chatNames!=null && chatNames.size()>=1)
	    	chatIndex = chatNames.size()-1;		
	    else
	    	showMainMenu();
	}
	
	private void confirmExit(){
		
		// keyPressed exits when the left label of the shown popup is "Yes".
		dialog = new Popup("Are you sure want to exit the application ?","Exit"); 
		dialog.softKeys.setSoftKey("Yes", 0);
		dialog.softKeys.setSoftKey("No", 2);	
		dialog.setShown(true,true);
	}
	
	private void showInfoDialog(String message,String title){
		
		// Only a right key is set, so the left key just closes this popup.
		dialog = new Popup(message,title); 	
		dialog.softKeys.setSoftKey("Back", 2);
		dialog.setShown(true,false);
	}
	
	private void startChatWithBuddy(){
		
		//start chat
		if(buddyNames!=null && buddyNames.length>0 ){				
			  // openChat switches the screen first; selectChat then opens or creates the selected
			  // buddy's tab.
			  openChat(0);
			  selectChat(buddyNames[selectedIndex]);
		}
	}
	
	private void showBuddyForm( String title,String[] value){
		
		pendingTitle = title;
		
		input  = new InputForm(screenWidth-12,15) ;	
		// Name is limited to 20 characters and phone to 14.
		input.addItem("Name","ANY",20,"","NO");
		input.addItem("Phone No","PHONE_NUM",14,"","NO");
		input.initialize();
		
		if(value!=null){
			// Each prefilled field gets refreshDataFlag after its value is set directly.
			input.values[0]=value[0];input.refreshDataFlag(0);
			input.values[1] =  value[1]; input.refreshDataFlag(1);
		}
		
		screen=SCREEN_EDIT;
		showFormButtons();
		
	}
	
	private void openContacts(){
		// Contacts replace the buddy arrays in memory only; loadBuddies later restores them from
		// the store.
		loadNameList();
		
		screen = SCREEN_CONTACT;  
		topIndex = 0;
		selectedIndex = 0;	
		
		showContactsButtons();
	}
	
	private void showFormButtons(){		
		
		softKeys.setSoftKey("Done",0);	
		// Items are cleared so the left key acts as Done rather than opening a menu.
		softKeys.clearItems();
		softKeys.setSoftKey("Back",2);		
		
	}
	
	private void saveBuddy(String name, String phoneno){
		
		//add buddy		
		if(pendingTitle.equals("Add Buddy")){
			
			 // In add mode a name already in the list raises the Replace popup; confirming it
			 // updates that buddy's number through handlePhoneFormat.
			 if(getBuddyNumber(name)==null){
				 addBuddy(name,phoneno);	
				 showMainMenu();
			 }
			 else{
				 pendingName = name;
				 pendingNumber = phoneno;
				 showReplaceConfirm(name +" Already exist in your buddy list !. Are you sure want to replace "+name,  "CONFIRM" );		 
			 }
			 
		}	
		else
		{	
			boolean allowReplace = false;
			
			//check for existing buddy
			if( getBuddyNumber(name)==null)
				allowReplace = true;
			else 
			{
				// In edit mode keeping the selected buddy's own name is allowed; taking another
				// buddy's name raises the Replace popup.
				if(indexOfBuddy(name)==selectedIndex)	
					allowReplace = true;
				else
				{	
					pendingName = name;
					pendingNumber = phoneno;	
					showReplaceConfirm(name+" Already exist in your buddy list !. Are you sure want to replace "+name,  "CONFIRM" );
				}
			}	
			
		    if(allowReplace){
			   
		    	// The old name is kept so renameBuddy can find its tab after the slot is
		    	// overwritten.
		    	String oldBuddyName = buddyNames[selectedIndex]; 
		    	buddyNumbers[selectedIndex] =phoneno;	
		        buddyNames[selectedIndex] =name;
		       			    	      
		        showMainMenu();
		        saveBuddies();
		        
		        renameBuddy(oldBuddyName,name);
		    }		
		}		
	}
	private void showReplaceConfirm(String message ,String title){
		dialog = new Popup(message,title);
		dialog.softKeys.setSoftKey("Replace", 0);
		dialog.softKeys.setSoftKey("Cancel", 2);	
		dialog.setShown(true,true);
	}
	
	private void handlePhoneFormat(String buddyName, String phoneNo){
		System.out.println(phoneNo);
			
			// A contact number of "unknown" leads to the edit popup instead of being stored.
			if(phoneNo.equals("unknown"))
				showEditConfirm("Phone number unknown format do you want to edit this account?","Unknow format");
			else
			{  
				updateBuddyNumber(buddyName,phoneNo);		
				
				showMainMenu();
			}
	}
	private void updateBuddyNumber(String name, String number){
		
		// indexOfBuddy gives the row to update.
		int buddyIndex =  indexOfBuddy(name);
		buddyNumbers[buddyIndex]= number;
		
		saveBuddies();
	}
	
	private int indexOfBuddy(String name){
		
		// First exact name match; 0 when no name matches.
		for(int index=0;index<buddyNames.length;index++)
		{   
			if(buddyNames[index].equals(name))			
				return index;
		}		
		return 0;
	}
	
	private void confirmDelete(){
		
		if(buddyNames==null || buddyNames.length<=0)
			return ;
			
			// keyPressed deletes selectedIndex when the shown popup's left label is "Delete".
			dialog = new Popup("Are you sure want to delete "+buddyNames[selectedIndex]+" from your buddy list ?","Delete buddy");		
			dialog.softKeys.setSoftKey("Delete", 0);
			dialog.softKeys.setSoftKey("Cancel", 2);	
			dialog.setShown(true,true);
	}
	
	private void deleteBuddy(int index){	
		
		Vector names = new Vector();
        Vector numbers = new Vector();         
        
        // Copies every entry except index, keeping names and numbers paired.
        for (int i=0;i<buddyNames.length;i++)
        {
        	if(i!=index)
        	{
        		names.addElement(buddyNames[i]);
        		numbers.addElement(buddyNumbers[i]);
        	}
        }
        
        buddyNames = new String[names.size()];
        buddyNumbers = new String[numbers.size()];
            
        names.copyInto(buddyNames);
        numbers.copyInto(buddyNumbers); 
        
        // Both indexes step back one so they stay in range; deleting the 5th of 5 buddies while it
        // is selected leaves selection 3.
        if(topIndex>0) topIndex--;
        if(selectedIndex>0) selectedIndex--;
        
        saveBuddies();
        
        updateScrollLimits();
	}
	
	private void saveBuddies()
	{
		// The whole store is dropped and rewritten as "name|number" records; an empty list leaves
		// no store, which loadBuddies reads as an empty list.
		RecordStoreUtil.deleteStore(RecordStoreUtil.recordStoreName);
		
		if(buddyNames!=null && buddyNames.length>0)
        {	
            String[] tmp = new String[buddyNames.length];
            for (int i=0;i<tmp.length;i++)
            {
            	tmp[i] = buddyNames[i]+"|"+buddyNumbers[i];
            }
            
        	RecordStoreUtil.saveRecords(RecordStoreUtil.recordStoreName, tmp);
        }
	}
	
	private void loadBuddies()
	{ 
	    // Resets the soft keys to the buddy menu as well, through showMainMenu.
	    String[] name_numbers   = RecordStoreUtil.loadRecords(RecordStoreUtil.recordStoreName);
	    
	    setBuddies(name_numbers);
	    
	    showMainMenu();
	}
	
	private void loadNameList()
	{
	    // Contacts are expected in the same "name|number" form that setBuddies splits.
	    setBuddies(myPortal.instance.getNameList());	    
	}
	
	private void setBuddies(String[] buddies){
		
		if(buddies!=null)
		{  
			buddyNames = new String[buddies.length];
		    buddyNumbers = new String[buddies.length];
		   
			for (int i=0;i<buddies.length;i++)
		    {
			    // Splits at the first '|'; an entry without one gets a name and a null number.
			    if(buddies[i].indexOf('|')>=0){				    
				    buddyNames[i]  = buddies[i].substring(0,buddies[i].indexOf('|'));	
				    buddyNumbers[i]  = buddies[i].substring(buddies[i].indexOf('|')+1);
			    }
			    else
			    	buddyNames[i]  = buddies[i];
		    }
		}
		else buddyNames = buddyNumbers = null;	//a missing store is an empty list
		
		updateScrollLimits();
	}
	
	private void showContactsButtons(){
		
		softKeys.setSoftKey("Add",0);	
		softKeys.clearItems();
		softKeys.setSoftKey("Back",2);		
	}	
	private void addSelectedContact(){
		
		if(buddyNames==null || buddyNames.length<=0)
			return ;
		
		// The contact is captured before loadBuddies swaps the stored buddies back in.
		pendingName =  buddyNames[selectedIndex];
		pendingNumber = buddyNumbers[selectedIndex];			
		loadBuddies();		
		
		topIndex = 0;
		selectedIndex = 0;	
			
		// A name already stored raises the Replace popup, a number of "unknown" raises the edit
		// popup, and anything else is added directly.
		if(getBuddyNumber(pendingName)==null)  {
			
			if(pendingNumber.equals("unknown"))				
			    showEditConfirm("Phone number unknown format do you want to edit this account?","Unknow format");
			else
				addBuddy(pendingName, pendingNumber);
		}
		else{
			showReplaceConfirm(pendingName+" Already exist in your buddy list !. Are you sure want to replace "+pendingName,  "CONFIRM" );		 
		}
	}	
	private void showEditConfirm(String message ,String title){
		dialog = new Popup(message,title);
		dialog.softKeys.setSoftKey("Edit", 0);
		dialog.softKeys.setSoftKey("Cancel", 2);	
		dialog.setShown(true,true);
	}	
			
	private boolean validateForm(String[] values){
		
		// Blank fields are checked first; each check writes its own errorMessage.
		if(values[0]==null || values[1]==null || values[0].length()<=0 || values[1].length()<=0){
			
			errorMessage =  "Field should not blank";
			return false;
		}
		else if(!validateName(values[0]) || !validatePhone(values[1]))
			return false;
		else
			return true;
	}
	
	private boolean validateName(String name){
		// Rejects names that SymbolCheck.startsWithSymbol flags.
		if(SymbolCheck.startsWithSymbol(name)){			
			errorMessage =  "Special character are not allowed !";
			return false;
		}
		return true;
		
	}
	private boolean validatePhone(String phone){
		
		boolean isValid =  true;
		
		int start = 0;		
		// One leading '+' is allowed and every other character must be a digit; "+123" passes,
		// "12-3" fails, and "+" alone passes.
		if(phone.startsWith("+"))
			start =1;

		for(int index=start;index<phone.length();index++){
			
			if(!(phone.charAt(index)>='0' && phone.charAt(index)<='9')){
				errorMessage =  "Unkown format !";
				isValid = false;				
				break;
			}	
		}			
		
		return isValid;
	}	
	
	private void showMessage(String message ,String title){
		// No soft keys are set, so the left key closes it and the right key closes and clears it.
		dialog = new Popup(message,title);	
		dialog.setShown(true,true);
	}	
	
	private void renameBuddy(String oldName, String newName){
			
		  // Only the tab title changes; its log stays at the same index.
		  int index = indexOfChat(oldName);
	      if(index!=-1){
		       chatNames.setElementAt(newName, index);	
	      }
	}

	private void startSearch(){   
		
		// Each search runs on its own thread; this local worker is separate from the field of the
		// same name.
		Thread worker = new Thread(){

			public final void run(){
				// The prefix is the buffer's current character, lowercased.
				String prefix= keyBuffer.currentChar+"";	
			   
				prefix = prefix.toLowerCase();
				
				System.out.println(prefix);
				
				if( buddyNames != null){
					
					int start = selectedIndex + 1;
					
					// The search starts after the selection; from the second-to-last row or later
					// it starts at 0 instead.
					if(start >= buddyNames.length-1) start = 0;
					
					for(int i=start;i<buddyNames.length;i++){					
						
						if(buddyNames[i].trim().toLowerCase().startsWith(prefix)){	
							selectedIndex = i; 	 
						    // A match becomes the bottom visible row; with 7 rows a match at 10
						    // sets topIndex to 4, clamped at 0.
						    topIndex = selectedIndex-visibleRows+1;
							
						    if(topIndex<0) topIndex = 0;
						    break;   
						}
						else {
							if(i<buddyNames.length-1)
								continue;
							//wrap around once to the start of the list
							if(start>0){
								// Setting i to -1 lets the loop increment restart at 0, so the
								// list wraps once.
								i=-1;
								start = 0;
							}
							else
								break;
						}
							
					}
				}
				
				// Both flags are cleared when the thread ends, so run can start the next search.
				searching = false;
				searchPending = false;
			}   
		};   
		worker.start(); 
	}
	
}
