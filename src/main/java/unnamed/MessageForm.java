/*
 * Displays one stored message in address and text fields, followed by Delete, Reply and Forward
 * image items. The constructor builds this layout once. showMessage then loads a record by id from
 * the ZMS store, labels the address field by message direction, and writes an incoming message
 * back as read the first time it is shown. All commands go to the ZMS listener.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.cynelor.midlet.ZMS;

public final class MessageForm extends BaseForm {
	private ZMS zms;
    private TextField toField;
    private TextField zmsField;
    private Command exitCommand;
    public int recordId;
    private Image[] images;
    private Image[] itemImages;
    private ImageItem[] imageItems;
    private Command[] commands;
    private String[] labels;
    private Font font;
    private int width;

    public MessageForm(ZMS zms) {
        
    	super(null);
    	this.zms = zms;
    	
    	font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		width = this.getWidth();

        // -1 means no message has been shown yet; showMessage replaces it with the id it loads.
        recordId = -1;
        
        toField = new TextField("TO:", "", 64, TextField.PHONENUMBER);
        toField.setPreferredSize(this.getWidth()-5, -1);
        
        zmsField = new TextField("ZMS:", "", 1024, TextField.ANY);

        append(toField);
        append(zmsField);

        
        images = new Image[3];
        // If an icon fails to load, the exception is only printed, and that entry and the ones
        // after it stay null when passed to createLabeledImage.
        try {
			images[0] = Image.createImage("/mail_delete.png");
			images[1] = Image.createImage("/mail_reply.png");
			images[2] = Image.createImage("/mail_forward.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

        labels = new String[4];
        labels[0] = "Delete";
        labels[1] = "Reply";
        labels[2] = "Forward";
        
        itemImages = new Image[3];
		imageItems = new ImageItem[3];
		commands = new Command[3];
		
        commands[0] = new Command("Delete", Command.ITEM, 1);
        commands[1] = new Command("Reply", Command.ITEM, 1);
        commands[2] = new Command("Forward", Command.ITEM, 1);
        
    	// Runs labels.length-1 = 3 times, so index i joins images[i], labels[i] and commands[i]
    	// into one image item.
    	for (int i = 0; i < labels.length-1; i++) {
			itemImages[i] = createLabeledImage(images[i], labels[i], font, width);
			imageItems[i] = new ImageItem(null, itemImages[i], ImageItem.LAYOUT_LEFT, null, Item.PLAIN);
			// Selecting the item fires this default command, which reaches zms through the item
			// command listener.
			imageItems[i].setDefaultCommand(commands[i]);
			imageItems[i].setItemCommandListener(zms);
			append(imageItems[i]);
		}
        
        
        exitCommand = new Command("Exit", Command.EXIT, 2);
        addCommand(exitCommand);
        setCommandListener(zms);
    }
    
    public final void showMessage(int number) {
        recordId = number;

        MessageRecord mr = new MessageRecord(zms.store.recordStore);

        MessageRecord srec = (MessageRecord) mr.findByKey(number);

        // The incoming flag picks the label: FROM: for received messages, TO: for sent ones.
        if (srec.incoming) {
        	toField.setLabel("FROM:");
        	
        	// first time shown: mark it read and write the record back
        	if (!srec.read) {
            	srec.read = true;
                byte[] rec = srec.toBytesWithId();
                RecordStore rs = zms.store.recordStore;
                try {
                	// Overwrites the same record id with the updated bytes; store errors are only
                	// printed, and the fields are still filled below.
                	rs.setRecord(number, rec, 0, rec.length);
                } catch (RecordStoreNotOpenException e) {
                	e.printStackTrace();
                } catch (InvalidRecordIDException e) {
                	e.printStackTrace(); 
                } catch (RecordStoreFullException e) {
                	e.printStackTrace(); 
                } catch (RecordStoreException e) {
                	e.printStackTrace(); 
                }
            }
        } else {
        	toField.setLabel("TO:");
        }
        
        zmsField.setLabel("ZMS:");
        
        toField.setString(srec.address);
        zmsField.setString(srec.text);
    }
    
    /**
     * Index 0 is Delete, 1 Reply and 2 Forward; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Item getItem(int i) {
		return imageItems[i];
	}

}
