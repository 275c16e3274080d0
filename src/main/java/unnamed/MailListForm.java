/*
 * Each call to refresh rebuilds one icon button for every stored Message, labelled with up to the
 * first 10 characters of its description, and all of them report to the midlet. The parallel
 * arrays are indexed by list position, so getItem(i) and getMailId(i) map a selected button to its
 * record ID. Those arrays are null until the first refresh, so refresh must run before either
 * getter.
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

// Lists the stored error log entries as icon buttons.
public final class MailListForm extends BaseForm
{
    private ZMS midlet;
    private Storage storage;
    private Command[] commands;
    private Command exitCommand;

    private Image[] images;
    private Image openIcon;
    private Font font;

    private int width;

    /**
     * mailIds[i] is the record ID of the entry shown at position i.
     */
    private int[] mailIds;

    private ImageItem[] imageItems;

    /**
     * Number of entries loaded by the last refresh.
     */
    public int count;

    public MailListForm(ZMS midlet)
    {
        super(null);

        this.midlet = midlet;
        storage = midlet.store;

        openIcon = null;

        font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
        width = super.getWidth();

        try
        {
            // On a load failure openIcon stays null.
            openIcon = Image.createImage("/mail_open.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        exitCommand = new Command("Exit", Command.EXIT, 1);
        super.addCommand(exitCommand);
        super.setCommandListener(midlet);
    }

    public final void refresh()
    {
        // Removing all items first keeps repeated refreshes from stacking duplicate buttons.
        super.deleteAll();

        Message dummy = new Message(storage.recordStore);
        Vector msgs = dummy.loadAll();
        count = msgs.size();

        images = new Image[msgs.size()];
        imageItems = new ImageItem[msgs.size()];
        commands = new Command[msgs.size()];
        mailIds = new int[msgs.size()];

        for (int i = 0; i < msgs.size(); i++)
        {
            Message msg = (Message) msgs.elementAt(i);

            String label = msg.description;
            // For example, "Connection refused" becomes "Connection".
            if (label.length() > 10) { label = label.substring(0, 10); }
            images[i] = BaseForm.createLabeledImage(openIcon, label, font, width); 
            imageItems[i] = new ImageItem(null, images[i], Item.LAYOUT_LEFT,
                    null, Item.PLAIN);
            // Each button gets its own Read command instance.
            commands[i] = new Command("Read", Command.ITEM, 1);

            imageItems[i].setDefaultCommand(commands[i]);
            imageItems[i].setItemCommandListener(midlet);
            mailIds[i] = msg.recordId;

            super.append(imageItems[i]);
        }
    }

    public final Item getItem(int i)
    {
        return imageItems[i];
    }

    /**
     * Positions follow the order that loadAll returned.
     */
    public final int getMailId(int i)
    {
        return mailIds[i];
    }
}
