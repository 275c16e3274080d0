/*
 * Stores timestamped log entries, each made of a class name, a line number and a description, as
 * RecordStore records and reads them back. toBytes and fromBytes define the byte layout. loadAll
 * and deleteAll walk the store through an enumeration ordered by compare, which decodes each
 * record and sorts by timestamp, newest first.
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

/**
* Timestamped log message kept in the record store.
*/
public final class Message extends StoredRecord implements RecordComparator
{
  public String className;
  public int line;
  public String description;
  
  private Date time;
  
  /** Constructor to build 'empty' message object */
  public Message(RecordStore store)
  {
    super(store);
    super.type = 0x10;
    this.className = "";
    this.line = 0;
    this.description = "";
    // The timestamp is the time the object is built; fromBytes overwrites it with the stored
    // value.
    this.time = new Date();
  } 
  
  /** Constructor to build message object from data supplied */
  public Message(RecordStore store, String newClassName, int newLine, String newDescription)
  {
    super(store);
    super.type = 0x10;
    this.className = newClassName;
    this.line = newLine;
    this.description = newDescription;
    this.time = new Date();
  } 

  /**
   * Reads the fields in the order toBytes writes them: record id, type, class name, line,
   * description, then the timestamp as decimal text. Any exception is swallowed, so the result may
   * hold only the fields read before the failure.
   */
  public final Object fromBytes(byte data[])
  {
    Message result = null;
	
    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bis);
    try
    {
      result = new Message(super.store);
      result.recordId = dis.readInt();
      result.type = dis.readInt();
      result.className = dis.readUTF();
      result.line = dis.readInt();
      result.description = dis.readUTF();
      result.setTimestamp(Long.parseLong(dis.readUTF()));
    } catch (Exception ioe) { }

	return result;
  }

  public final byte[] toBytes()
  {
	byte [] bytes = null;
	
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try
    {
      // Writes the id the store will assign next, so it matches the real record id only if these
      // bytes are added right away.
      dos.writeInt(super.store.getNextRecordID());
      dos.writeInt(super.type);
      dos.writeUTF(this.className);
      dos.writeInt(this.line);
      dos.writeUTF(this.description);
      dos.writeUTF(Long.toString(this.getTimestamp()));
      bytes = bos.toByteArray();
    } catch (IOException ioe) { } 
	catch (RecordStoreNotOpenException rne) {} 
	catch (RecordStoreException e) {}

	return bytes;
  }
  
  public final Vector loadAll()
  {
	  super.mode = -1;
	  Vector result = new Vector();
	  
	  try {
			byte[] data;
			// No filter is passed, so every record in the store is enumerated and decoded as a
			// Message; a store error returns whatever was collected so far.
			RecordEnumeration renum = store.enumerateRecords(this, null, false);
			while (renum.hasNextElement())
			{
				data = renum.nextRecord();
				result.addElement(fromBytes(data));
			}
			return result;
		} catch (RecordStoreException e) {
			return result;
		}
  }
  
  /**
   * Delete all messages from storage.
   */
  public final void deleteAll()
  {
	  super.mode = -1;
	  
	  try {
		  byte[] data;
		  Message obj;
			RecordEnumeration renum = store.enumerateRecords(this, null, false);
			while (renum.hasNextElement())
			{
				data = renum.nextRecord();
				obj = (Message) fromBytes(data);
				// Deletes by the id decoded from the record's own leading int, the one toBytes
				// wrote.
				store.deleteRecord(obj.recordId);
			}
			return;
		} catch (RecordStoreException e) {
			return;
		}
  }

  /** 
   * Message timestamp in milliseconds. 
   */
  private long getTimestamp() {
    return time.getTime();
  }
  
  private void setTimestamp(long timestamp)
  {
    time.setTime(timestamp);
  }
  
  public final int compare(byte[] record1, byte[] record2)
  {
	  int result;
	  Message obj1 = (Message) fromBytes(record1);
	  Message obj2 = (Message) fromBytes(record2);
	  
	  // A larger timestamp PRECEDES, so the newest entries come first; for example, 2000 against
	  // 1000 gives PRECEDES.
	  result = (obj1.getTimestamp() == obj2.getTimestamp()) ? 
			  		RecordComparator.EQUIVALENT 
			  		: (obj1.getTimestamp() > obj2.getTimestamp()) ? 
				  			RecordComparator.PRECEDES : 
			  			RecordComparator.FOLLOWS;
	  return result;
  }
}
