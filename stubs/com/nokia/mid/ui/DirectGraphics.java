package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: draws images turned
 * counter-clockwise by the manipulation's quarter turns (0, 90, 180 or 270) with MIDP 2.0's
 * drawRegion, and sets the colour from an ARGB value (MIDP has no alpha, so it is dropped).
 */
public class DirectGraphics {

   private static final int[] TURNS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90};

   private final Graphics g;

   DirectGraphics(Graphics g) {
      this.g = g;
   }

   public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
      // Flip flags are not mirrored here, unlike Nokia's API.
      g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TURNS[manipulation / 90 % 4], x, y, anchor);
   }

   public void setARGBColor(int argbColor) {
      g.setColor(argbColor & 0xFFFFFF);
   }
}
