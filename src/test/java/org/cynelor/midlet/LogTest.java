/*
 * Checks that a send with no number leaves one log entry, that the entry shows three text fields,
 * and that choosing its item 3 deletes the entry.
 */
package org.cynelor.midlet;

import static org.cynelor.midlet.Phone.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.MailDetailForm;
import unnamed.MailListForm;
import unnamed.MainMenuForm;

public class LogTest
{
    @Test
    public void aSendWithNoNumberIsLoggedShownAndDeleted()
    {
        send("no number", "");

        // Item 4 of the main menu lists the log.
        choose(mainMenu().getItem(4));
        MailListForm log = waitFor(MailListForm.class);
        assertEquals(1, log.count);
        choose(log.getItem(0));
        MailDetailForm entry = waitFor(MailDetailForm.class);
        assertEquals("RuntimeZip", ((StringItem) entry.get(0)).getText());
        assertEquals("91", ((StringItem) entry.get(1)).getText());
        assertEquals("No destination number to send to", ((StringItem) entry.get(2)).getText());

        // Item 3 deletes the entry and returns to the main menu.
        choose(entry.get(3));
        choose(waitFor(MainMenuForm.class).getItem(4));
        assertEquals(0, waitFor(MailListForm.class).count);
        exit();
    }
}
