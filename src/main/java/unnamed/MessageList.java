/*
 * Shows stored messages as a form of image items, one per record, each with a read or unread icon
 * and the first 10 characters of its text. loadMessages rebuilds the form from the record store.
 * The midlet handles both the Exit command and each item's Read command, and calls getItem and
 * getMessageId to map a chosen item's index back to its record id.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

import org.cynelor.midlet.ZMS;

public final class MessageList extends BaseForm {

    private ZMS midlet;

    private Storage storage;

    /**
     * Record ids kept parallel to items, so form index i maps to messageIds[i].
     */
    private int[] messageIds;

    /**
     * Number of messages from the last load.
     */
    public int count;

    private Image unreadIcon;

    private Image readIcon;

    private Image[] images;

    private ImageItem[] items;

    private Command[] commands;

    /**
     * Form width taken at construction and used to size each labeled image.
     */
    private int width;

    private Font font;

    private Command exitCommand;

    public MessageList(final ZMS midlet) {
        super(null);
        this.midlet = midlet;
        this.storage = midlet.store;
        this.unreadIcon = null;
        this.readIcon = null;

        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.width = super.getWidth();
        try {
            // If either icon fails to load it stays null and the error is only printed.
            this.unreadIcon = Image.createImage("/mail_get.png");
            this.readIcon = Image.createImage("/mail_open.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        this.exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(this.exitCommand);
        setCommandListener(midlet);
    }

    /**
     * Type 1 lists received messages and any other value lists sent ones. All arrays are replaced
     * and the form cleared, so indexes from an earlier load no longer apply.
     */
    public final void loadMessages(final int type) {
        super.deleteAll();

        final MessageRecord table = new MessageRecord(this.storage.recordStore);
        final Vector messages = (type == 1) ? table.listReceived() : table.listSent();
        this.count = messages.size();
        this.images = new Image[messages.size()];
        this.items = new ImageItem[messages.size()];
        this.commands = new Command[messages.size()];
        this.messageIds = new int[messages.size()];
        for (int i = 0; i < messages.size(); ++i) {
            final MessageRecord message = (MessageRecord) messages.elementAt(i);
            String text = message.text;
            // Labels keep at most 10 characters of the text.
            if (text.length() > 10) {
                text = text.substring(0, 10);
            }
            this.images[i] = BaseForm.createLabeledImage(message.read ? this.readIcon : this.unreadIcon, text, this.font, this.width);

            this.items[i] = new ImageItem(null, this.images[i], Item.LAYOUT_LEFT, null, Item.PLAIN);

            // Each item gets its own Read command as its default, so selecting the item sends that
            // command to the midlet.
            this.commands[i] = new Command("Read", Command.ITEM, 1);
            this.items[i].setDefaultCommand(this.commands[i]);
            this.items[i].setItemCommandListener(this.midlet);
            this.messageIds[i] = message.recordId;
            super.append(this.items[i]);
        }
    }

    public final Item getItem(final int index) {
        return this.items[index];
    }

    public final int getMessageId(final int index) {
        return this.messageIds[index];
    }
}
