// Stand-in for the game's lost class lib.RecordStore: opens and deletes record stores through
// MicroEmulator's javax.microedition.rms.RecordStore. As MIDP says, a store opened n times stays open until it is
// closed n times (the save screen opens the slot stores again while a slot is written); MicroEmulator's own stores
// close at the first close, so the count is kept here.
package lib;

import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStore extends javax.microedition.rms.RecordStore {
	private static final Hashtable opened = new Hashtable();
	private final String name;
	private final javax.microedition.rms.RecordStore store;
	private int opens;

	private RecordStore(String name, javax.microedition.rms.RecordStore store) {
		this.name = name;
		this.store = store;
	}

	public static javax.microedition.rms.RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		RecordStore s = (RecordStore) opened.get(name);
		if (s == null) {
			s = new RecordStore(name, javax.microedition.rms.RecordStore.openRecordStore(name, create));
			opened.put(name, s);
		}
		s.opens++;
		return s;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		javax.microedition.rms.RecordStore.deleteRecordStore(name);
	}

	public void closeRecordStore() throws RecordStoreException {
		if (opens == 0) {
			throw new RecordStoreNotOpenException();
		}
		if (--opens == 0) {
			opened.remove(name);
			store.closeRecordStore();
		}
	}

	public int getNumRecords() throws RecordStoreNotOpenException {
		return store.getNumRecords();
	}

	public byte[] getRecord(int id) throws RecordStoreException {
		return store.getRecord(id);
	}

	public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
		return store.addRecord(data, offset, length);
	}

	public void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
		store.setRecord(id, data, offset, length);
	}
}
