/*
 * Drives the MIDlet through the Phone helpers to check received messages. Each test delivers
 * messages, then works the menus and screens. The assertions read the record store directly
 * through received and find, so they check what was stored rather than what a screen shows. The
 * tests cover three things: a delivered message is stored unread, opening one shows its sender and
 * text and marks only it read, and the message screen's items reply, forward and delete.
 */
package org.cynelor.midlet;

import static org.cynelor.midlet.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.AboutForm;
import unnamed.ComposeBox;
import unnamed.ComposeForm;
import unnamed.MainMenuForm;
import unnamed.MessageForm;
import unnamed.MessageList;
import unnamed.MessageRecord;

public class ReceiveTest
{
    private static Vector received()
    {
        // A new MessageRecord is built over the record store on every call, so each lookup sees
        // what the MIDlet has stored by then.
        return new MessageRecord(zms.store.recordStore).listReceived();
    }

    private static MessageRecord find(String text)
    {
        Vector all = received();
        for (int i = 0; i < all.size(); i++)
        {
            MessageRecord message = (MessageRecord) all.elementAt(i);
            // The first match wins; null comes back when no stored text matches, which the delete
            // test asserts.
            if (message.text.equals(text)) { return message; }
        }
        return null;
    }

    // Opens the received message at the given place of Read ZMS.
    private static MessageForm open(int index)
    {
        choose(mainMenu().getItem(1));
        choose(waitFor(MessageList.class).getItem(index));
        return waitFor(MessageForm.class);
    }

    @Test
    public void aZmsArrivesInflatedAndUnread() throws Exception
    {
        // The message arrives while the screen from menu item 7 is up, and the test then leaves
        // that screen with its exit command.
        choose(mainMenu().getItem(7));
        deliver("5550001", "arrived whole, arrived whole");
        dismissAlert("You receive a new ZMS");
        command(waitFor(AboutForm.class).exitCommand);

        MessageRecord message = find("arrived whole, arrived whole");
        assertEquals("5550001", message.address);
        assertFalse(message.read);
    }

    @Test
    public void readZmsListsNewestFirstAndMarksWhatIsShown() throws Exception
    {
        mainMenu();
        deliver("5550002", "older one");
        dismissAlert("You receive a new ZMS");
        deliver("5550003", "newer one");
        dismissAlert("You receive a new ZMS");

        // Index 0 shows the sender 5550003, so the newer delivery is listed first.
        MessageForm view = open(0);
        assertEquals("FROM:", view.get(0).getLabel());
        assertEquals("5550003", ((TextField) view.get(0)).getString());
        assertEquals("newer one", ((TextField) view.get(1)).getString());
        assertTrue(find("newer one").read);
        assertFalse(find("older one").read);
        exit();

        // The list opened by menu item 2 is expected to hold nothing here.
        choose(mainMenu().getItem(2));
        assertEquals(0, waitFor(MessageList.class).count);
        exit();
        // the lists and lookups leave no listener on the store
        assertEquals(0, storeListeners());
    }

    @Test
    public void deleteReplyAndForward() throws Exception
    {
        mainMenu();
        deliver("5550004", "pass it on");
        dismissAlert("You receive a new ZMS");

        // Item 1 leads to a compose form whose first command opens a box already holding the
        // sender's number.
        choose(open(0).getItem(1));
        ComposeForm editor = waitFor(ComposeForm.class);
        command(editor.getCommand(0));
        ComposeBox to = waitFor(ComposeBox.class);
        assertEquals("5550004", to.getString());
        command(to.getCommand(1));
        command(waitFor(ComposeForm.class).getCommand(1));

        // Item 2 carries the message text into a compose form unchanged.
        choose(open(0).getItem(2));
        assertEquals("pass it on", waitFor(ComposeForm.class).getString());
        command(editor.getCommand(1));

        // The count is taken just before deleting, so the check holds whatever messages earlier
        // deliveries left in the store.
        int count = received().size();
        choose(open(0).getItem(0));
        waitFor(MainMenuForm.class);
        assertEquals(count - 1, received().size());
        assertEquals(null, find("pass it on"));
    }
}
