/*
 * Converts a message (direction, read flag, address, text and time) to record-store bytes and
 * back. The same object acts as both filter and comparator when enumerating the store. Listing and
 * deleting methods set mode first: 16 selects incoming, 17 outgoing, 18 read, 19 unread and 1
 * matches by key. The inherited check first limits matches to the message type. The comparator
 * orders records by time, newest first. The byte layout is int ID, int type, boolean incoming,
 * boolean read, UTF address, UTF text, then the time as a decimal UTF string.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// A stored ZMS message; also sorts messages newest first.
public final class MessageRecord extends StoredRecord
    implements RecordComparator
{
    /**
     * incoming is true for received messages and false for sent ones.
     */
    public boolean incoming;
    public boolean read;

    public String address;
    public String text;

    /**
     * Set when the object is constructed; fromBytes replaces it with the stored time.
     */
    private Date timestamp;

    public MessageRecord(RecordStore rs)
    {
        super(rs);
        super.type = TYPE_MESSAGE;
        incoming = true;
        read = false;
        address = "";
        text = "";
        timestamp = new Date();
    }

    public MessageRecord(RecordStore rs, boolean incoming, boolean read, String address, String text)
    {
        super(rs);
        super.type = TYPE_MESSAGE;
        this.incoming = incoming;
        this.read = read;
        this.address = address;
        this.text = text;
        timestamp = new Date();
    }

    public final Object fromBytes(byte[] data)
    {
        // The record is created before any field is read, so when decoding fails partway the
        // fields not yet read keep their constructor defaults.
        MessageRecord record = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try
        {
            record = new MessageRecord(super.store);
            record.recordId = dis.readInt();
            record.type = dis.readInt();
            record.incoming = dis.readBoolean();
            record.read = dis.readBoolean();
            record.address = dis.readUTF();
            record.text = dis.readUTF();
            // A time string that is not a number throws NumberFormatException, which is caught,
            // and the construction time is kept.
            record.setTimeMillis(Long.parseLong(dis.readUTF()));
        }
        catch (Exception e) { /* ignore */ }

        return record;
    }

    public final byte[] toBytes()
    {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try
        {
            // Writes the ID the store will assign next, so the stored ID equals the real one only
            // when the bytes go straight to addRecord with no other record added in between.
            int nextId = super.store.getNextRecordID();
            dos.writeInt(nextId);
            dos.writeInt(super.type);
            dos.writeBoolean(incoming);
            dos.writeBoolean(read);
            dos.writeUTF(address);
            dos.writeUTF(text);
            dos.writeUTF(Long.toString(getTimeMillis()));

            data = baos.toByteArray();
        }
        catch (IOException e) {}
        catch (RecordStoreNotOpenException e) {}
        catch (RecordStoreException e) {}

        return data;
    }

    /**
     * Same layout, but writes the current recordId for rewriting a record already in the store.
     */
    public final byte[] toBytesWithId()
    {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try
        {
            dos.writeInt(super.recordId);
            dos.writeInt(super.type);
            dos.writeBoolean(incoming);
            dos.writeBoolean(read);
            dos.writeUTF(address);
            dos.writeUTF(text);
            dos.writeUTF(Long.toString(getTimeMillis()));
            data = baos.toByteArray();
        }
        catch (IOException e) {}

        return data;
    }

    public final boolean matches(byte[] data)
    {
        if (super.matches(data))
        {
            MessageRecord record =
                (MessageRecord)this.fromBytes(data);

            // Any mode not listed, 0 included, matches nothing, even a message-type record.
            switch (super.mode)
            {
                case 1:
                    return super.key == record.recordId;

                case 16:
                    return (record.incoming);

                case 17:
                    return (!record.incoming);

                case 18:
                    return (record.read);

                case 19:
                    return (!record.read);
                    
                default:
                    break;
            }
        }

        return false;
    }

    public final void deleteReceived()
    {
        // Mode must be set before enumerating because matches reads it; it stays 16 afterwards.
        super.mode = 16;
        try
        {
            // The enumeration is not kept updated, so deleting records during the loop does not
            // disturb it.
            RecordEnumeration renum = super.store.enumerateRecords(
                    this, this, false);
            while (renum.hasNextElement())
            {
                // Deletes by the ID read from the record's own bytes, the one toBytes wrote.
                StoredRecord record = (StoredRecord)this.fromBytes(renum.nextRecord());
                super.store.deleteRecord(record.recordId);
            }
        }
        catch (RecordStoreException e) {}
    }

    /**
     * Returns received messages newest first; on a store error it returns whatever was collected
     * before the error.
     */
    public final Vector listReceived()
    {
        super.mode = 16;

        Vector objects = new Vector();

        try
        {
            RecordEnumeration renum = super.store.enumerateRecords(
                this, this, false);
            while (renum.hasNextElement())
            {
                objects.addElement(this.fromBytes(renum.nextRecord()));
            }
        }
        catch (RecordStoreException e) {}

        return objects;
    }

    public final void deleteSent()
    {
        super.mode = 17;
        try
        {
            RecordEnumeration renum = super.store.enumerateRecords(
                    this, this, false);
            while (renum.hasNextElement())
            {
                StoredRecord record = (StoredRecord)this.fromBytes(renum.nextRecord());
                super.store.deleteRecord(record.recordId);
            }
        }
        catch (RecordStoreException e) {}
    }

    /**
     * Returns sent messages newest first, with the same error handling as listReceived.
     */
    public final Vector listSent()
    {
        super.mode = 17;

        Vector objects = new Vector();

        try
        {
            RecordEnumeration renum = super.store.enumerateRecords(
                this, this, false);
            while (renum.hasNextElement())
            {
                objects.addElement(this.fromBytes(renum.nextRecord()));
            }
        }
        catch (RecordStoreException e) {}

        return objects;
    }

    private long getTimeMillis()
    {
        return timestamp.getTime();
    }

    private void setTimeMillis(long t)
    {
        timestamp.setTime(t);
    }

    /**
     * Times 2000 and 1000 give -1 (precedes), so the newer record comes first; equal times give 0.
     */
    public final int compare(byte[] r1, byte[] r2)
    {
        MessageRecord m1, m2;

        m1 = (MessageRecord)this.fromBytes(r1);
        m2 = (MessageRecord)this.fromBytes(r2);

        if (m1.getTimeMillis() == m2.getTimeMillis())
        {
            return 0;
        }
        else if (m1.getTimeMillis() > m2.getTimeMillis())
        {
            return -1;
        }
        else
        {
            return 1;
        }
    }
}
