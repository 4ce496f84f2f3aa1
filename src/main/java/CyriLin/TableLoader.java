package CyriLin;

import java.io.DataInputStream;

/**
 * Fills Assets.mapTiles from "/tiles": the 92 tiles of 8 rows of 8 cell bytes one after another,
 * as the array holds them.
 */
public class TableLoader {
  public static final void loadTables() {
    try {
      DataInputStream in = new DataInputStream(Assets.class.getResourceAsStream("/tiles"));
      for (int i = 0; i < Assets.mapTiles.length; i++) {
        for (int j = 0; j < 8; j++) {
          // Each tile takes eight row reads, so the file holds one whole tile after another.
          in.readFully(Assets.mapTiles[i][j]);
        }
      }
      in.close();
    } catch (Exception ex) {}
  }
}
