/*
 * Keeps game progress and the high-score table in one RMS record store: record 1 holds the stats,
 * 2 the scores and 3 the names, each written with Data streams. getInstance creates the singleton
 * and loads it, and load adds the three records when the store is empty. Each writing method opens
 * the store, rewrites records and closes it again, while the arrays stay in memory so that getters
 * never touch the store.
 */
package com.valroto.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Game;

/**
 * 数据存储操作类
 */
public class SaveStore {
	private static SaveStore instance = null;
	/**
	 * Stats slots: 0 is the saved-game flag, 1 the level (capped at 2), 2 the lives, 3 the health,
	 * 4 the last score, 5 the best score, which resetStats keeps.
	 */
	private int stats[] = { 0, 0, 3, 100, 0, 0};
	/**
	 * Nine scores, highest first, paired by index with names.
	 */
	private int scores[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private String names[] = { "", "", "", "", "", "", "", "", "" };
	private String storeName = "";
	private RecordStore recordStore = null;
	
	public static SaveStore getInstance()
	{
		if (instance == null)
		{
			instance = new SaveStore();
			instance.load();
		}
		return instance;
	}
	
	public final void load()
	{
		// Called outside the try block, so the IllegalArgumentException from a short store name
		// reaches the caller of load or getInstance.
		openStore();
		try {
			// A new store gets the defaults added in order, which RMS numbers 1, 2 and 3, the ids
			// that getRecord and setRecord use. Any exception is ignored, leaving arrays not yet
			// read unchanged, and the store is closed either way.
			if(getRecordStore().getNumRecords()==0)
				writeRecords(true);
			else {	
				stats = bytesToInts(getRecordStore().getRecord(1));
				scores = bytesToInts(getRecordStore().getRecord(2));
				names = bytesToStrings(getRecordStore().getRecord(3));
			}
		} catch (Exception e) {
		} finally {
			closeStore();
		}
	}

	private static int[] bytesToInts(byte data[]) {
		// Four bytes per int, so the 24-byte stats record gives 6 values; a trailing remainder
		// under 4 bytes is ignored.
		int values[] = new int[data.length / 4];
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream dataStream = new DataInputStream(
				byteStream);
		try {
			for (int i = 0; i < values.length; i++)
            {
                values[i] = dataStream.readInt();
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return values;
	}

	private String[] bytesToStrings(byte data[]) {
		// Reads names.length strings; if the data runs out, the remaining entries stay null.
		String strings[] = new String[names.length];
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream dataStream = new DataInputStream(
				byteStream);
		try {
			for (int i = 0; i < strings.length; i++)
            {
                strings[i] = dataStream.readUTF();
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strings;
	}

	private void writeRecords(boolean create) throws RecordStoreException {
		byte data[] = null;
		// Leaves the store open; load, resetStats and saveGame close it afterwards.
		openStore();
		if (create) {
			data = intsToBytes(stats);
			recordStore.addRecord(data, 0, data.length);
			data = intsToBytes(scores);
			recordStore.addRecord(data, 0, data.length);
			data = stringsToBytes(names);
			recordStore.addRecord(data, 0, data.length);
			return;
		} else {
			data = intsToBytes(stats);
			recordStore.setRecord(1, data, 0, data.length);
			data = intsToBytes(scores);
			recordStore.setRecord(2, data, 0, data.length);
			data = stringsToBytes(names);
			recordStore.setRecord(3, data, 0, data.length);
			return;
		}
	}

	private static byte[] intsToBytes(int values[]) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(
				byteStream);
		for (int i = 0; i < values.length; i++) {
			try {
				// writeInt emits 4 big-endian bytes, the layout bytesToInts reads back.
				dataStream.writeInt(values[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return byteStream.toByteArray();
	}

	private static byte[] stringsToBytes(String strings[]) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(
				byteStream);
		for (int i = 0; i < strings.length; i++) {
			try {
				// writeUTF prefixes each string with a 2-byte length, which lets readUTF split
				// them again.
				dataStream.writeUTF(strings[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return byteStream.toByteArray();
	}

	private SaveStore()
	{
		recordStore = null;
		// Game must hold the store name before the first getInstance call.
		storeName = Game.getInstance().getStoreName();
	}

	private void openStore() {
		// Fails before any RMS call when the name is null or shorter than two characters.
		if(storeName == null || storeName.length()<2)
		{
			throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
		}
		try {
			if(recordStore != null)
			{
				return;
			}
			// The true flag creates the store if it is missing; on failure the error is printed
			// and recordStore stays null.
			recordStore = RecordStore.openRecordStore(storeName, true);			
		} catch (RecordStoreNotOpenException e1) {
			e1.printStackTrace();
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
	}

	private void closeStore() 
	{
		if(recordStore != null)
		{
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			// Cleared so that the next openStore reopens the store instead of returning early.
			recordStore = null;
		}		
	}
	
	private RecordStore getRecordStore()
	{
		if(recordStore == null)
		{
			openStore();
		}
		return recordStore;
	}
	
	public final void addScore(String name, int score) {
		int j;
		// Insertion from index 7 downwards shifts each lower score one place and drops entry 8;
		// e.g. {50,40,30,20,10,0,0,0,0} plus 35 moves 30 and below down and stores 35 at index 2.
		// A score equal to an existing one goes after it, and one not above entry 7 replaces entry
		// 8.
		for (j = scores.length - 2; j >= 0 && scores[j] < score; j--) {
			scores[j + 1] = scores[j];
			names[j + 1] = names[j];
		}

		scores[j + 1] = score;
		names[j + 1] = name;
		final byte[] buffer = intsToBytes(scores);
		try {
			openStore();
			// Only the scores and names records are rewritten; the stats record is left as stored.
			getRecordStore().setRecord(2, buffer, 0, buffer.length);
			final byte[] buffer1 = stringsToBytes(names);
			getRecordStore().setRecord(3, buffer1, 0, buffer1.length);
		} catch (final RecordStoreException ex) {
			ex.printStackTrace();
		}
		closeStore();
	}

	public final int[] getScores() {
		// Returns the live array, so callers see later inserts, and any change they make alters
		// the table.
		return scores;
	}

	public final String[] getNames() {
		return names;
	}

	public final int getLastScore() {
		return stats[4];
	}

	public final boolean hasSavedGame() {
		if (stats[0] > 0)
			return true;
		return false;
	}

	public final byte getLevel() {
		return (byte) stats[1];
	}

	public final int getLives() {
		return stats[2];
	}

	public final int getHealth() {
		return stats[3];
	}

	public final void resetStats() {
		int hi = stats[5];//save HI

		// Same defaults as the field initialiser, with the best score carried over.
		stats = new int[] { 0, 0, 3, 100, 0, 0 };
		stats[5] = hi;
		try {
			writeRecords(false);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		closeStore();
	}

	public final boolean saveGame(int level, int lives, int health, int score) {
		stats[0] = 1;
		stats[1] = level;
		stats[2] = lives;
		stats[3] = health;
		stats[4] = score;
		// Level 2 is also the last index of DrawUtil.dialogLines; e.g. saveGame(3, 2, 80, 1200)
		// with a best of 1000 stores {1, 2, 2, 80, 1200, 1200}.
		if (stats[1] > 2)
			stats[1] = 2;
		if (score > stats[5])
			stats[5] = score;
		try {
			writeRecords(false);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		closeStore();
		// No lives left wipes the save right after writing it, keeping only the best score.
		if (lives <= 0) {
			resetStats();
			return false;
		}
		else return true;
	}
}
