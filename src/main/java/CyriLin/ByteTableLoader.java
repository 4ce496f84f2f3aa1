package CyriLin;

import java.io.DataInputStream;

/**
 * Fills Assets.grid from "/grid": the 62 rows of tile bytes one after another, as the array holds
 * them.
 */
public class ByteTableLoader {
  public static final void loadTable() {
    try {
      DataInputStream in = new DataInputStream(Assets.class.getResourceAsStream("/grid"));
      for (int i = 0; i < Assets.grid.length; i++) {
        // readFully fills the whole row or throws, so each row takes exactly its array's length.
        in.readFully(Assets.grid[i]);
      }
      in.close();
    } catch (Exception ex) {}
  }
}
