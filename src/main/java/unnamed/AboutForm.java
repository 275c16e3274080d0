/*
 * Shows a fixed credits text on a form with a single Exit command, whose presses go to the ZMS
 * instance given to the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.cynelor.midlet.ZMS;

public final class AboutForm extends Form { 
    public StringItem bodyText    = new StringItem(null, "Thanks to someone@mail.example for JZlib (http://www.jcraft.com/jzlib/)\n\nThanks to Open Clip Art Library (www.openclipart.org) for images and icons.\n");
    public Command exitCommand;

    public AboutForm(ZMS zms) {
    	super(null);
    	append(bodyText);

        exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(exitCommand);
        // Exit is not handled here; the ZMS listener decides what pressing it does.
        setCommandListener(zms);
  	}
}
