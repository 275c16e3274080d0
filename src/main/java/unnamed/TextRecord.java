/*
 * Stores a named text value as a record of ID, type, UTF name and UTF body. findByName filters in
 * mode 16 by exact name and returns the first match. Change body on the returned object and call
 * update to rewrite that record in place. The inherited save instead appends a new record under
 * the next ID. Lookup by key through the inherited findByKey also works in mode 1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// Stored setting: a value under a name, searchable by the name.
public final class TextRecord extends StoredRecord
{
    /**
     * The lookup key, set only by a constructor or by fromBytes.
     */
    private String name;
    public String body;
    /**
     * The name sought by findByName, which matches compares against.
     */
    private String query;

    public TextRecord(RecordStore rs)
    {
        super(rs);
        super.type = TYPE_TEXT;
        name = "";
        body = "";
    }

    public TextRecord(RecordStore rs, String name, String body)
    {
        super(rs);
        super.type = TYPE_TEXT;
        this.name = name;
        this.body = body;
    }

    // Overwrites the existing record with this record's data.
    public final void update()
    {
        try
        {
            byte[] data = this.toBytesRaw();
            // Needs the recordId of an existing record, so the object must come from fromBytes; a
            // fresh object's -1 makes setRecord throw a RecordStoreException, which is swallowed.
            super.store.setRecord(recordId, data, 0, data.length);
        }
        catch (RecordStoreException e) {}
    }

    public final Object fromBytes(byte[] data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // Fields not read before a failure keep their "" defaults.
        TextRecord record = null;

        try
        {
            record = new TextRecord(super.store);
            record.recordId = dis.readInt();
            record.type = dis.readInt();
            record.name = dis.readUTF();
            record.body = dis.readUTF();
        }
        catch (Exception e) {}

        return record;
    }

    public final byte[] toBytes()
    {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try
        {
            // Writes the next ID so the header matches what addRecord assigns.
            int nextId = super.store.getNextRecordID();
            dos.writeInt(nextId);
            dos.writeInt(super.type);
            dos.writeUTF(name);
            dos.writeUTF(body);

            data = baos.toByteArray();
        }
        catch (IOException e) {}
        catch (RecordStoreNotOpenException e) {}
        catch (RecordStoreException e) {}

        return data;
    }

    /**
     * Keeps the object's own ID so that update rewrites the record unchanged in identity.
     */
    private byte[] toBytesRaw()
    {
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try
        {
            dos.writeInt(super.recordId);
            dos.writeInt(super.type);
            dos.writeUTF(name);
            dos.writeUTF(body);

            data = baos.toByteArray();
        }
        catch (IOException e) {}

        return data;
    }

    public final boolean matches(byte[] data)
    {
        boolean isCandidate = false;

        // The inherited check confirms the type (and the ID in mode 1) before the per-mode test.
        if (super.matches(data))
        {
            TextRecord record = (TextRecord)this.fromBytes(data);

            switch (super.mode)
            {
                case 1:
                    isCandidate = (super.key == record.recordId);
                    break;

                case 16:
                    // Case-sensitive exact match; a null query never matches.
                    isCandidate = record.name.equals(query);
                    break;

                // Other modes, 0 included, match nothing.
                default:
                    break;
            }
        }

        return isCandidate;
    }

    public final Object findByName(String s)
    {
        // The mode stays 16 after the call.
        super.mode = 16;
        this.query = s;
        Object object = null;
        try
        {
            RecordEnumeration renum = super.store.enumerateRecords(
                    this, null, false);
            // Only the first match is returned, so later records sharing the name are not
            // reachable here.
            if (renum.hasNextElement())
            {
                object = this.fromBytes(renum.nextRecord());
            }
        }
        catch (RecordStoreException e) {}

        return object;
    }
}
