/*
 * A polling thread with two states. In state 0 it checks the compose form every 50 ms. When the
 * text has changed, it compresses the text to measure it and shows the raw and compressed lengths.
 * If the compressed size exceeds 133 bytes, it alerts the user and trims characters until the text
 * fits. queueSend switches to state 1. The next pass then compresses the queued text and sends it
 * as a binary SMS to the address on port 6677. It saves a sent MessageRecord on success or an
 * error Message on failure, and then ends the loop.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

import org.cynelor.midlet.ZMS;

// Background thread that keeps the compressed size of the composed
// text within limits and compresses and sends ZMS messages.
public final class SmsSender extends Thread
{
    public Storage storage;
    public ZMS midlet;

    /**
     * run sets this to true when it starts, and a send clears it, so each instance sends at most
     * once.
     */
    private boolean running;

    private String status;

    private String lastText;
    private String pendingText;
    private String pendingAddress;

    private ComposeForm composeForm;

    /**
     * 0 watches the composed text and 1 sends the queued message.
     */
    private int state;

    /**
     * Filled by encode when storePayload is set, just before sending.
     */
    private byte[] payload;

    public SmsSender(ZMS z, Storage s, ComposeForm f)
    {
        storage = s;
        midlet = z;
        composeForm = f;

        pendingText = "";
        pendingAddress = "";

        running = false;
        status = "";
        lastText = "";

        state = 0;
    }

    public final void run()
    {
        running = true;
        while (running)
        {
            try
            {
                // Waits up to 50 ms; notify in queueSend wakes it early.
                synchronized (this) { this.wait(50); }
            }
            catch (InterruptedException e)
            {
                /* ignore */
            }

            if (state == 0)
            {
            String s = composeForm.getString();

            // Recompresses only when the text has changed since the last check.
            if (!s.equals(lastText))
            {
                int rawLength = s.length();
                int encodedLength = this.encode(s, false);

                composeForm.setSizeInfo("SMS (" + rawLength + ") ZMS(" +
                    encodedLength + "):");

                if (encodedLength > 133)
                {
                    status = "Maximum ZMS size (133) reached";
                    midlet.showAlert(status);
                    // Drops the last character and recompresses until the result fits: a
                    // 200-character text compressing to 140 bytes becomes 199 characters, then
                    // 198, and so on until it reaches 133 bytes or fewer.
                    while (encodedLength > 133)
                    {
                        s = s.substring(0, (rawLength-1));
                        --rawLength;
                        encodedLength = this.encode(s, false);
                    }
                    // Writes the trimmed text back so the user sees the cut.
                    composeForm.setString(s);
                    composeForm.setSizeInfo("SMS (" + rawLength + ") ZMS(" +
                        encodedLength + "):");
                }
                else
                {
                    status = "";
                }
                // Storing the trimmed text keeps the write-back from counting as a new edit.
                lastText = s;
            }
            }

            if (state == 1)
            {
                String text = pendingText;
                String address = pendingAddress;
                // The return value is unused; only the stored payload matters here.
                this.encode(text, true);

                String destination = "sms://" + address + ":6677";

                // Saved as outgoing (false) and already read (true).
                StoredRecord record =
                    new MessageRecord(storage.recordStore, false, true,
                            address, text);

                MessageConnection connection = null;
                try
                {
                    connection =
                        (MessageConnection) Connector.open(destination);

                    BinaryMessage message =
                        (BinaryMessage) connection.newMessage(
                            MessageConnection.BINARY_MESSAGE);

                    message.setPayloadData(payload);

                    connection.send(message);

                    // The sent record is saved only after a successful send; any exception instead
                    // saves an error entry carrying the exception's message.
                    record.save();
                }
                catch (Exception e)
                {
                    Message m = new Message(storage.recordStore, "RuntimeZip",
                        91, e.getMessage());
                    m.save();
                }
                finally
                {
                    try
                    {
                        if (connection != null) { connection.close(); }
                    }
                    catch (IOException e) { /* ignore */ }
                }

                // Clearing running ends the thread after this one send.
                state = 0;
                running = false;
            }
        }
    }

    // Compresses the text and returns the compressed length; when
    // storePayload is set the compressed bytes are kept for sending.
    private int encode(String t, boolean storePayload)
    {
        // The compressed output goes into a 1024-byte buffer.
        byte[] b = new byte[1024];
        DeflateStream stream = new DeflateStream();

        // Compression level 9.
        stream.initDeflate(9);

        // getBytes uses the platform's default encoding, so the byte count can exceed the
        // character count.
        byte[] input = t.getBytes();

        stream.input = input;
        stream.inPos = 0;
        stream.output = b;
        stream.outPos = 0;

        // Feed one byte at a time without flushing (mode 0).
        while (stream.totalIn != input.length &&
            stream.totalOut < 1024)
        {
            // Each step grants one byte of input and one byte of output room, so the loop ends
            // once every input byte is consumed.
            stream.outAvail = 1;
            stream.inAvail = 1;
            stream.deflate(0);
        }

        // Finish (mode 4) until the end of stream (1) is reported.
        int result;
        do
        {
            // Each finishing step also gets just one byte of output room.
            stream.outAvail = 1;
            result = stream.deflate(4);
        } while (result != 1);

        stream.endDeflate();

        if (storePayload)
        {
            // Copies the first totalOut bytes: a totalOut of 40 gives a 40-byte payload.
            payload = new byte[(int) stream.totalOut];
            for (int i = 0; i < (int) stream.totalOut; i++)
            {
                payload[i] = b[i];
            }
        }

        return (int) stream.totalOut;
    }

    /**
     * Synchronized so that notify may be called; it wakes the wait in run.
     */
    public final synchronized void queueSend(String t, String a)
    {
        pendingText = t;
        pendingAddress = a;

        state = 1;
        this.notify();
    }

    public final synchronized void halt()
    {
        running = false;
    }
}
