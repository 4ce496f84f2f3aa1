/*
 * Draws one frame of the driving view from the engine's state. It picks a view origin ahead of the
 * taxi and draws the map tiles, then the fare markers, the destination marker, the cabs, the taxi
 * and its stun icon. Each of these is culled against a 120x112 px window. frameCounter and
 * blinkState persist between calls so that overlapped markers and a paused taxi blink.
 */
package CyriLin;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Renderer {
  private static int frameCounter = 0;
  private static boolean blinkState = false;

  public static void drawScene(Graphics graphics, GameEngine engine) {
    if (engine.taxi == null) {
      TaxiMIDlet.game.showRoundEnd(0);
    }

    Taxi taxi = engine.taxi;
    int drawX = taxi.posX;
    int drawY = taxi.posY;
    switch(taxi.direction) {
      case 0:
        // The view leads the taxi by speed * 7 - turnTicks px along its heading; e.g. speed 3 and
        // turnTicks 5 give 16 px.
        drawX += taxi.speed * 7 - taxi.turnTicks;
        break;
      case 1:
        drawY -= taxi.speed * 7 - taxi.turnTicks;
        break;
      case 2:
        drawX -= taxi.speed * 7 - taxi.turnTicks;
        break;
      case 3:
        drawY += taxi.speed * 7 - taxi.turnTicks;
    }

    int col = drawX / 112;
    int row = drawY / 112;
    int offX = drawX % 112;
    int offY = drawY % 112;
    // Vertical headings pin offX to the cell centre 56 and horizontal ones pin offY, so the view
    // scrolls only along the heading's axis.
    if ((taxi.direction & 1) > 0) {
      offX = 56;
    } else {
      offY = 56;
    }

    Map.drawTilePair(graphics, col, row, offX, offY);

    // World position of the view's top-left; the extra 8 px on x match the 112 + 8 width used in
    // the culling tests below.
    int originX = offX + col * 112 - 56 - 8;
    int originY = offY + row * 112 - 56;
    DirectGraphics direct = DirectUtils.getDirectGraphics(graphics);
    int count = engine.markers.length;
    Rect marker = new Rect(0, 0, 41, 41);

    int i;
    for (i = 0; i < count; i++) {
      Marker item = engine.markers[i];
      if (
        item != null &&
        item.x < originX + 112 + 8 &&
        item.x + 14 > originX &&
        item.y < originY + 112 &&
        item.y + 14 > originY
      ) {
        marker.x = item.x - 14;
        marker.y = item.y - 14;

        // A marker whose 41x41 box touches the taxi while it has no fare blinks: frameCounter
        // cycles 0, 1, 2, and the coin is drawn only on 0 and 1.
        if (!taxi.hasFare && marker.intersects(taxi.bounds)) {
          if (frameCounter < 2) {
            direct.drawImage(
              Assets.coinImages[i % 2],
              item.x - originX,
              item.y - originY,
              Graphics.LEFT | Graphics.TOP,
              item.angle * 90
            );
          }
        } else {
          direct.drawImage(
            Assets.coinImages[i % 2],
            item.x - originX,
            item.y - originY,
            Graphics.LEFT | Graphics.TOP,
            item.angle * 90
          );
        }
      }
    }
    frameCounter = (frameCounter + 1) % 3;

    if (
      engine.taxi.hasFare &&
      engine.taxi.fareBox.x + 14 < originX + 112 + 8 &&
      engine.taxi.fareBox.x + 28 > originX &&
      engine.taxi.fareBox.y + 14 < originY + 112 &&
      engine.taxi.fareBox.y + 28 > originY
    ) {
      direct.drawImage(
        Assets.markerImage,
        14 + engine.taxi.fareBox.x - originX,
        14 + engine.taxi.fareBox.y - originY,
        Graphics.LEFT | Graphics.TOP,
        engine.taxi.spawnDir * 90
      );
    }

    int npcLen = engine.npcs.length;

    for (i = 0; i < npcLen; i++) {
      Vehicle npc = engine.npcs[i];
      if (
        npc != null &&
        npc.bounds.x < originX + 112 + 8 &&
        npc.bounds.x + npc.bounds.width > originX &&
        npc.bounds.y < originY + 112 &&
        npc.bounds.y + npc.bounds.height > originY
      ) {
        int angle = npc.direction;
        // Unrotated sprites use plain drawImage; anchor 20 equals TOP | LEFT.
        if (angle == 0) {
          graphics.drawImage(
            Assets.vehicleImages[npc.type],
            npc.bounds.x - originX,
            npc.bounds.y - originY,
            20
          );
        } else {
          direct.drawImage(
            Assets.vehicleImages[npc.type],
            npc.bounds.x - originX,
            npc.bounds.y - originY,
            Graphics.LEFT | Graphics.TOP,
            angle * 90
          );
        }
      }
    }

    int playerAngle = taxi.direction;
    Rect playerBounds = taxi.bounds;
    // During a jump or turn the taxi is drawn at its target rectangle instead of its bounds.
    if (taxi.jumping || taxi.turning) {
      playerBounds = taxi.target;
    }

    if (taxi.pauseTicks > 0) {
      blinkState = !blinkState;
      // While pauseTicks runs, the taxi is skipped on every other call, and returning early also
      // skips the stun icon.
      if (blinkState) {
        return;
      }
    }

    if (playerAngle == 0) {
      graphics.drawImage(
        Assets.vehicleImages[taxi.type],
        playerBounds.x - originX,
        playerBounds.y - originY,
        20
      );
    } else {
      direct.drawImage(
        Assets.vehicleImages[taxi.type],
        playerBounds.x - originX,
        playerBounds.y - originY,
        Graphics.LEFT | Graphics.TOP,
        playerAngle * 90
      );
    }

    if (taxi.stunTicks > 0) {
      graphics.drawImage(Assets.iconImages[0], taxi.posX - originX, taxi.posY - originY, Graphics.HCENTER | Graphics.VCENTER);
    }
  }
}
