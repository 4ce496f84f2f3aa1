/*
 * Reads the packed tile grid and answers movement and placement questions for the game's vehicles.
 * Each grid value plus 128 holds a tile id in its low seven bits and a rotation flag in bit seven.
 * A tile spans 112 pixels, split into an 8 by 8 set of 14-pixel cells. Pixel rectangles are mapped
 * to cells, cells of rotated tiles are turned into the tile's own frame, and TileRenderer is asked
 * about each cell; checkCollision also tests the vehicles held by the engine. Fares are taken from
 * the engine's markers, and new destinations are placed on random exit cells.
 */
package CyriLin;

import javax.microedition.lcdui.Graphics;

public class Map {

   public final GameEngine board;

   public static final int getTile(int x, int y) {
      // Example: a stored 5 becomes 133, tile 5; a stored -1 becomes 127, tile 127.
      return Assets.grid[y][x] + 128 & 127;
   }

   public static final int getRotation(int x, int y) {
      // For a stored value from -128 to 127 this yields 0 or 1; a stored 5 gives 133 >> 7 = 1.
      return Assets.grid[y][x] + 128 >> 7;
   }

   public static final boolean isCrossing(int x, int y) {
      return (Assets.grid[y][x] + 128 & 127) >= 71;
   }

   public static final boolean isPassable(int x, int y) {
      // Coordinates outside the 62 by 62 grid are never passable, which keeps spawnFare's random
      // picks inside the grid; inside it, ids below 92 pass.
      return x >= 0 && x < 62 && y >= 0 && y < 62?(Assets.grid[y][x] + 128 & 127) < 92:false;
   }

   public static final int getConnection(int x, int y, int subX, int subY) {
      int tileId = Assets.grid[y][x] + 128 & 127;
      if(tileId == 127) {
         return -1;
      } else {
         // For a rotated tile the cell (subX, subY) is read at (7 - subY, subX) in the tile's own
         // frame, and the direction found there is advanced by one quarter turn, mod 4.
         return Assets.grid[y][x] + 128 >> 7 == 0?TileRenderer.getTileRotation(tileId, subX, subY):(TileRenderer.getTileRotation(tileId, 7 - subY, subX) + 1) % 4;
      }
   }

   public Map(GameEngine game) {
      this.board = game;
   }

   public static final void drawTilePair(Graphics g, int x, int y, int offsetX, int offsetY) {
      int nx = x;
      int ny = y;
      int dx = offsetX;
      int dy = offsetY;

      // Drawing at 56 minus the offsets places point (offsetX, offsetY) of tile (x, y) at (56,
      // 56). Example: offsetX 80 draws this tile at -24 and the right neighbour, with dx -32, at
      // 88, exactly one tile further.
      TileRenderer.drawMap(g, getTile(x, y), 56 - offsetX, 56 - offsetY, getRotation(x, y));
      // Only one neighbour is drawn: a horizontal one whenever offsetX is off 56, a vertical one
      // only when offsetX is exactly 56, and none at the exact centre.
      if(offsetX == 56) {
         if(offsetY == 56) {
            return;
         }

         if(offsetY > 56) {
            ny = y + 1;
            dy = offsetY - 112;
         } else {
            ny = y - 1;
            dy = offsetY + 112;
         }
      } else if(offsetX > 56) {
         nx = x + 1;
         dx = offsetX - 112;
      } else {
         nx = x - 1;
         dx = offsetX + 112;
      }

      TileRenderer.drawMap(g, getTile(nx, ny), 56 - dx, 56 - dy, getRotation(nx, ny));
   }

   public int checkRoad(Rect rect) {
      // Cells run from rect.x / 14 through (rect.x + width) / 14 inclusive, so a right edge lying
      // exactly on a cell border also tests the next cell.
      int left = rect.x / 14;
      int top = rect.y / 14;
      int right = (rect.x + rect.width) / 14;
      int bottom = (rect.y + rect.height) / 14;

      for(int tx = left; tx <= right; ++tx) {
         for(int ty = top; ty <= bottom; ++ty) {
            int tileX = tx / 8;
            int tileY = ty / 8;
            int subX = tx % 8;
            int subY = ty % 8;
            // World cell (subX, subY) of a rotated tile is looked up at (7 - subY, subX), the same
            // mapping as getConnection.
            if(this.getRotation(tileX, tileY) == 1) {
               int temp = subY;
               subY = subX;
               subX = 8 - temp - 1;
            }

            if(!TileRenderer.isBlocked(this.getTile(tileX, tileY), subX, subY)) {
               // Returns on the first covered cell that isBlocked rejects; 0 only when every
               // covered cell is blocked.
               return 1;
            }
         }
      }

      return 0;
   }

   /**
    * Returns 0 when clear and 1 for a non-walkable cell or another vehicle; with excludeIndex -1,
    * a car going the same way returns its speed plus one, which Taxi.step uses to drop to that
    * car's speed.
    */
   public int checkCollision(Rect rect, int excludeIndex) {
      int left = rect.x / 14;
      int top = rect.y / 14;
      int right = (rect.x + rect.width) / 14;
      int bottom = (rect.y + rect.height) / 14;

      for(int tx = left; tx <= right; ++tx) {
         for(int ty = top; ty <= bottom; ++ty) {
            int tileX = tx / 8;
            int tileY = ty / 8;
            int subX = tx % 8;
            int subY = ty % 8;
            if(this.getRotation(tileX, tileY) == 1) {
               int temp = subY;
               subY = subX;
               subX = 8 - temp - 1;
            }

            if(!TileRenderer.isWalkable(this.getTile(tileX, tileY), subX, subY)) {
               return 1;
            }
         }
      }

      int npcCount = this.board.npcs.length;

      for(int index = 0; index < npcCount; ++index) {
         if(this.board.npcs[index] != null && index != excludeIndex && rect.intersects(this.board.npcs[index].bounds)) {
            if(excludeIndex == -1) {
               // the taxi runs into a car going the same way
               if(this.board.npcs[index].direction == this.board.taxi.direction) {
                  return this.board.npcs[index].speed + 1;
               }

               this.board.npcs[index].cooldown = 8;
            }

            return 1;
         }
      }

      // The taxi's bounds are tested only for callers with a real slot, never for excludeIndex -1.
      if(excludeIndex != -1 && rect.intersects(this.board.taxi.bounds)) {
         return 1;
      } else {
         return 0;
      }
   }

   /**
    * Removes the first marker whose 41-pixel box overlaps rect; even marker slots turn
    * malePassenger on, odd ones turn it off.
    */
   public boolean pickUpFare(Rect rect) {
      int markerCount = this.board.markerCount;
      // One Rect is reused for every marker; only its position moves, 14 pixels up and left of the
      // marker.
      Rect bounds = new Rect(0, 0, 41, 41);

      for(int i = 0; i < markerCount; ++i) {
         Marker marker = this.board.markers[i];
         if(marker != null) {
            bounds.x = marker.x - 14;
            bounds.y = marker.y - 14;
            if(bounds.intersects(rect)) {
               this.board.markers[i] = null;
               TaxiMIDlet.game.malePassenger = i % 2 == 0;
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Writes the pick into rect: x and y become the chosen cell's top-left pixel, and height is
    * overwritten with the cell's world direction, 0 to 3, which Taxi copies into spawnDir before
    * resetting it; width is left alone.
    */
   public void spawnFare(Rect rect) {
      boolean placed = false;

      while(!placed) {
         int tileX = TaxiMIDlet.nextRandom(62);
         int tileY = TaxiMIDlet.nextRandom(62);

         while(!this.isPassable(tileX, tileY)) {
            tileX = TaxiMIDlet.nextRandom(62);
            tileY = TaxiMIDlet.nextRandom(62);
         }

         int tile = this.getTile(tileX, tileY);
         int rotation = this.getRotation(tileX, tileY);
         int rotatedX = TaxiMIDlet.nextRandom(6) + 1;
         int rotatedY = TaxiMIDlet.nextRandom(6) + 1;

         // Scans the 3 by 3 cells around the random cell in the tile's own frame and takes the
         // first exit with at least one walkable orthogonal neighbour inside the tile; if none
         // fits, the outer loop draws a new tile.
         for(int dx = -1; dx < 2 && !placed; ++dx) {
            for(int dy = -1; dy < 2 && !placed; ++dy) {
               int subX = rotatedX + dx;
               int subY = rotatedY + dy;
               if(TileRenderer.isExit(tile, subX, subY) && (subX > 0 && TileRenderer.isWalkable(tile, subX - 1, subY) || subY > 0 && TileRenderer.isWalkable(tile, subX, subY - 1) || subX < 7 && TileRenderer.isWalkable(tile, subX + 1, subY) || subY < 7 && TileRenderer.isWalkable(tile, subX, subY + 1))) {
                  rect.height = (TileRenderer.getTileRotation(tile, subX, subY) + rotation) % 4;
                  // Own-frame cell (ux, uy) of a rotated tile sits at world (uy, 7 - ux), the
                  // inverse of the lookup in checkRoad.
                  if(rotation == 1) {
                     subX = subY;
                     subY = 8 - rotatedX - dx - 1;
                  }

                  rect.x = subX * 14 + tileX * 112;
                  rect.y = subY * 14 + tileY * 112;
                  placed = true;
               }
            }
         }
      }

   }
}
