/*
 * Receives binary SMS messages on a server message connection, inflates each payload into text,
 * saves it with the sender as a MessageRecord and alerts the user through the midlet. The
 * constructor opens the connection, and run then polls it in a loop, pausing 100 ms between
 * receives. I/O failures are saved as Message records rather than thrown.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.cynelor.midlet.ZMS;

public final class LoaderThread extends Thread implements MessageListener {

    private MessageConnection connection;
    
    private ZMS midlet;

    private Storage storage;

    private boolean running;

    /**
     * Most recent failure, saved to the record store as soon as it is created.
     */
    private Message lastError;

    public LoaderThread(final ZMS midlet, final Storage storage) {
        this.midlet = midlet;
        this.storage = storage;
        // A URL with no host opens a server connection that takes messages sent to the given port.
        final String url = "sms://:6677";
        if (this.connection == null) {
            try {
                this.connection = (MessageConnection)Connector.open(url);
                // The listener callback is empty; messages are taken by the polling loop in run
                // instead.
                this.connection.setMessageListener(this);
            }
            catch (IOException ioe) {
                lastError = new Message(storage.recordStore, "RxHandler", 45, ioe.getMessage());
                lastError.save();
            }
        }
        PushRegistry.listConnections(true);
        this.running = false;
    }

    public final void notifyIncomingMessage(MessageConnection conn) {
    }

    public final void run() {
        this.running = true;
        // Loops while running is true; the constructor leaves it false and run sets it on start.
        while (this.running) {
            try {
                synchronized(this) {
                    wait(100);
                }
            }
            catch (InterruptedException ie) {
            }
            
            // Try receiving messages
            try {
                javax.wireless.messaging.Message message;
                // receive blocks until a message arrives.
                if ((message = this.connection.receive()) != null) {
                    final String address = parseAddress(message.getAddress());
                    // Only binary messages are handled; other kinds are received and dropped.
                    if (message instanceof BinaryMessage) {
                        final byte input[] = ((BinaryMessage)message).getPayloadData();
                        final String text = inflatePayload(input);
                        MessageRecord incoming = new MessageRecord(this.storage.recordStore, true, false, address, text);
                        incoming.save();
                        this.midlet.showAlert("You receive a new ZMS");
                    }
                }                
            }
            catch (InterruptedIOException iioe) {
                lastError = new Message(storage.recordStore, "RxHandler", 84, iioe.getMessage());
                lastError.save();
            }
            catch (IOException ioe) {
                lastError = new Message(storage.recordStore, "RxHandler", 87, ioe.getMessage());
                lastError.save();
            }
        }
    }

    /**
     * Inflates a compressed payload into at most 1024 bytes and decodes them with the platform's
     * default charset, so longer output is cut off.
     */
    private static String inflatePayload(final byte[] input) {
        byte output[] = new byte[1024];
        DeflateStream stream = new DeflateStream();
        stream.input = input;
        stream.inPos = 0;
        stream.output = output;
        stream.outPos = 0;
        stream.initInflate();
        // Feed and drain one byte at a time until the stream ends or the buffer is full
        while (stream.totalOut < 1024L && stream.totalIn < input.length) {
            // One input byte and one output byte per call, so the totals grow one step at a time
            // and the loop stops exactly at either limit.
            stream.outAvail = 1;
            stream.inAvail = 1;
            // A return of 1 means the stream ended.
            if (stream.inflate(0) == 1) break;
        }
        stream.endInflate();
        return new String(output, 0, (int)stream.totalOut);
    }
    
    private static String parseAddress(String address) {
        address = address.substring(6);
        int idx = address.indexOf(":");
        if (idx != -1) {
            address = address.substring(0, idx);
        }
        return address;
    }
}
