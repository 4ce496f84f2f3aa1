/*
 * Keeps the game's images, map tile tables and grid in static arrays shared by reference count.
 * Every load call raises refCount, but only the first one allocates the arrays. That first call
 * then runs AssetLoader, ByteTableLoader and TableLoader in that order and builds twelve rotated
 * copies of images 0 to 3. Each load must be paired with one release. release clears all arrays
 * only when the count drops back to zero, so a later load allocates and fills them again.
 */
package CyriLin;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Assets {
  /**
   * Number of load calls not yet matched by release; release frees the arrays only when this
   * returns to zero.
   */
  public static int refCount = 0;
  public static final int ICON_SIZE = 14;
  public static final int BLOCK_PX = 196;
  public static final int TILE_SIZE = 8;
  public static final int ICON_COUNT = 64;
  public static final int GRID_SIZE = 62;
  public static final int CELL_SIZE = 112;
  public static final int HALF_CELL = 56;
  public static final int VEHICLE_VARIANTS = 4;
  public static final int SPRITE_PX = 16;
  public static final int ROAD_PX = 16;
  public static final int STATUS_PX = 35;
  public static final int HUD_PX = 36;
  public static final int CAR_COUNT = 64;
  public static final int BUILDING_PX = 46;
  public static final int DISTRICT_PX = 46;
  public static final int MAP_PX = 71;
  public static final int TRIP_ICONS = 5;
  public static final int MARKER_TYPES = 2;
  public static final int FRAME_COUNT = 1;

  public static Image[] images;
  public static byte[][][] mapTiles;
  public static byte[][] grid;
  public static Image[] vehicleImages;
  public static Image[] coinImages;
  public static Image[] rotatedImages;
  public static Image[] iconImages;
  public static Image markerImage;

  /**
   * Set once the arrays are filled, so repeated load calls only count the reference and return
   * true.
   */
  private static boolean loaded = false;

  /**
   * Draws source image rotated by turns quarter turns into rotatedImages slot as a 14x14 image.
   */
  private static final void renderRotated(int source, int slot, int turns) {
    rotatedImages[slot] = Image.createImage(14, 14);
    DirectUtils.getDirectGraphics(rotatedImages[slot].getGraphics()).drawImage(
      images[source],
      0, 0,
      Graphics.TOP | Graphics.LEFT,
      turns * 90
    );
  }

  public static final boolean load() {
    refCount++;

    if (loaded) {
      return true;
    }

    // Sizes: 92 tables of 8x8 bytes, and a 62x62 grid matching GRID_SIZE.
    images = new Image[64];
    mapTiles = new byte[92][8][8];
    grid = new byte[62][62];
    vehicleImages = new Image[5];
    coinImages = new Image[2];
    rotatedImages = new Image[12];
    iconImages = new Image[1];

    if (
      images == null ||
      mapTiles == null ||
      grid == null ||
      vehicleImages == null ||
      coinImages == null ||
      rotatedImages == null ||
      iconImages == null
    ) {
      return false;
    }

    AssetLoader.loadAssets();
    ByteTableLoader.loadTable();
    TableLoader.loadTables();
    System.gc();
    // Each of the 4 base images gets 3 rotated copies (90, 180, 270 degrees), filling rotatedImages
    // 0..11; e.g. image 2 fills slots 6, 7 and 8.
    for (int i = 0; i < 4; i++) {
      renderRotated(i, i * 3, 1);
      renderRotated(i, i * 3 + 1, 2);
      renderRotated(i, i * 3 + 2, 3);
    }

    loaded = true;
    return true;
  }

  /**
   * Each call undoes one load. Once the count reaches zero, every array becomes null and loaded is
   * cleared, so a caller must not read them after its last release.
   */
  public static final void release() {
    refCount--;
    if (refCount != 0) {
      return;
    }

    images = null;
    mapTiles = null;
    grid = null;
    vehicleImages = null;
    coinImages = null;
    rotatedImages = null;
    iconImages = null;
    loaded = false;
  }
}
