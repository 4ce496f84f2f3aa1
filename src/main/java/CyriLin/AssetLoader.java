package CyriLin;

import javax.microedition.lcdui.Image;

/**
 * Fills the picture tables that Assets allocates: the 14x14 cell pictures by cell kind, the
 * vehicles (0 the taxi, 1 the taxi in a jump, 2-4 the other cars), the male and female fare
 * markers, the destination and the crash icon.
 */
public class AssetLoader {
  /**
   * Any failing resource ends loading at that point, so every picture after it stays unset.
   */
  public static final void loadAssets() {
    try {
      // "/cells" holds the 64 cell pictures side by side in the order of their kinds.
      Image cells = Image.createImage("/cells");
      for (int i = 0; i < Assets.images.length; i++) {
        // Picture i starts at x = i * 14 in the strip, so picture 3 is cut from x 42 to 56.
        Assets.images[i] = Image.createImage(cells, i * 14, 0, 14, 14, 0);
      }

      for (int i = 0; i < Assets.vehicleImages.length; i++) {
        // Vehicle i comes from resource "/" + i, so the vehicles take "/0" upward, and "/5" and
        // "/6" below are the fare markers.
        Assets.vehicleImages[i] = Image.createImage("/" + i);
      }

      // The same pictures the help page shows for the passengers and the destination.
      Assets.coinImages[0] = Image.createImage("/5");
      Assets.coinImages[1] = Image.createImage("/6");
      Assets.markerImage = Image.createImage("/r");
      Assets.iconImages[0] = Image.createImage("/x");
    } catch (Exception ex) {}
  }
}
