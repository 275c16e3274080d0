/*
 * Walks main menu items 6 (licence), 7 (about) and 3 (close), checking that each screen returns to
 * the menu and that close ends the MIDlet.
 */
package org.cynelor.midlet;

import static org.cynelor.midlet.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.AboutForm;
import unnamed.LogForm;
import unnamed.MainMenuForm;

public class MainMenuTest
{
    @Test
    public void licenceCreditsAndClose()
    {
        MainMenuForm menu = mainMenu();

        choose(menu.getItem(6));
        command(waitFor(LogForm.class).acceptCommand);

        choose(waitFor(MainMenuForm.class).getItem(7));
        command(waitFor(AboutForm.class).exitCommand);

        choose(waitFor(MainMenuForm.class).getItem(3));
        // Ended once the emulator's current MIDlet is no longer this ZMS.
        waitUntil("ZMS ended", () -> MIDletBridge.getCurrentMIDlet() != zms);
    }
}
