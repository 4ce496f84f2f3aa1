/*
 * Plays the game's sounds through the Nokia Sound API, drives the vibrator, and keeps two flags,
 * sound and vibration, in the record store "soundSystem". The constructor first loads or creates
 * the settings record, then reads eight sound resources into fixed-size buffers and wraps each one
 * in a Sound. Only one sound is tracked at a time: playSound stops the one in currentSound before
 * starting the next, and stopSound ends it. saveSettings writes the two flags back in the same
 * order the constructor reads them.
 */
package CyriLin;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SoundManager
{

	/**
	 * Ids accepted by playSound; each of 1 to 8 selects one loaded sound.
	 */
	public static final int SOUND_INTRO_MUSIC = 1;
	public static final int SOUND_PASSENGER_ANGRY = 2;
	public static final int SOUND_PASSENGER_ENTER = 3;
	public static final int SOUND_PASSENGER_DROP = 4;
	public static final int SOUND_CRASH = 5;
	public static final int SOUND_JUMP = 6;
	public static final int SOUND_MENU_SELECT = 7;
	public static final int SOUND_GAME_OVER = 8;
	private Sound introMusic;
	private Sound angrySound;
	private Sound enterSound;
	private Sound dropSound;
	private Sound crashSound;
	private Sound jumpSound;
	private Sound menuSelectSound;
	private Sound gameOverSound;
	private Sound currentSound;
	private int currentSoundId = 0;
	private RecordStore rs = null;
	/**
	 * Both flags are stored as a pair of booleans, sound first.
	 */
	public boolean soundEnabled = true;
	public boolean vibrationEnabled = true;
	/**
	 * ID of the newest settings record, which the constructor and saveSettings both treat as the
	 * only one.
	 */
	private int recordId;
	private int recordCount;

	public SoundManager()
	{
		try
		{
			rs = RecordStore.openRecordStore("soundSystem", true);
			recordId = rs.getNextRecordID() - 1;
			recordCount = rs.getNumRecords();
			// A new store gets a record holding the defaults, both flags true.
			if (recordCount == 0)
			{
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
				dataoutputstream.writeBoolean(soundEnabled);
				dataoutputstream.writeBoolean(vibrationEnabled);
				byte[] abyte0 = bytearrayoutputstream.toByteArray();
				rs.addRecord(abyte0, 0, abyte0.length);
			}
			else
			{
				byte[] abyte1 = rs.getRecord(recordId);
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte1);
				DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
				soundEnabled = datainputstream.readBoolean();
				vibrationEnabled = datainputstream.readBoolean();
			}
			rs.closeRecordStore();
		}
		catch (Exception __ex)
		{
			// Any store error leaves both features enabled.
			soundEnabled = true;
			vibrationEnabled = true;
		}
		try
		{
			// Each resource is read with one read() call into a buffer whose length is fixed here,
			// so bytes beyond that length are not read. If any step throws, the error is ignored
			// and the Sound fields not yet assigned stay null.
			byte[] abyte2 = new byte[135];
			byte[] abyte3 = new byte[29];
			byte[] abyte4 = new byte[26];
			byte[] abyte5 = new byte[26];
			byte[] abyte6 = new byte[227];
			byte[] abyte7 = new byte[98];
			byte[] abyte8 = new byte[40];
			byte[] abyte9 = new byte[13];
			getClass().getResourceAsStream("/Crash.bin").read(abyte7);
			getClass().getResourceAsStream("/IntroMusic.bin").read(abyte2);
			getClass().getResourceAsStream("/GameOver.bin").read(abyte3);
			getClass().getResourceAsStream("/PassengerDrop.bin").read(abyte4);
			getClass().getResourceAsStream("/PassengerEnter.bin").read(abyte5);
			getClass().getResourceAsStream("/PassengerAngry.bin").read(abyte6);
			getClass().getResourceAsStream("/Jump.bin").read(abyte8);
			getClass().getResourceAsStream("/MenuSelect.bin").read(abyte9);
			crashSound = new Sound(abyte7, 1);
			introMusic = new Sound(abyte2, 1);
			angrySound = new Sound(abyte6, 1);
			enterSound = new Sound(abyte5, 1);
			dropSound = new Sound(abyte4, 1);
			jumpSound = new Sound(abyte8, 1);
			menuSelectSound = new Sound(abyte9, 1);
			gameOverSound = new Sound(abyte3, 1);
		}
		catch (Exception __ex)
		{
		}
	}

	public void stopSound()
	{
		if (currentSound != null)
		{
			currentSound.stop();
			currentSound = null;
		}
	}

	/**
	 * Does nothing while sound is off. Otherwise it stops the current sound, picks the one for the
	 * id, sets gain 128 and plays it once; any error is ignored.
	 */
	public void playSound(int sound)
	{
		if (!soundEnabled)
			return;
		try
		{
			if (currentSound != null)
				currentSound.stop();
			switch (sound)
			{
			case 1:
				currentSound = introMusic;
				break;
			case 2:
				currentSound = angrySound;
				break;
			case 3:
				currentSound = enterSound;
				break;
			case 4:
				currentSound = dropSound;
				break;
			case 5:
				currentSound = crashSound;
				break;
			case 6:
				currentSound = jumpSound;
				break;
			case 7:
				currentSound = menuSelectSound;
				break;
			case 8:
				currentSound = gameOverSound;
				break;
			}
			currentSound.setGain(128);
			currentSound.play(1);
		}
		catch (Exception __ex)
		{
		}
	}

	/**
	 * Does nothing while vibration is off; startVibra errors are ignored.
	 */
	public void vibrate(int frequency, int duration)
	{
		if (!vibrationEnabled)
			return;
		try
		{
			DeviceControl.startVibra(frequency, duration);
		}
		catch (Exception __ex)
		{
		}
	}

	/**
	 * Opens the store without creating it, so this only saves after the constructor has made the
	 * record; the newest record is overwritten and any error is ignored.
	 */
	public void saveSettings()
	{
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try
		{
			dataoutputstream.writeBoolean(soundEnabled);
			dataoutputstream.writeBoolean(vibrationEnabled);
		}
		catch (Exception __ex)
		{
		}
		byte[] abyte0 = bytearrayoutputstream.toByteArray();
		try
		{
			rs = RecordStore.openRecordStore("soundSystem", false);
			recordId = rs.getNextRecordID() - 1;
			rs.setRecord(recordId, abyte0, 0, abyte0.length);
			rs.closeRecordStore();
		}
		catch (Exception __ex)
		{
		}
	}
}
