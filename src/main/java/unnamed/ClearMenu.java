/*
 * Builds the clear-data menu as four labelled image items, each with its own default command and
 * the MIDlet as item listener, plus an Exit command handled at screen level. The MIDlet tells the
 * items apart by their getItem index, so the order set here (received, sent, log, all) is what its
 * clear branches rely on.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

import org.cynelor.midlet.ZMS;

/**
 * Clear menu screen.
 *
 */

public final class ClearMenu extends BaseForm
{
	private Image[] icons;
	private Image[] itemImages;
	private ImageItem[] items;
	private Command[] commands;
	private String[] labels;
	
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int width = super.getWidth();

	private Command exitCommand;
	
	/**
	 * Constructor.
	 * 
	 * @param parent pointer to encompassing MIDlet.
	 */
	public ClearMenu(ZMS parent)
	{
		super(null);
		
		icons = new Image[4];
		// All four entries use the same icon. A failed load is ignored, the slots stay null, and
		// createLabeledImage receives them as they are.
		try {
				icons[0] = Image.createImage("/mail_open.png");
				icons[1] = Image.createImage("/mail_open.png");
				icons[2] = Image.createImage("/mail_open.png");
				icons[3] = Image.createImage("/mail_open.png");
		} catch (IOException e) {
		}
		labels = new String[4];
		labels[0] = "Clear Received";
		labels[1] = "Clear Sent";
		labels[2] = "Clear Log";
		labels[3] = "Clear All";
		
		itemImages = new Image[4];
		items = new ImageItem[4];
		commands = new Command[4];
		commands[0] = new Command("Received", Command.ITEM, 1);
		commands[1] = new Command("Sent", Command.ITEM, 1);
		commands[2] = new Command("Log", Command.ITEM, 1);
		commands[3] = new Command("All", Command.ITEM, 1);
		
		for(int i=0;i<4;i++)
		{
			itemImages[i] = createLabeledImage(icons[i], labels[i], font, width);
			items[i] = new ImageItem(null, itemImages[i], ImageItem.LAYOUT_LEFT, null, Item.PLAIN);
			items[i].setDefaultCommand(commands[i]);
			items[i].setItemCommandListener(parent);
			this.append(items[i]);
		}
		
		exitCommand = new Command("Exit", Command.EXIT, 1);
		this.addCommand(exitCommand);
		this.setCommandListener(parent);
	}
	
	/**
	 * Indexes 0 to 3 follow the label order; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Item getItem(int id)
	{
		return items[id];
	}
}
