/*
 * A phone-number text box offering Send and Back commands whose events go to the midlet passed in.
 * A cached copy of the entered string is refreshed on every read and kept in step on clear and
 * set.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.cynelor.midlet.ZMS;

// Text box for entering the recipient's phone number.
public final class ComposeBox extends TextBox
{
    private String text;

    private Command[] commands;

    public ComposeBox(ZMS zms)
    {
        // Input is capped at 512 characters, and the PHONENUMBER constraint limits what the user
        // can type.
        super("TO:", "", 512, TextField.PHONENUMBER);

        text = "";
        commands = new Command[2];
        commands[0] = new Command("Send", Command.EXIT, 1);
        commands[1] = new Command("Back", Command.EXIT, 2);

        super.addCommand(commands[0]);
        super.addCommand(commands[1]); 

        super.setCommandListener(zms);
    }

    /**
     * Index 0 is Send and index 1 is Back; any other index throws ArrayIndexOutOfBoundsException.
     */
    public final Command getCommand(int i)
    {
        return commands[i];
    }

    public final void clear()
    {
        text = "";
        super.setString("");
    }

    public final String getText()
    {
        // The text is re-read from the box so that it reflects the user's edits.
        text = super.getString();
        return text;
    }

    public final void setText(String s)
    {
        text = s;
        super.setString(text);
    }
}
