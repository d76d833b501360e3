/*
 * Sends one SMS text message at a time on a background thread and keeps a per-item count of
 * successful sends in a record store. start2 stores the number and text in static fields and
 * starts the thread only when no send is in progress. Callers poll isSending until it is false and
 * then read getResult. The counts are eight ints written and read as one record.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javay.microedition.in.Connector;

import main.PurchaseManager;

public final class SmsSender
  implements Runnable
{
	/**
	 * True from start2 until run finishes; a start2 call while it is set does nothing.
	 */
	private static boolean sending;
	private static String phone;
	private static String message;
	/**
	 * Code of the last finished send, meaningful only once isSending is false.
	 */
	private static int result;
	/**
	 * Successful sends per item, indexed by PurchaseManager.selectedItem, which must lie within 0
	 * to 7.
	 */
	public static int[] counts;
	
	public SmsSender()
	{
	}
	static
	{
		Static.regClass(14);
		cinitclone();
	}
	
	public static void cinitclone() {
		sending = false;
		counts = new int[8];
	}

	/**
	 * phone and message are written before the thread starts, so run sends the values of this
	 * call.
	 */
	public final void start2(int par1, String par2, String par3)
	{
		if (!SmsSender.sending)
		{
			SmsSender.sending = true;
			SmsSender.phone = par2;
			SmsSender.message = par3;
			new Thread(this).start();
		}
	}

	@Override
	public final void run() {
		// result is written before sending is cleared, so a caller that sees isSending false reads
		// this send's code.
		SmsSender.result = SmsSender.sendSms(SmsSender.phone, SmsSender.message);

		SmsSender.sending = false;
	}

	public static boolean isSending()
	{
		return SmsSender.sending;
	}

	public static int getResult()
	{
		return SmsSender.result;
	}

	// 0 = sent, 1 = not permitted, 2 = I/O failure
	private static byte sendSms(String sPhone, String message)
	{
		// Starts at 2 so an IOException leaves that code. It becomes 0 only after send returns and
		// the count has been saved.
		byte retCode = 2;

		MessageConnection smsConnection = null;
		try
		{

			String smsServerNumber = "sms://" + sPhone;

			smsConnection = (MessageConnection) Connector.open (smsServerNumber);

			TextMessage sms = (TextMessage)smsConnection.newMessage (MessageConnection.TEXT_MESSAGE);

			sms.setAddress (smsServerNumber);
			sms.setPayloadText (message);

			smsConnection.send (sms);
			SmsSender.counts[PurchaseManager.selectedItem]++;
			SmsSender.saveCounts();
			retCode = 0;
		}
		catch( java.lang.SecurityException se )
		{    
			retCode = 1;
			se.printStackTrace();
		}
		catch( java.io.IOException ioe )
		{
			ioe.printStackTrace();
		}
		finally
		{
			// The connection is closed on every path, and a failure while closing is ignored.
			try
			{
				if( smsConnection != null )
					smsConnection.close();
			} 
			catch (IOException e) {}

		}
		return retCode;
	}
	/**
	 * Fills counts from record 1 as big-endian ints, in the order saveCounts writes them. Any
	 * exception is swallowed and counts keeps its current values. It returns 0 in every case.
	 */
	public static int loadCounts() {  
		RecordStore saveRecordStore = null;  
		try {  
			saveRecordStore = lib.RecordStore.openRecordStore("3_CountryMessBank", true);  
			if (saveRecordStore.getNumRecords() > 0) {
				byte[] readData = saveRecordStore.getRecord(1);
				java.io.ByteArrayInputStream byteIn = new java.io.ByteArrayInputStream(readData);  
				java.io.DataInputStream dataIn = new java.io.DataInputStream(byteIn); 
				for (int i = 0; i < SmsSender.counts.length; i++) {
					SmsSender.counts[i] = dataIn.readInt();
				}
				byteIn.close();  
				dataIn.close();  
				saveRecordStore.closeRecordStore();  
				saveRecordStore = null;  
			}  
			saveRecordStore.closeRecordStore();  
		} catch (Exception e) {  
		}  
		return 0;  
	}  

	/**
	 * Writes counts as eight ints, 32 bytes. It replaces record 1 when the store has records and
	 * adds a record otherwise. Failures are swallowed.
	 */
	public static void saveCounts() {  
		byte[] saveData = null;  
		try {  
			java.io.ByteArrayOutputStream byteOut = new java.io.ByteArrayOutputStream();  
			java.io.DataOutputStream dataOut = new java.io.DataOutputStream(byteOut);
			for (int i = 0; i < SmsSender.counts.length; i++) {
				dataOut.writeInt(SmsSender.counts[i]);
			}
			saveData = byteOut.toByteArray();  
			byteOut.close();  
			dataOut.close();  
		} catch (Exception e) {  
		}  
  
		RecordStore saveRecordStore = null;  
		try {  
			saveRecordStore = lib.RecordStore.openRecordStore("3_CountryMessBank", true);  
			if (saveRecordStore.getNumRecords() > 0) {
				saveRecordStore.setRecord(1, saveData, 0, saveData.length);  
			} else {
				saveRecordStore.addRecord(saveData, 0, saveData.length);  
			}
			saveRecordStore.closeRecordStore();  
		} catch (Exception e) {  
		}  
	}  
	/**
	 * counts becomes null, so cinitclone must run before another send or save.
	 */
	public static void clears() {
		SmsSender.phone = null;
		SmsSender.message = null;
		SmsSender.sending = false;
		SmsSender.result = 0;
		SmsSender.counts = null;
	}

}
