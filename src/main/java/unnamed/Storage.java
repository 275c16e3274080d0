/*
 * Holds one record store. Failures to open it or to delete a record are printed, not thrown, so
 * recordStore stays null if the open fails.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The MIDlet's record store, opened (and created if needed) by name.
public final class Storage
{
    public RecordStore recordStore;

    public Storage(String name)
    {
        try
        {
            // true creates the store when none of that name exists.
            recordStore = RecordStore.openRecordStore(name, true);
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    public final void delete(int recordId)
    {
        try
        {
            // An unknown or already deleted id ends in the printed exception.
            recordStore.deleteRecord(recordId);
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }
}
