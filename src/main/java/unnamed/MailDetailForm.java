/*
 * Detail form that show fills with the class, line and description of the stored Message whose
 * record ID it is given. Alongside these fields it offers an icon button bound to a Delete item
 * command and an Exit command, and both report to the midlet. recordId holds the ID of the entry
 * shown last, or -1 before the first call to show.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.cynelor.midlet.ZMS;

// Shows a single log entry and offers to delete it.
public final class MailDetailForm extends BaseForm
{
    private ZMS midlet;

    private StringItem classItem;
    private StringItem lineItem;
    private StringItem descriptionItem;

    private Command exitCommand;
    private Command deleteCommand;

    private Image deleteIcon;
    private Image deleteImage;
    private ImageItem deleteItem;
    private String deleteLabel;

    private Font font;

    private int width;

    public int recordId;    

    public MailDetailForm(ZMS m)
    {
        super(null);

        midlet = m;

        font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
        width = super.getWidth();

        recordId = -1;

        classItem = new StringItem("Class:", "");
        lineItem = new StringItem("Line:", "");
        descriptionItem = new StringItem("Description:", "");

        super.append(classItem);
        super.append(lineItem);
        super.append(descriptionItem);

        try
        {
            // If the icon fails to load, deleteIcon stays null and is passed on as null.
            deleteIcon = Image.createImage("/mail_delete.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        deleteLabel = "Delete";
        deleteCommand = new Command("Delete", Command.ITEM, 1);
        // The label is drawn with the small system font and sized to the form width.
        deleteImage = BaseForm.createLabeledImage(deleteIcon, deleteLabel,
                font, width);
        deleteItem = new ImageItem(null, deleteImage, Item.LAYOUT_LEFT,
                null, Item.PLAIN);
        // The default command makes selecting the image fire Delete through the midlet's item
        // listener.
        deleteItem.setDefaultCommand(deleteCommand);
        deleteItem.setItemCommandListener(midlet);
        super.append(deleteItem);

        exitCommand = new Command("Exit", Command.EXIT, 2);
        super.addCommand(exitCommand);
        super.setCommandListener(midlet);
    }

    public final void show(int i)
    {
        recordId = i;
        // A temporary Message serves only as the finder. The ID must name a stored entry, because
        // the result is cast and read without a null check.
        Message dummy = new Message(midlet.store.recordStore);
        Message msg = (Message)dummy.findByKey(i);
        classItem.setText(msg.className);
        lineItem.setText(Integer.toString(msg.line));
        descriptionItem.setText(msg.description);
    }
}
