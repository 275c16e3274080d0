/*
 * Stand-in for the phone's SMS network, a device that can't be had here.
 * MicroEmulator's Connector opens it for sms:// URLs: sms://:<port> listens,
 * sms://<number>:<port> sends. A binary message sent to any number reaches,
 * a moment later as over a network, the connection that last listened or
 * received on that port in the same emulator, with the address
 * sms://<number>:<port>; with none there, it is lost.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
    private static final long DELIVERY_DELAY = 300;

    private static final Timer network = new Timer(true);

    // port -> the connection that receives on it
    private static final Hashtable receivers = new Hashtable();

    private String number;
    private String port;
    private LinkedBlockingQueue inbox = new LinkedBlockingQueue();
    private MessageListener listener;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
    {
        Connection connection = new Connection();
        int colon = name.lastIndexOf(':');
        connection.number = name.substring("sms://".length(), colon);
        connection.port = name.substring(colon + 1);
        return connection;
    }

    public Message newMessage(String type)
    {
        return new SmsMessage(number.length() == 0 ? null : "sms://" + number + ":" + port);
    }

    public void send(Message msg) throws IOException
    {
        if (msg.getAddress() == null)
        {
            throw new IllegalArgumentException("No destination number to send to");
        }
        final SmsMessage delivered = new SmsMessage(msg.getAddress());
        delivered.setPayloadData((byte[]) ((BinaryMessage) msg).getPayloadData().clone());
        network.schedule(new TimerTask()
        {
            public void run()
            {
                Connection receiver = (Connection) receivers.get(port);
                if (receiver == null)
                {
                    return;
                }
                receiver.inbox.add(delivered);
                if (receiver.listener != null)
                {
                    receiver.listener.notifyIncomingMessage(receiver);
                }
            }
        }, DELIVERY_DELAY);
    }

    // Blocks until a message arrives on this connection's port.
    public Message receive() throws IOException
    {
        receivers.put(port, this);
        try
        {
            return (Message) inbox.take();
        }
        catch (InterruptedException e)
        {
            throw new InterruptedIOException(e.getMessage());
        }
    }

    public void setMessageListener(MessageListener l)
    {
        receivers.put(port, this);
        listener = l;
    }

    public void close()
    {
        if (receivers.get(port) == this)
        {
            receivers.remove(port);
        }
    }

    private static final class SmsMessage implements BinaryMessage
    {
        private String address;
        private byte[] payload;

        SmsMessage(String address)
        {
            this.address = address;
        }

        public String getAddress()
        {
            return address;
        }

        public byte[] getPayloadData()
        {
            return payload;
        }

        public void setPayloadData(byte[] data)
        {
            payload = data;
        }
    }
}
