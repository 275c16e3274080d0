/*
 * Drives the compose flow on the emulated phone. It checks the size in the editor's title, sends
 * to a number and reads the message back from the sent list. It also covers the alert and the cut
 * when the compressed text passes 133 bytes, and Cancel emptying both text boxes.
 */
package org.cynelor.midlet;

import static org.cynelor.midlet.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.ComposeBox;
import unnamed.ComposeForm;
import unnamed.MainMenuForm;
import unnamed.MessageForm;
import unnamed.MessageList;

public class ComposeTest
{
    @Test
    public void writeSeeTheSizeAndSend()
    {
        choose(mainMenu().getItem(0));
        ComposeForm editor = waitFor(ComposeForm.class);
        String text = "hello hello, ZMS";
        editor.setString(text);
        // Expects the character count, 16, beside the length of the text deflated by java.util.zip
        // at level 9.
        String size = "SMS (16) ZMS(" + zlib(text.getBytes(), 9).length + "):";
        // Polled until ZMS shows it.
        waitUntil(size, () -> size.equals(editor.getTitle()));

        command(editor.getCommand(0));
        // Command 1 of the number box goes back to the editor, and Next there opens the number box
        // again.
        command(waitFor(ComposeBox.class).getCommand(1));
        command(waitFor(ComposeForm.class).getCommand(0));
        ComposeBox to = waitFor(ComposeBox.class);
        to.setString("5551234");
        command(to.getCommand(0));
        // The message comes back to this phone, which announces it.
        dismissAlert("You receive a new ZMS");

        // Item 2 lists the sent messages.
        choose(waitFor(MainMenuForm.class).getItem(2));
        MessageList sent = waitFor(MessageList.class);
        assertEquals(1, sent.count);
        choose(sent.getItem(0));
        MessageForm view = waitFor(MessageForm.class);
        // The view shows the recipient in item 0 and the text in item 1.
        assertEquals("TO:", view.get(0).getLabel());
        assertEquals("5551234", ((TextField) view.get(0)).getString());
        assertEquals(text, ((TextField) view.get(1)).getString());
        exit();
    }

    @Test
    public void aTextTooLargeIsCutBackUntilItFits()
    {
        choose(mainMenu().getItem(0));
        ComposeForm editor = waitFor(ComposeForm.class);
        StringBuilder text = new StringBuilder();
        // Seed 7 gives the same 300 letters on every run, and random letters compress too poorly
        // to fit.
        Random random = new Random(7);
        while (text.length() < 300)
        {
            text.append((char) ('a' + random.nextInt(26)));
        }
        editor.setString(text.toString());
        dismissAlert("Maximum ZMS size (133) reached");

        waitFor(ComposeForm.class);
        waitUntil("the text cut", () -> editor.getString().length() < 300);
        String kept = editor.getString();
        // The kept text must be a prefix that fits in 133 bytes, and one more character must not
        // fit.
        assertTrue(text.toString().startsWith(kept));
        assertTrue(zlib(kept.getBytes(), 9).length <= 133);
        assertTrue(zlib(text.substring(0, kept.length() + 1).getBytes(), 9).length > 133);
        String size = "SMS (" + kept.length() + ") ZMS(" + zlib(kept.getBytes(), 9).length + "):";
        waitUntil(size, () -> size.equals(editor.getTitle()));
        // Cancel goes back to the main menu.
        command(editor.getCommand(1));
        waitFor(MainMenuForm.class);
    }

    @Test
    public void cancelEmptiesBothBoxes()
    {
        choose(mainMenu().getItem(0));
        ComposeForm editor = waitFor(ComposeForm.class);
        editor.setString("not sent");
        // 8 is the length of "not sent".
        waitUntil("the size shown", () -> editor.getTitle().startsWith("SMS (8)"));
        command(editor.getCommand(0));
        ComposeBox to = waitFor(ComposeBox.class);
        to.setString("5551234");
        // Back from the number box to the editor, whose Cancel ends composing.
        command(to.getCommand(1));
        command(waitFor(ComposeForm.class).getCommand(1));

        waitFor(MainMenuForm.class);
        assertEquals("", editor.getString());
        assertEquals("", to.getString());
        // the halted sender still ends the 50 ms round it is in
        pause(100);
    }
}
