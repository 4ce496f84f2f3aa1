/*
 * Keeps the best score in the record store "CabScore" as one four-byte int record, opening and
 * closing the store around each access. The constructor creates that record with 0 when the store
 * is empty, or otherwise reads the record with the highest id so far. saveScore writes a value
 * only when it beats the held score.
 */
package CyriLin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore {
  private RecordStore store = null;
  public int score = 0;
  public int recordId;
  public int recordCount;

  public ScoreStore() {
    try {
      this.store = RecordStore.openRecordStore("CabScore", true);
      // The newest record id is the next id minus one; later writes reuse it.
      this.recordId = this.store.getNextRecordID() - 1;
      this.recordCount = this.store.getNumRecords();

      if (this.recordCount == 0) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        new DataOutputStream(output).writeInt(this.score);
        byte[] data = output.toByteArray();
        this.store.addRecord(data, 0, data.length);
      } else {
        byte[] data = this.store.getRecord(this.recordId);
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        this.score = new DataInputStream(input).readInt();
      }

      this.store.closeRecordStore();
    } catch (Exception ex) {
      // Any store or read failure leaves the best score at 0.
      this.score = 0;
    }
  }

  public boolean saveScore(int value) {
    // Returns true whenever value beats the held score, whatever the write below does; equal
    // scores are not stored.
    if (value > this.score) {
      this.score = value;

      ByteArrayOutputStream output = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(output);
      try {
        out.writeInt(this.score);
      } catch (Exception ex) {}

      byte[] data = output.toByteArray();
      try {
        this.store = RecordStore.openRecordStore("CabScore", false);
        this.recordId = this.store.getNextRecordID() - 1;
        this.store.setRecord(this.recordId, data, 0, data.length);
        this.store.closeRecordStore();
      } catch (Exception ex) {}

      return true;
    }
    return false;
  }
}
