/*
 * Draws the in-game screen on a 128 by 128 canvas and routes key presses. A paint clears the whole
 * screen only while needsRedraw is set, then lets Renderer.drawScene fill the 112 px play area at
 * x 8. On top it draws a district banner, three lives/fuel boxes, a temper bar, a needle toward
 * the fare, a speed needle, the score and the clock, all read from gameState.taxi, so setGameState
 * must run before the first paint. When game.screen is not 0 that screen is painted on top, or
 * alone while game.inputEnabled is false.
 */
package CyriLin;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCanvas extends FullCanvas
{

	private GameScreen game;
	private GameEngine gameState;
	public boolean needsRedraw;
	private Image leftImage;
	private Image rightImage;
	private Rect districts[];
	/**
	 * Index into districts and districtNames of the district last shown; the search starts here,
	 * so where districts overlap the current one wins.
	 */
	private int currentDistrict = 3;
	/**
	 * Frames left for showing the district name banner.
	 */
	private int districtBannerTimer = 0;
	private static final byte needleOffsets[][] =
	{
		{
			0, -10
		}, {
			4, -9
		}, {
			4, -9
		}, {
			7, -7
		}, {
			9, -4
		}, {
			10, 0
		}, {
			9, 4
		}, {
			7, 7
		}, {
			4, 9
		}, {
			4, 9
		}, {
			0, 10
		}
	};
	private static final byte arrowOffsets[][] =
	{
		{
			0, 2
		}, {
			5, 3
		}, {
			9, 5
		}, {
			14, 9
		}, {
			19, 15
		}, {
			21, 21
		}
	};
	private String districtNames[] =
	{
		"City Hall Area", "Station Area", "Stadium Area", "Docks", "Top City", "Airport Area", "Mansion Area"
	};

	public MapCanvas(GameScreen gamescreen)
	{
		game = gamescreen;
		needsRedraw = true;
		// Areas in map pixels, in the same order as districtNames.
		districts = new Rect[7];
		districts[0] = new Rect(0, 3710, 1092, 3430);
		districts[1] = new Rect(1094, 3598, 2505, 3360);
		districts[2] = new Rect(3599, 4620, 2757, 2338);
		districts[3] = new Rect(3892, 2184, 2716, 2058);
		districts[4] = new Rect(5068, 0, 1890, 2170);
		districts[5] = new Rect(2142, 0, 2898, 1820);
		districts[6] = new Rect(0, 1148, 2129, 2352);
		// If an image fails to load, the error is ignored and the field stays null.
		try
		{
			leftImage = Image.createImage("/hl");
			rightImage = Image.createImage("/hr");
		}
		catch (Exception __ex)
		{
		}
	}

	public void setGameState(GameEngine gameengine)
	{
		gameState = gameengine;
	}

	public void paint(Graphics g)
	{
		if (game.screen != 0 && !game.inputEnabled)
		{
			game.paint(g);
			return;
		}
		if (needsRedraw)
		{
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.drawLine(7, 0, 7, 112);
			needsRedraw = false;
		}
		g.setClip(8, 0, 112, 112);
		Renderer.drawScene(g, gameState);
		g.setClip(0, 0, 128, 128);
		g.setColor(0xffffff);
		g.drawLine(120, 0, 120, 112);
		g.drawLine(7, 112, 120, 112);
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(font);
		// Search the districts, starting from the current one, for the one the taxi is in
		int j = currentDistrict;
		boolean flag = true;
		// Walks at most once round all seven rectangles; if none intersects the taxi, j wraps back
		// to currentDistrict and the banner does not change.
		for (; !districts[j].intersects(gameState.taxi.bounds) && flag; j = (j + 1) % 7, flag = j != currentDistrict)
			;

		if (j != currentDistrict)
		{
			districtBannerTimer = 10;
			currentDistrict = j;
		}
		if (districtBannerTimer > 0)
		{
			g.drawString(districtNames[j], 64, 50, Graphics.HCENTER | Graphics.TOP);
			districtBannerTimer--;
		}
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0x888888);
		g.drawRect(12, 2, 8, 11);
		g.drawRect(24, 2, 8, 11);
		g.drawRect(36, 2, 8, 11);
		g.setColor(0xffff00);
		// Each box stands for 100 units of lives*100 + fuel. For example, lives 1 and fuel 45 give
		// 145: the first box is full, the second has 4 px yellow under 6 px red, and the third is
		// all red.
		int k = gameState.taxi.lives * 100 + gameState.taxi.fuel;
		for (int l = 0; l < 3; l++)
		{
			if (k > 100)
			{
				g.fillRect(l * 12 + 13, 3, 7, 10);
			}
			else
			if (k > 0)
			{
				int i = k / 10;
				g.fillRect(l * 12 + 13, 13 - i, 7, i);
				g.setColor(0xff0000);
				g.fillRect(l * 12 + 13, 3, 7, 10 - i);
			}
			else
			{
				g.setColor(0xff0000);
				g.fillRect(l * 12 + 13, 3, 7, 10);
			}
			k -= 100;
		}

		if (gameState.taxi.hasFare)
		{
			// Width of the green part of the 37 px bar; for example, temper 50 of 100 gives 18 px
			// green and 19 px red.
			int i1 = gameState.taxi.temper * 37 / gameState.taxi.maxTemper;
			g.setColor(0x888888);
			g.drawRect(77, 2, 38, 11);
			g.setColor(0x009900);
			g.fillRect(78, 3, i1, 10);
			g.setColor(0xff0000);
			g.fillRect(78 + i1, 3, 37 - i1, 10);
			g.setColor(0xffffff);
			g.drawString("temper", 79, 4, Graphics.LEFT | Graphics.TOP);
		}
		g.drawImage(rightImage, 104, 104, Graphics.LEFT | Graphics.TOP);
		if (gameState.taxi.fareBox.x != 0)
		{
			// Offset from the taxi to the fare box plus 21 px; a zero x offset is raised to 1 so
			// the slope below never divides by zero.
			int i2 = (gameState.taxi.fareBox.x - gameState.taxi.posX) + 14 + 7;
			int j2 = (gameState.taxi.fareBox.y - gameState.taxi.posY) + 14 + 7;
			if (i2 == 0)
				i2 = 1;
			// Twice the slope plus 5, clamped to 0..10, selects a needleOffsets row; for example,
			// dx 10 and dy 10 give row 7. A negative dx negates the offset, pointing the needle
			// the other way from (116,116).
			int l2 = ((j2 * 2) / i2) + 5;
			if (l2 < 0)
				l2 = 0;
			else
			if (l2 > 10)
				l2 = 10;
			int i3;
			int j3;
			if (i2 < 0)
			{
				i3 = -needleOffsets[l2][0];
				j3 = -needleOffsets[l2][1];
			}
			else
			{
				i3 = needleOffsets[l2][0];
				j3 = needleOffsets[l2][1];
			}
			g.setColor(0);
			g.drawLine(116, 116, 116 + i3, 116 + j3);
			g.drawLine(117, 116, 117 + i3, 116 + j3);
			g.drawLine(116, 117, 116 + i3, 117 + j3);
		}
		g.drawImage(leftImage, 0, 104, Graphics.LEFT | Graphics.TOP);
		// arrowOffsets has six rows, so taxi.speed must stay within 0..5.
		byte byte0 = arrowOffsets[gameState.taxi.speed][0];
		byte byte1 = arrowOffsets[gameState.taxi.speed][1];
		g.setColor(0);
		g.drawLine(0, 126, 0 + byte0, 104 + byte1);
		g.drawLine(1, 126, 1 + byte0, 104 + byte1);
		g.drawLine(0, 127, 0 + byte0, 105 + byte1);
		g.setColor(0);
		g.fillRect(24, 113, 80, 15);
		g.setColor(0xffffff);
		g.drawString("$" + String.valueOf(gameState.taxi.score), 25, 116, Graphics.LEFT | Graphics.TOP);
		// timeLeft is in milliseconds; for example, 75000 becomes 75 s, shown as " 1:15", with
		// minutes space-padded and seconds zero-padded.
		long l1 = gameState.taxi.timeLeft / 1000L;
		String s = "";
		if (l1 / 60L < 10L)
			s += " ";
		s = s + String.valueOf(l1 / 60L) + ":";
		if (l1 % 60L < 10L)
			s += "0";
		s = s + l1 % 60L;
		g.drawString(s, 73, 116, Graphics.LEFT | Graphics.TOP);
		if (game.screen != 0)
			game.paint(g);
	}

	public void keyPressed(int i)
	{
		// Codes -5 and -10 always go to the game screen; -6 and -7 open the pause screen while the
		// engine runs. Any other key goes to the open screen, or to the engine during play.
		switch (i)
		{
		case -5:
		case -10:
			game.keyPressed(i);
			break;

		case -6:
		case -7:
			if (gameState.running)
			{
				game.showPaused();
				break;
			}
			game.keyPressed(i);
			break;

		default:
			if (game.screen != 0)
				game.keyPressed(i);
			else
				gameState.setKey(i);
			break;
		}
	}
}
