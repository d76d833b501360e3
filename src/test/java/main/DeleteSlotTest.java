/*
 * Adds one save record to the store named III_Country1 while on the main menu, then deletes that
 * slot through the menus and checks the store holds no records.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class DeleteSlotTest {

	// "Bắt đầu chơi", the second slot (saved), "Xóa", "Đồng ý".
	@Test
	public void deletingASlotEmptiesIt() throws Exception {
		Game.toMainMenu();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The record is six UTF date strings, stored before the slot list opens, so the slot shows
		// as saved.
		String[] date = {"2026", "12", "10", "16", "30", "0"};
		for (int i = 0; i < date.length; i++) {
			out.writeUTF(date[i]);
		}
		RecordStore store = RecordStore.openRecordStore("III_Country1", true);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();

		Game.pressToLeave(-5, 5);
		Game.press(-2);
		Game.press(-5);
		Game.press(-4);
		Game.press(-5);
		Game.press(-5);
		assertEquals(0, RecordStore.openRecordStore("III_Country1", true).getNumRecords());
	}
}
