/*
 * Checks each clear-menu item against counts read straight from the record store: 0 clears
 * received messages, 1 sent messages, 2 the log, and 3 all three.
 */
package org.cynelor.midlet;

import static org.cynelor.midlet.Phone.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ClearMenu;
import unnamed.MessageRecord;

public class ClearTest
{
    // Received, sent and log records in the store.
    private static String counts()
    {
        MessageRecord messages = new MessageRecord(zms.store.recordStore);
        return messages.listReceived().size() + " " + messages.listSent().size() + " "
            + log().size();
    }

    private static void clear(int item)
    {
        // Item 5 opens the clear menu; the last call waits for the main menu to come back.
        choose(mainMenu().getItem(5));
        choose(waitFor(ClearMenu.class).getItem(item));
        mainMenu();
    }

    @Test
    public void eachClearRemovesJustWhatItNames()
    {
        for (int i = 0; i < 3; i++)
        {
            // A send with a number comes back, adding one sent and one received message; a send
            // with no number adds only one log entry.
            send("kept " + i, "555000" + i);
            send("failed " + i, "");
        }
        assertEquals("3 3 3", counts());

        clear(0);
        assertEquals("0 3 3", counts());
        clear(1);
        assertEquals("0 0 3", counts());
        clear(2);
        assertEquals("0 0 0", counts());

        send("again", "5550009");
        send("failed again", "");
        send("failed once more", "");
        // One delivered send and two failed ones give 1 received, 1 sent and 2 logged.
        assertEquals("1 1 2", counts());
        clear(3);
        assertEquals("0 0 0", counts());
    }
}
