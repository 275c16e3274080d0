/*
 * Base for records kept in the record store. Every record starts with an int ID and an int type,
 * and subclasses append their own fields. The same object acts as the RecordFilter: matches
 * accepts records of its type, and in mode 1 only the record whose ID equals key. findByKey sets
 * that mode and decodes the first match with the subclass's fromBytes. save appends toBytes as a
 * new record. mode and key stay set on the object after a search.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// Base record kept in the record store; also acts as the filter
// that selects records of its own type.
public class StoredRecord implements RecordFilter
{
    /**
     * Status codes returned by save.
     */
    public static int SUCCESS = 0;
    public static int FAILURE = -1;

    /**
     * Type tags are written as the second int and compared by the filter.
     */
    public static int TYPE_BASE = 1;
    public static int TYPE_TEXT = 2;
    public static int TYPE_MESSAGE = 3;

    /**
     * Stays -1 until read from stored bytes.
     */
    public int recordId = -1;
    public int type = TYPE_BASE;

    public RecordStore store;

    /**
     * 0 accepts any record of this type and 1 requires the ID to equal key; subclasses add further
     * modes.
     */
    public int mode;
    public int key;

    public StoredRecord(RecordStore rs)
    {
        this.store = rs;
        mode = 0;
        key = -1;
    }

    // Construct the object from the record item data.
    public Object fromBytes(byte[] data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        StoredRecord record = null;

        try
        {
            record = new StoredRecord(store);
            record.recordId = dis.readInt();
            record.type = dis.readInt();
        }
        catch (Exception e) { /* ignore */ }

        return record;
    }

    public final int save()
    {
        int status = SUCCESS;

        try
        {
            byte[] data = this.toBytes();
            // addRecord always appends a new record; FAILURE is returned only on
            // RecordStoreException.
            store.addRecord(data, 0, data.length);
        }
        catch (RecordStoreException e) { status = FAILURE; }

        return status;
    }

    // Returns the bytes of a new record item, using the next record ID.
    public byte[] toBytes()
    {
        byte[] data = null;
        int nextId;

        try
        {
            // This is the ID addRecord will assign, so the header matches the real record ID.
            nextId = store.getNextRecordID();
        
            System.out.println(nextId);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(nextId);
            dos.writeInt(this.type);

            data = baos.toByteArray();
        }
        catch (RecordStoreNotOpenException e) {}
        catch (RecordStoreException e) {}
        catch (IOException e) {}

        return data;
    }

    // Matches records of the same type; in key mode (1) the record ID
    // must equal the key as well.
    public boolean matches(byte[] data)
    {
        boolean isCandidate = false;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // fromBytes dispatches to the subclass; the header is then re-read from a fresh stream
        // over the same bytes.
        StoredRecord record = (StoredRecord)this.fromBytes(data);

        try
        {
            record.recordId = dis.readInt();
            record.type = dis.readInt();
        }
        catch (Exception e) {}

        // Type is checked first, so a TextRecord (2) never matches a filter whose type is
        // MessageRecord (3).
        if (record.type == this.type)
        {
            if (mode == 1)
            {
                isCandidate = (key == record.recordId);
            }
            else { isCandidate = true; }
        }

        return isCandidate;
    }

    public final Object findByKey(int key)
    {
        mode = 1;
        this.key = key;
        Object object = null;

        try
        {
            // No comparator is passed, so the first match in the store's order is used; since IDs
            // are unique, at most one record matches.
            RecordEnumeration renum = store.enumerateRecords(
                this, null, false);
            if (renum.hasNextElement())
            {
                object = this.fromBytes(renum.nextRecord());
            }
        }
        catch (RecordStoreException e) {}

        // Null when nothing matches or the store throws.
        return object;
    }
}
