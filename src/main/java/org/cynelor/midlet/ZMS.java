/*
 * Runs a messaging MIDlet: it builds every screen once, receives every command from them, and
 * switches the display between them. Screen commands reach commandAction(Command, Displayable),
 * which dispatches on the screen's type. Item presses reach commandAction(Command, Item), which
 * dispatches on the screen currently shown and then on the item's index. One Storage instance is
 * shared by the settings, the background loader, each sender thread and the record helpers used to
 * look up and delete messages. startApp must run before any command arrives, because it creates
 * the screens that both handlers compare against.
 */
package org.cynelor.midlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AboutForm;
import unnamed.ClearMenu;
import unnamed.ComposeBox;
import unnamed.ComposeForm;
import unnamed.LoaderThread;
import unnamed.LogForm;
import unnamed.MailDetailForm;
import unnamed.MailListForm;
import unnamed.MainMenuForm;
import unnamed.Message;
import unnamed.MessageForm;
import unnamed.MessageList;
import unnamed.MessageRecord;
import unnamed.Settings;
import unnamed.SmsSender;
import unnamed.Storage;

public class ZMS extends MIDlet implements CommandListener, ItemCommandListener
{
    
    private Display display = Display.getDisplay(this);
    private boolean firstRun = true;
    private LoaderThread loader;
    /**
     * Record store named ZSMS, shared by the settings, the loader thread, each sender thread and
     * the record helpers below.
     */
    public Storage store = new Storage("ZSMS");
    private Settings settings = new Settings(store);
    
    /**
     * Holds the screen that was showing when showAlert was called; the Alert branch of
     * commandAction switches back to it.
     */
    private Displayable returnScreen;
    
    private MainMenuForm mainMenu;
    private ComposeForm composeForm;
    private ComposeBox sendForm;
    private MessageList messageList;
    private MessageForm messageView;
    private LogForm licenseForm;
    private MailListForm logList;
    private MailDetailForm logEntryView;
    private ClearMenu clearMenu;
    private AboutForm aboutForm;
    private Alert alert;
    
    /**
     * Compose, reply and forward each replace this with a newly started sender. The compose form's
     * cancel and the recipient box's send both rely on it having been set on that path.
     */
    private SmsSender sendTask;
    
    
    /*
     MIDlet lifecycle
     */
    
    /**
     * Constructor.
     * Perform basic application setup.
     */
    public ZMS()
    {
    	// On the first launch no version record exists, so this writes the version and license
    	// defaults that startApp then reads.
    	settings.ensureDefaults();
    }
    
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        notifyDestroyed();
    }
    
    public void pauseApp()
    {
    }

    /**
     * Launch application after creation or when brought forward
     * by the system.
     */
    public void startApp() throws MIDletStateChangeException
    {
    	// Only initialise when first run, otherwise just continue.
    	if ( firstRun )
    	{
    	    // This single alert is reused by showAlert, which only swaps its text. An infinite
    	    // timeout keeps it up until a command arrives, and that command is routed to the Alert
    	    // branch of commandAction.
    	    alert = new Alert ("", "You receive a new ZMS", null, AlertType.INFO);
    	    alert.setTimeout(Alert.FOREVER);
    	    alert.setCommandListener(this);
    	    
    		// Prepare UI forms.
    		mainMenu = new MainMenuForm(this);
    		// Each screen is built once and kept for the life of the MIDlet; both handlers
    		// identify commands and items by comparing them with these instances.
    		composeForm = new ComposeForm(this);
    		sendForm = new ComposeBox(this);
    		messageList = new MessageList(this);
    		messageView = new MessageForm(this);
    		licenseForm = new LogForm(this);
    		logList = new MailListForm(this);
    		logEntryView = new MailDetailForm(this);
    		clearMenu = new ClearMenu(this);
    		aboutForm = new AboutForm(this);
    		
    		// Initial screen is force accept license.
    		if (settings.getLicense().equals("0"))
    		{
    			// A stored license value of "0" means not yet accepted, so the license screen is
    			// shown first; any command on it accepts the license and opens the main menu.
    			display.setCurrent(licenseForm);
    		}
    		else
    		{
    			// Show main menu.
    			display.setCurrent(mainMenu);
    		}
    		// Cleared so that a later startApp, after the platform resumes the MIDlet, keeps the
    		// existing screens and does not start a second loader.
    		firstRun = false;
    		
    		// Start the background loader thread.
    		loader = new LoaderThread(this, store);
    		loader.start();
    	}
    }
    
    
    /*
     Main UI - menu and submenu controller.
     */
    
    /** Respond to main menu commands */
    public void commandAction(Command command, Displayable displayable)
    {
        // Compose message options.
    	if (displayable instanceof ComposeForm)
    	{
            // Command 0 moves on to the recipient box; the typed text stays in the compose form
            // until a send or cancel clears it.
            if (command == composeForm.getCommand(0))
            {
            	display.setCurrent(sendForm);
            }
            if (command == composeForm.getCommand(1))
            {
            	// Cancel stops the sender started when the compose form was opened and empties
            	// both the text and the recipient fields, so the next message starts blank.
            	sendTask.halt();
            	composeForm.clear();
            	sendForm.clear();
            	display.setCurrent(mainMenu);
            }
    	}
    	
        // Recipient box options.
    	if (displayable instanceof ComposeBox)
    	{
            // Queues the compose form's text together with the recipient box's text as the
            // address, then clears both fields.
            if (command == sendForm.getCommand(0))
            {
            	// Add new message to send queue.
            	sendTask.queueSend(composeForm.getString(), sendForm.getText());
            	composeForm.clear();
            	sendForm.clear();
            	display.setCurrent(mainMenu);
            }
            if (command == sendForm.getCommand(1))
            {
            	display.setCurrent(composeForm);
            }
    	}
    	
        // Message inbox options.
    	if (displayable instanceof MessageList)
    	{
            // Any command on the inbox, message view, log list, log entry, clear menu or about
            // screen just returns to the main menu.
            display.setCurrent(mainMenu);
    	}
        
        // Message view window options.
    	if (displayable instanceof MessageForm)
    	{
            display.setCurrent(mainMenu);
    	}
    	
        // Log list window options.
    	if (displayable instanceof MailListForm)
    	{
            display.setCurrent(mainMenu);
    	}
    	
        // Log entry window options.
    	if (displayable instanceof MailDetailForm)
    	{
            display.setCurrent(mainMenu);
    	}
        
        // License window options.
    	if (displayable instanceof LogForm)
    	{
    		// Accept license
    		settings.acceptLicense();
    		// Show main menu.
            display.setCurrent(mainMenu);
    	}
        
        // Clear menu options.
    	if (displayable instanceof ClearMenu)
    	{
            display.setCurrent(mainMenu);
    	}
        
        // About window options.
    	if (displayable instanceof AboutForm)
    	{
            display.setCurrent(mainMenu);
    	}
        
        // Alert box options.
    	if (displayable instanceof Alert)
    	{
            // Restores the screen saved by showAlert, so the alert hands control back to whatever
            // it interrupted.
            display.setCurrent(returnScreen);
    	}
    }      
    
    /** 
     * Handle and respond to menu button presses. 
     * Each menu button is either associated with
     * a different form/target or performs a different
     * function depending on context.
     */
    public void commandAction(Command command, Item item)
    {
        // Main Menu button presses.
        if (display.getCurrent() instanceof MainMenuForm)
        {
        	// Opening compose starts a new sender thread bound to the compose form; prepare then
        	// resets the form for a new message.
        	if (item == mainMenu.getItem(0))
            {
    			// Launch send thread.
    			sendTask = new SmsSender(this, store, composeForm);
    			sendTask.start();
        		// Create a 'new' composeForm.
        		composeForm.prepare();
        		display.setCurrent(composeForm);
            }
        	
            if (item == mainMenu.getItem(1))
            {
            	// Items 1 and 2 share one list screen and differ only in the argument passed to
            	// loadMessages, so the list is refilled each time it is shown.
            	messageList.loadMessages(1);
               	display.setCurrent(messageList);
            }
        	
            if (item == mainMenu.getItem(2))
            {
            	messageList.loadMessages(2);
               	display.setCurrent(messageList);
            }
        	
            if (item == mainMenu.getItem(6))
            {
               	display.setCurrent(licenseForm);
            }
        	
            if (item == mainMenu.getItem(7))
            {
               	display.setCurrent(aboutForm);
            }
        	
            if (item == mainMenu.getItem(3))
            {
               	try {
					// destroyApp itself calls notifyDestroyed, so the MIDlet ends whether or not
					// it throws; the exception is ignored.
					destroyApp(false);
				} catch (MIDletStateChangeException e) {}
                notifyDestroyed();
            }
        	
            if (item == mainMenu.getItem(4))
            {
               	logList.refresh();
               	display.setCurrent(logList);
            }
        	
            if (item == mainMenu.getItem(5))
            {
               	display.setCurrent(clearMenu);
            }
        }
    	
        // Message list buttons.
        if (display.getCurrent() instanceof MessageList)
        {
        	// Matches the pressed item against each of the count entries and opens the message
        	// whose id sits at that index.
        	for(int i=0;i<messageList.count;i++)
        	{
	            if (item == messageList.getItem(i))
	            {
	               	messageView.showMessage(messageList.getMessageId(i));
	               	display.setCurrent(messageView);
	            }
        	}
        }
    	
        // Log list buttons.
        if (display.getCurrent() instanceof MailListForm)
        {
        	for(int i=0;i<logList.count;i++)
        	{
	            if (item == logList.getItem(i))
	            {
	            	logEntryView.show(logList.getMailId(i));
	               	display.setCurrent(logEntryView);
	            }
        	}
        }
    	
        // Message view buttons.
        if (display.getCurrent() instanceof MessageForm)
        {
            // Delete action
            if (item == messageView.getItem(0))
            {
            	// Deletes the shown record by its id and returns to the main menu, since the view
            	// no longer has anything to show.
            	int recordId = messageView.recordId;
            	store.delete(recordId);
               	display.setCurrent(mainMenu);
            }
            // Reply action
            if (item == messageView.getItem(1))
            {
            	// Reply looks up the shown record, starts a sender the way compose does, and fills
            	// only the recipient box with the record's address.
            	int recordId = messageView.recordId;
            	MessageRecord newMsg, msgRecord;
            	newMsg = new MessageRecord(store.recordStore);
            	msgRecord = (MessageRecord) newMsg.findByKey(recordId);
    			// Launch send thread.
    			sendTask = new SmsSender(this, store, composeForm);
    			sendTask.start();
            	sendForm.setText(msgRecord.address);
               	display.setCurrent(composeForm);
            }
            // Forward action
            if (item == messageView.getItem(2))
            {
            	// Forward mirrors reply: the record's text goes into the compose form, and the
            	// recipient box is left as it is.
            	int recordId = messageView.recordId;
            	MessageRecord newMsg, msgRecord;
            	newMsg = new MessageRecord(store.recordStore);
            	msgRecord = (MessageRecord) newMsg.findByKey(recordId);
    			// Launch send thread.
    			sendTask = new SmsSender(this, store, composeForm);
    			sendTask.start();
            	composeForm.setString(msgRecord.text);
               	display.setCurrent(composeForm);
            }
        }
        // Log entry buttons: delete the shown entry.
        if (display.getCurrent() instanceof MailDetailForm)
        {
        	// Any item on the log entry screen deletes the entry it shows and returns to the main
        	// menu.
        	int recordId = logEntryView.recordId;
        	store.delete(recordId);
           	display.setCurrent(mainMenu);
		}
		
        // Clear menu buttons.
		if (display.getCurrent() instanceof ClearMenu)
        {
	        // Items 0 and 1 delete received and sent message records, item 2 deletes every log
	        // message, and item 3 does all three in turn.
	        if (item == clearMenu.getItem(0))
	        {
	        	MessageRecord doClear = new MessageRecord(store.recordStore);
	        	doClear.deleteReceived();
	           	display.setCurrent(mainMenu);
	        }
	        if (item == clearMenu.getItem(1))
	        {
	        	MessageRecord doClear = new MessageRecord(store.recordStore);
	        	doClear.deleteSent();
	           	display.setCurrent(mainMenu);
	        }
	        if (item == clearMenu.getItem(2))
	        {
	        	Message doClear = new Message(store.recordStore);
	        	doClear.deleteAll();
	           	display.setCurrent(mainMenu);
	        }
	        if (item == clearMenu.getItem(3))
	        {
	        	MessageRecord doClear = new MessageRecord(store.recordStore);
	        	doClear.deleteReceived();
	        	doClear.deleteSent();
	        	Message logClear = new Message(store.recordStore);
	        	logClear.deleteAll();
	           	display.setCurrent(mainMenu);
	        }
        }
    }
    
    /**
     * Show an alert 
     * with the given string as content.
     * 
     * @param content the alert message text.
     */
    public final void showAlert(String content)
    {
    	// Save current screen
    	returnScreen = display.getCurrent();
        // Replace the alert message text.
        alert.setString(content);
        // (Re-)Display the alert window.
        display.setCurrent(alert);
    }
}
