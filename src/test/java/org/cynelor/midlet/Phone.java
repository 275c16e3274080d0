package org.cynelor.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.zip.Deflater;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.RecordStoreImpl;

import unnamed.ComposeBox;
import unnamed.ComposeForm;
import unnamed.LogForm;
import unnamed.MainMenuForm;
import unnamed.Message;

// Runs ZMS in MicroEmulator's headless host and drives it through ZMS's
// own listeners, with the items and commands of the screens it shows.
public final class Phone
{
    public static ZMS zms;

    // Launches ZMS on a memory record store that lasts as long as this JVM.
    public static ZMS launch()
    {
        if (zms == null)
        {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                ZMS.class.getName() });
        }
        else
        {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        zms = (ZMS) MIDletBridge.getCurrentMIDlet();
        return zms;
    }

    // The main menu: the first call launches ZMS and accepts its licence.
    public static MainMenuForm mainMenu()
    {
        if (zms == null)
        {
            launch();
            command(waitFor(LogForm.class).acceptCommand);
        }
        return waitFor(MainMenuForm.class);
    }

    public static Displayable current()
    {
        return Display.getDisplay(zms).getCurrent();
    }

    // Waits until the screen shown is of the given type.
    public static <T> T waitFor(Class<T> type)
    {
        waitUntil("a " + type.getSimpleName() + " shown", () -> type.isInstance(current()));
        return type.cast(current());
    }

    public static void waitUntil(String what, Callable<Boolean> condition)
    {
        long end = System.currentTimeMillis() + 5000;
        try
        {
            while (!condition.call())
            {
                if (System.currentTimeMillis() > end)
                {
                    fail("waited in vain for " + what + "; shown: " + current());
                }
                pause(20);
            }
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    // Dismisses the alert shown, after checking its text.
    public static void dismissAlert(String text)
    {
        Alert alert = waitFor(Alert.class);
        assertEquals(text, alert.getString());
        command(Alert.DISMISS_COMMAND);
        waitUntil("the alert gone", () -> !(current() instanceof Alert));
    }

    // Writes and sends a ZMS from the main menu: with a number it comes
    // back, with none the failure is logged.
    public static MainMenuForm send(String text, String number)
    {
        MainMenuForm menu = mainMenu();
        int logged = log().size();
        choose(menu.getItem(0));
        ComposeForm editor = waitFor(ComposeForm.class);
        editor.setString(text);
        command(editor.getCommand(0));
        ComposeBox to = waitFor(ComposeBox.class);
        to.setString(number);
        command(to.getCommand(0));
        if (number.length() > 0)
        {
            dismissAlert("You receive a new ZMS");
        }
        else
        {
            waitUntil("the failure logged", () -> log().size() > logged);
        }
        return waitFor(MainMenuForm.class);
    }

    public static Vector log()
    {
        return new Message(zms.store.recordStore).loadAll();
    }

    // The listeners on ZMS's record store, which each kept-updated
    // enumeration adds until it is destroyed.
    public static int storeListeners() throws Exception
    {
        Field listeners = RecordStoreImpl.class.getDeclaredField("recordListeners");
        listeners.setAccessible(true);
        Vector all = (Vector) listeners.get(zms.store.recordStore);
        return all == null ? 0 : all.size();
    }

    // Another phone sends a ZMS to port 6677 from the given number.
    public static void deliver(String number, String text) throws IOException
    {
        MessageConnection connection =
            (MessageConnection) Connector.open("sms://" + number + ":6677");
        BinaryMessage message =
            (BinaryMessage) connection.newMessage(MessageConnection.BINARY_MESSAGE);
        message.setPayloadData(zlib(text.getBytes(), 9));
        connection.send(message);
        connection.close();
    }

    public static byte[] zlib(byte[] data, int level)
    {
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        byte[] out = new byte[data.length + 64];
        int length = deflater.deflate(out);
        deflater.end();
        return Arrays.copyOf(out, length);
    }

    // Gives a command on the screen shown.
    public static void command(Command command)
    {
        Displayable shown = current();
        onEventThread(() -> zms.commandAction(command, shown));
    }

    // The Exit of a screen whose command is its own: ZMS takes any as that.
    public static MainMenuForm exit()
    {
        command(null);
        return waitFor(MainMenuForm.class);
    }

    // Chooses an item of the screen shown.
    public static void choose(Item item)
    {
        onEventThread(() -> zms.commandAction(null, item));
    }

    // Runs ZMS's listener on the emulator's event thread, as a key would:
    // the screens it sets are shown once it returns.
    private static void onEventThread(Runnable action)
    {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(zms).callSerially(() ->
        {
            action.run();
            done.countDown();
        });
        waitUntil("the command done", () -> done.getCount() == 0);
    }

    public static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }
}
