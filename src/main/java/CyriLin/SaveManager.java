/*
 * Keeps the saved game in the record store "CabSave" as one record: the taxi's data followed by
 * the engine's, written and read through Data streams in that same order. Both methods treat the
 * newest record ID, getNextRecordID() - 1, as the save slot.
 */
package CyriLin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveManager
{

	private RecordStore rs = null;

	public SaveManager()
	{
	}

	/**
	 * Removes the whole store; any failure, such as there being no store, is ignored.
	 */
	public void deleteSave()
	{
		try
		{
			RecordStore.deleteRecordStore("CabSave");
		}
		catch (Exception __ex)
		{
		}
	}

	/**
	 * Returns false when the store is empty or any read fails; the taxi may already hold loaded
	 * data when the engine's part fails.
	 */
	public boolean loadGame(GameEngine gameengine)
	{
		try
		{
			rs = RecordStore.openRecordStore("CabSave", true);
			int i = rs.getNextRecordID() - 1;
			if (rs.getNumRecords() == 0)
			{
				throw new Exception();
			}
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(rs.getRecord(i));
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			gameengine.taxi.load(datainputstream);
			gameengine.load(datainputstream);
		}
		catch (Exception __ex)
		{
			try
			{
				rs.closeRecordStore();
			}
			catch (Exception __ex2)
			{
			}
			return false;
		}
		try
		{
			rs.closeRecordStore();
		}
		catch (Exception __ex)
		{
			return false;
		}
		return true;
	}

	public void saveGame(GameEngine gameengine)
	{
		try
		{
			rs = RecordStore.openRecordStore("CabSave", true);
			int i = rs.getNextRecordID() - 1;
			int j = rs.getNumRecords();
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			gameengine.taxi.save(dataoutputstream);
			gameengine.save(dataoutputstream);
			byte[] abyte0 = bytearrayoutputstream.toByteArray();
			// The first save adds the record and later saves overwrite it, so the store keeps a
			// single record.
			if (j == 0)
				rs.addRecord(abyte0, 0, abyte0.length);
			else
				rs.setRecord(i, abyte0, 0, abyte0.length);
		}
		catch (Exception __ex)
		{
		}
		try
		{
			rs.closeRecordStore();
		}
		catch (Exception __ex)
		{
		}
	}
}
