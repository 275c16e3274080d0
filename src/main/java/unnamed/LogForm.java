/*
 * Shows the licence text with a single Accept command of type OK. ZMS, as listener, decides what
 * accepting does, and tests hand acceptCommand to that listener directly.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.cynelor.midlet.ZMS;

// Licence screen: shown until its command accepts the licence.
public final class LogForm extends Form {
    public StringItem bodyText    = new StringItem(null, "ZMS is provided as is, without warranty of any kind. You use it at your own risk.\n\nSelect Accept to agree to these terms.\n");
    public Command acceptCommand;

    public LogForm(ZMS zms) {
    	super("License");
    	append(bodyText);

        acceptCommand = new Command("Accept", Command.OK, 1);
        addCommand(acceptCommand);
        setCommandListener(zms);
  	}
}
