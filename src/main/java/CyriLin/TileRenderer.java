/*
 * Decodes packed tile values from the Assets map arrays and draws an 8 by 8 grid of 14-pixel
 * tiles. Each stored value plus 128 holds the tile type in its low six bits and a quarter-turn
 * count above them.
 */
package CyriLin;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class TileRenderer {
	// map interaction functions
	public static final int getTileType(int map, int x, int y) {
		// Example: stored -60 plus 128 is 68, giving type 68 & 63 = 4 and rotation 68 >> 6 = 1.
		return (Assets.mapTiles[map][y][x] + 128 & 63);
	}

	public static final int getTileRotation(int map, int x, int y) {
		return (Assets.mapTiles[map][y][x] + 128) >> 6;
	}
	
	/**
	 * Map 127 returns false before any array access; otherwise types 0 to 15 count.
	 */
	public static final boolean isWalkable(int map, int x, int y) {
		if (map == 127) {
			return false;
		}

		return ((Assets.mapTiles[map][y][x] + 128 & 63) < 16);
	}

	/**
	 * True for types 0 to 35, which include every type isWalkable accepts and the exit type 35.
	 */
	public static final boolean isBlocked(int map, int x, int y) {
		return ((Assets.mapTiles[map][y][x] + 128 & 63) < 36);
	}

	public static final boolean isExit(int map, int x, int y) {
		return ((Assets.mapTiles[map][y][x] + 128 & 63) == 35);
	}

	/**
	 * Tiles outside the 112-pixel span are skipped. Types below 4 use pre-rotated images at type*3
	 * + rotation - 1 (type 2, rotation 1 gives index 6); others rotate by rotation*90 through
	 * DirectGraphics.
	 */
	public final static void drawMap(Graphics g, int map, int xAdjust, int yAdjust, int xFlip) {
		int y, x;
		int i, j;
		int type;
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		
		if (xFlip == 0) {
			for(j = 0; j<8; j++) {
				y = yAdjust + 14*j;
				if (y > -14 && y < 112) {	// cull
					x = xAdjust - 14;
					for(i = 0; i<8; i++) {
						x += 14;
						if (x > -14 && x < 112) {	// cull
							int rotation = TileRenderer.getTileRotation(map, i, j);
							if(rotation == 0) {
								g.drawImage(Assets.images[TileRenderer.getTileType(map, i, j)], x+8, y, Graphics.TOP|Graphics.LEFT);
							} else {
								type = TileRenderer.getTileType(map, i, j);
								if (type < 4) {
									g.drawImage(Assets.rotatedImages[type*3+rotation-1], x+8, y, Graphics.TOP|Graphics.LEFT);
								} else {
									dg.drawImage(Assets.images[type], x+8, y, Graphics.TOP|Graphics.LEFT, rotation*90);
								}
							}
						}
					}
				}
			}
		} else {
			// With xFlip nonzero the grid is transposed and each tile turns one quarter more, so
			// rotation 3 becomes 4 and draws unrotated.
			for(j = 0; j<8; j++) {
				y = xAdjust + 14*j;
				if (y > -14 && y < 112) {	// cull
					x = yAdjust + 112;
					for(i = 0; i<8; i++) {
						x -= 14;
						if (x > -14 && x < 112) {	// cull
							int rotation = TileRenderer.getTileRotation(map, i, j)+1;
							if(rotation == 4) {
								g.drawImage(Assets.images[TileRenderer.getTileType(map, i, j)], y+8, x, Graphics.TOP|Graphics.LEFT);
							} else {
								type = TileRenderer.getTileType(map, i, j);
								if (type < 4) {
									g.drawImage(Assets.rotatedImages[type*3+rotation-1], y+8, x, Graphics.TOP|Graphics.LEFT);
								} else {
									dg.drawImage(Assets.images[type], y+8, x, Graphics.TOP|Graphics.LEFT, rotation*90);
								}
							}
						}
					}
				}
			}
		}
	}
}
