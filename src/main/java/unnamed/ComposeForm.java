/*
 * Text box where the message is written. Its Next and Cancel commands go to the ZMS listener,
 * which tells them apart through getCommand. setSizeInfo replaces the title with whatever size
 * text the caller passes.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.cynelor.midlet.ZMS;

// Text box for writing the message; its title shows the text's size.
public final class ComposeForm extends TextBox
{
    private static final String TITLE = "ZMS:";

    private Command[] commands;

    public ComposeForm(ZMS zms)
    {
        // Holds at most 1024 characters of any kind and starts empty.
        super(TITLE, "", 1024, TextField.ANY);

        commands = new Command[2];
        commands[0] = new Command("Next", Command.OK, 1);
        commands[1] = new Command("Cancel", Command.EXIT, 2);

        super.addCommand(commands[0]);
        super.addCommand(commands[1]);

        super.setCommandListener(zms);
    }

    /**
     * Index 0 is Next and 1 is Cancel; any other index throws.
     */
    public final Command getCommand(int i)
    {
        return commands[i];
    }

    public final void clear()
    {
        super.setString("");
        // Resetting the title as well drops the size text that setSizeInfo put there.
        super.setTitle(TITLE);
    }

    // Readies the box for a new message.
    public final void prepare()
    {
        clear();
    }

    public final void setSizeInfo(String s)
    {
        super.setTitle(s);
    }
}
