/*
 * Drives the overlays drawn over the game: menus, passenger and boss dialogs, highscore and
 * game-over notices, help pages, settings, credits and the pause bar. The int field screen selects
 * both what paint draws and how keyPressed reacts, and keyPressed and the show methods move
 * between overlays by assigning it. Screen 0 draws nothing and means the game is running.
 * showDialog, showDestination and showPaused pause the game through the midlet before switching.
 * Dialogs on screens 2, 4 and 5 ignore keys until a 1.5 second deadline passes. Sub-pages record
 * the menu that opened them in previousScreen so that a key press returns there.
 */
package CyriLin;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen {
	private TaxiMIDlet midlet;
	/**
	 * Current overlay: 0 none, 1 menu, 6 menu after game over, 2 dialog, 3 highscore, 4 highscore
	 * notice, 5 game over notice, 7 loading, 8, 9 and 11 the three help pages, 10 credits, 12
	 * settings, 13 pause.
	 */
	public int screen;
	/**
	 * Menu screen, 1 or 6, to return to from highscore, settings, help pages and credits; set just
	 * before leaving the menu.
	 */
	private int previousScreen;

	/**
	 * Time in milliseconds before which keys on dialog screens 2, 4 and 5 are ignored; dialogs set
	 * it to now plus 1500.
	 */
	private long deadline;
	
	public boolean malePassenger;			// selects the "/m" or "/w" passenger image
	/**
	 * Cleared by showPaused and by each menu move, and set again at the start of every keyPressed
	 * call.
	 */
	public boolean inputEnabled;
	/**
	 * Read for the value shown on screen 3 and written through saveScore in showRoundEnd.
	 */
	private ScoreStore score;

	/**
	 * Positions here are the menuIndex values keyPressed acts on, from 0 Continue to 6 Exit; on
	 * screen 6 item 0 is drawn grey and skipped when moving.
	 */
	private String[] menuItems = {	"Continue",
									"New Game",
									"Highscore",
									"Settings",
									"Instructions",
									"About",
									"Exit"
								 };
	
	// Continue is inactive in the menu shown after game over (screen 6)

	public int menuIndex;
	
	/**
	 * Indexed by dialogIndex: 0–2 are pleased passengers and 3–5 angry ones, picked at random by
	 * showDialog; 6 is highscore, 7 game over, 8 the boss template whose rows 1, 3 and 4
	 * showDestination overwrites, 9 loading and 10 the upgrade message. Rows are drawn 11 pixels
	 * apart.
	 */
	private String[][] dialogTexts = { 	{	"Thanks for this",
											"wonderfull ride.",
											"You've deserved",
											"some extra."
										},
										{	"",
											"Wow you are",
											"a great driver!",
											"Here's a tip."
										},
										{	"That was a",
											"special ride!",
											"Thank you very",
											"much!"
										},
										{	"",
											"You are crazy!!",
											"I'll never take",
											"this taxi again."
										},
										{	"",
											"Stop right here!!",
											"Let me out!!",
										},
										{	"",
											"Please stop!",
											"I've got 4",
											"children!"
										},
										{	"",
											"",
											"HIGHSCORE!",
										},
										{	"",
											"",
											"GAME OVER!",
										},
 										{	"Quick! Take the",
											"",
											"from the",
											"",
											"to the",
										},
 										{	"",
											"",
											"Loading...",
										},
										{	"I see you're",
											"getting the",
											"hang of it!",
											"Your car has",
											"been upgraded!"
										}
									};

	/**
	 * Row 0 is drawn on screen 8 and row 1 on screen 9, one string per 11-pixel line.
	 */
	private String[][] helpTexts = { 	{	"Pick up passengers",
											"and bring them to the",
											"destination indicated",
											"by the compass.",
											"Don't crash too much",
											"to keep 'em satisfied",
											"Listen carefully to",
											"your boss!"
										},
										{	"Use the joystick or",
											"2,4,5,6 to move.",
											"To go faster press",
											"multiple times in the",
											"driving direction.",
											"Press 8 to brake",
											"and 7 to jump.",
											""
										}
									};

	/**
	 * Drawn on screen 10 by fixed position, so the order sets which entries get heading colours
	 * (indexes 0, 3 and 6).
	 */
	private String[] creditsTexts = {"About",
									 "CabDriver",
									 "(c) 2003 Acme Games",
									 "Programming",
									 "Alex Smith",
									 "Sam Jones",
									 "Art",
									 "Chris Brown"
									};
	
	/**
	 * Row of dialogTexts drawn by screens 2, 4, 5 and 7.
	 */
	private int dialogIndex;
	/**
	 * Picture drawn at the lower left of screen 2: a passenger image from showDialog or the boss
	 * image; set to null when that dialog is dismissed and in reset.
	 */
	private Image image = null;
	/**
	 * Set by showDestination so that the boss message follows the dialog now showing; keyPressed
	 * on screen 2 consumes it and showRoundEnd drops it.
	 */
	private boolean bossPending;

	/**
	 * Starts with menu item 0 selected, no deadline and input enabled; the ScoreStore made here is
	 * the one screen 3 reads.
	 */
	public GameScreen(TaxiMIDlet parentMidlet) {
		midlet = parentMidlet;
		menuIndex = 0;
		deadline = 0;
		bossPending = false;

		score = new ScoreStore();
		
		inputEnabled = true;
	}

	/**
	 * Returns to the running game with no overlay and releases the dialog image before the
	 * explicit System.gc call.
	 */
	public void reset() {
		screen = 0;	
		image = null;
		System.gc();
	}

	/**
	 * Stores the money as a score; a new highscore shows dialog 6 on screen 4, otherwise dialog
	 * 7 on screen 5. Either way the boss message is dropped.
	 */
	public void showRoundEnd(int money) {
		bossPending = false;
		// showDialog switches screen to 2, so the notice screen is assigned after it; indexes 6
		// and 7 are not below 2, so no passenger image is loaded.
		if (score.saveScore(money)) {
			showDialog(6);	// Highscore!
			screen = 4;
		} else {
			showDialog(7);	// Game Over
			screen = 5;
		}
	}

	/**
	 * Draws the overlay for the current screen, then notifies the engine if one exists; it returns
	 * true in every case.
	 */
	public boolean paint(Graphics g) {
		int y = 30;
		int x = 28;
		int h = 13;

		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// This ARGB colour fills the first panel rectangle on every screen except 2 and 13, which
		// call setColor before their first fill.
		DirectUtils.getDirectGraphics(g).setARGBColor(0xfe454545);

		switch (screen) {
			case 0:
				break;
			case 6:
			case 1:
					// Panel spans y 26 to 120 under a 17-pixel title strip at y 10; seven items 13
					// pixels apart start at y 30, so the last lands at 30 + 6*13 = 108.
					g.fillRect(24, 26, 80, 94);
					g.setColor(0x000000);
					g.drawRect(23, 10, 80+1, 110);

					g.fillRect(24, 10, 80, 17);
					g.setColor(0xffff00);
					g.drawString("Menu", 64, 14, Graphics.HCENTER | Graphics.TOP);
					
					// loop through all the menu items
					for (int i = 0; i < menuItems.length; i++) {
						// The selected item is red even on screen 6, so grey applies to item 0
						// only while it is not selected.
						if (i == menuIndex)
							g.setColor(0xff0000);
						else if ((screen == 6) && (i == 0))
							g.setColor(0x888888);
						else
							g.setColor(0xffffff);
						g.drawString(menuItems[i], x, y, Graphics.LEFT | Graphics.TOP);
						y += h;
					}
				break;
			case 2:
					g.setColor(0x000000);
					g.fillRect(8,40,124,59);
					g.setColor(0x000000);
					g.drawRect(1, 32, 124+1, 59+1);	// show border plus text in it
					g.setColor(0xffffff);
					g.fillRect(2, 33, 124, 59);

					g.setColor(0);
					g.fillRect(41, 35, 83, 55);
					g.setColor(0x669999);
					g.drawRect(40, 34, 83+1, 55+1);
					g.setColor(0xffffff);
					// Text sits in the black box right of x 40, leaving the white area at the left
					// for the image drawn below with its bottom edge at y 90.
					for (int i = 0; i < dialogTexts[dialogIndex].length; i++)
						g.drawString(dialogTexts[dialogIndex][i], 43, 36 + i*11, Graphics.LEFT | Graphics.TOP);
					
					System.gc();
					if (image != null)
						g.drawImage(image, 3, 90, Graphics.LEFT | Graphics.BOTTOM);
					break;
			case 3:	// show highscore
					g.fillRect(25, 41, 79, 39);
					g.setColor(0x000000);
					g.drawRect(24, 40, 80, 40);
					g.fillRect(24, 40, 80, 17);
					g.setColor(0xffff00);
					g.drawString("HIGHSCORE", 64, 44, Graphics.HCENTER | Graphics.TOP);
					g.setColor(0xff0000);
					g.drawString("" + score.score, 64, 64, Graphics.HCENTER | Graphics.TOP);
				break;
			case 13:
					g.setColor(0x000000);
					g.fillRect(0, 104, 128, 24);
					g.setColor(0xffffff);
					// The bottom 24 pixels are blacked out for the two labels; keyPressed on
					// screen 13 resumes on key code -6 and opens the menu on -7.
					g.drawString("Paused", 64, 60, Graphics.HCENTER | Graphics.TOP);
					g.drawString("Continue", 5, 115, Graphics.LEFT | Graphics.TOP);
					g.drawString("Back", 100, 115, Graphics.LEFT | Graphics.TOP);
				break;
			case 4:	// highscore dialog
				g.fillRect(28, 54, 68, 18);

				g.setColor(0xff0000);
				g.drawRect(27, 53, 68+1, 18+1);	// show border plus text in it
				g.setColor(0xffffff);
				// With rows starting at y 37, only row 2 at 37 + 2*11 = 59 falls inside the box
				// from y 54 to 72; rows 0 and 1 are empty in dialogs 6, 7 and 9.
				for (int i = 0; i < dialogTexts[dialogIndex].length; i++)
					g.drawString(dialogTexts[dialogIndex][i], 33, 37 + i*11, Graphics.LEFT | Graphics.TOP);
				break;
			case 5:	// game over dialog
				g.fillRect(28, 54, 68, 18);

				g.setColor(0xff0000);
				g.drawRect(27, 53, 68+1, 18+1);	// show border plus text in it
				g.setColor(0xffffff);
				// Same layout as screen 4, with text starting one pixel further left.
				for (int i = 0; i < dialogTexts[dialogIndex].length; i++)
					g.drawString(dialogTexts[dialogIndex][i], 32, 37 + i*11, Graphics.LEFT | Graphics.TOP);
				break;
			case 7:	// loading dialog
				// Narrower box for dialog 9, which showLoading selects.
				g.fillRect(34, 54, 58, 18);

				g.setColor(0xff0000);
				g.drawRect(33, 53, 58+1, 18+1);	// show border plus text in it
				g.setColor(0xffffff);
				for (int i = 0; i < dialogTexts[dialogIndex].length; i++)
					g.drawString(dialogTexts[dialogIndex][i], 38, 37 + i*11, Graphics.LEFT | Graphics.TOP);
				break;
			case 8:	// help text
				g.fillRect(7, 17, 114, 94);
				g.setColor(0x0);
				g.drawRect(6, 16, 114+1, 94+1);	// show border plus text in it
				g.setColor(0xffffff);
				// Eight lines from y 19 in 11-pixel steps end at y 96, inside the panel that runs
				// to y 111.
				for (int i = 0; i < helpTexts[0].length; i++)
					g.drawString(helpTexts[0][i], 10, 19 + i*11, Graphics.LEFT | Graphics.TOP);
				break;
			case 9:	// control help text
				g.fillRect(7, 17, 114, 94);
				g.setColor(0x0);
				g.drawRect(6, 16, 114+1, 94+1);	// show border plus text in it
				g.setColor(0xffffff);
				for (int i = 0; i < helpTexts[1].length; i++)
					g.drawString(helpTexts[1][i], 10, 19 + i*11, Graphics.LEFT | Graphics.TOP);
				break;
			case 11:	// game help text
					g.fillRect(7, 17, 114, 94);
					g.setColor(0x0);
					g.drawRect(6, 16, 114+1, 94+1);	// show border plus text in it
					g.setColor(0xffffff);

					// Images are created on every paint; if any load throws, the rest of this
					// block is skipped and the panel stays partly drawn.
					try {
						// passengers
						g.drawImage(Image.createImage("/5"), 10, 18, Graphics.LEFT | Graphics.TOP);
						g.drawString("Male passenger", 30, 21, Graphics.LEFT | Graphics.TOP);
						g.drawImage(Image.createImage("/6"), 10, 37, Graphics.LEFT | Graphics.TOP);
						g.drawString("Female passenger", 30, 40, Graphics.LEFT | Graphics.TOP);
						
						// destination
						g.drawImage(Image.createImage("/r"), 10, 56, Graphics.LEFT | Graphics.TOP);
						g.drawString("Destination", 30, 60, Graphics.LEFT | Graphics.TOP);
						
						Image compassImage = Image.createImage("/hr");
						
						// compass
						g.drawString("The compass", 37, 84, Graphics.LEFT | Graphics.TOP);
						// Gives the compass image a black square behind it.
						g.setColor(0);
						g.fillRect(10, 76, 23, 23);
						g.drawImage(compassImage, 10, 76, Graphics.LEFT | Graphics.TOP);
						compassImage = null;		
					} catch (Exception e) {
					}
					break;
			case 12:	// settings
					g.fillRect(17, 17, 94, 94);
					g.setColor(0x0);
					g.drawRect(16, 16, 94+1, 94+1);	// show border plus text in it

					g.fillRect(16, 16, 95, 16);
					g.setColor(0xffff00);
					g.drawString("Settings", 63, 20, Graphics.HCENTER | Graphics.TOP);

					g.setColor(0xffffff);
					g.drawString("1. Sound:", 19, 35, Graphics.LEFT | Graphics.TOP);
					g.drawString("2. Vibrate:", 19, 45, Graphics.LEFT | Graphics.TOP);
					// Values come from the shared sound flags that keyPressed toggles on this
					// screen.
					if (TaxiMIDlet.sounds.soundEnabled) {
						g.drawString("ON", 90, 35, Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawString("OFF", 90, 35, Graphics.LEFT | Graphics.TOP);
					}
					if (TaxiMIDlet.sounds.vibrationEnabled) {
						g.drawString("ON", 90, 45, Graphics.LEFT | Graphics.TOP);
					} else {
						g.drawString("OFF", 90, 45, Graphics.LEFT | Graphics.TOP);
					}
					g.drawString("To activate or to", 19, 70, Graphics.LEFT | Graphics.TOP);
					g.drawString("deactivate press", 19, 80, Graphics.LEFT | Graphics.TOP);
					g.drawString("the corresponding", 19, 90, Graphics.LEFT | Graphics.TOP);
					g.drawString("key", 19, 100, Graphics.LEFT | Graphics.TOP);
					break;
			case 10:	// credits
					g.fillRect(17, 4, 94, 120);
					g.setColor(0);
					g.drawRect(16, 3, 94+1, 120+1);	// show border plus text in it

					g.fillRect(16, 3, 95, 16);
					g.setColor(0xffff00);
					g.drawString(creditsTexts[0], 63, 7, Graphics.HCENTER | Graphics.TOP);

					g.setColor(0xffffff);
					g.drawString(creditsTexts[1], 63, 24, Graphics.HCENTER | Graphics.TOP);
					g.drawString(creditsTexts[2], 63, 37, Graphics.HCENTER | Graphics.TOP);
					g.setColor(0xff0000);
					g.drawString(creditsTexts[3], 19, 57, Graphics.LEFT | Graphics.TOP);
					g.setColor(0xffffff);
					g.drawString(creditsTexts[4], 19, 70, Graphics.LEFT | Graphics.TOP);
					g.drawString(creditsTexts[5], 19, 83, Graphics.LEFT | Graphics.TOP);
					g.setColor(0xff0000);
					g.drawString(creditsTexts[6], 19, 98, Graphics.LEFT | Graphics.TOP);
					g.setColor(0xffffff);
					g.drawString(creditsTexts[7], 19, 111, Graphics.LEFT | Graphics.TOP);
					break;

		}

		// notify the engine that the overlay has been drawn
		if (midlet.engine != null)
			midlet.engine.tickPause();

		g = null;
		return true;
	}

	/**
	 * Indexes 0 and 1 ask for a random reaction: 0 becomes nextRandom(3) and 1 becomes
	 * nextRandom(3) + 3, and the image name is the passenger prefix plus "s" for results below 3
	 * or "a" otherwise. For example, malePassenger false, index 1 and a random result of 1 give
	 * dialog 4 and image "/wa". Every call pauses the game, opens screen 2 and starts a 1.5 second
	 * deadline.
	 */
	public void showDialog(int index) {
		String imageName;
		
		if(index < 2) {
			// first compute needed random text number
			if(index == 0)
				index = TaxiMIDlet.nextRandom(3);
			else
				index = TaxiMIDlet.nextRandom(3) + 3;

			// image prefix
			if (malePassenger)
				imageName = "/m";
			else
				imageName = "/w";

			// success or angry
			if (index < 3)
				imageName += "s";
			else
				imageName += "a";

			System.gc();
			try {
				// If loading throws, the exception is ignored and image keeps whatever it held
				// before.
				image = Image.createImage(imageName);
			} catch (Exception e) {
			}
		}
		
		midlet.pauseGame();
		dialogIndex = index;
		screen = 2; // show dialog
		deadline = System.currentTimeMillis() + 1500L;
	}

	/**
	 * Fills the boss template, dialog 8. Only with no overlay up does it pause and open that
	 * dialog at once. bossPending is set in both cases, so the next accepted key on screen 2 shows
	 * dialog 8 again with the boss image. Row 4 is replaced with "to the " plus the street.
	 */
	public void showDestination(String customer, String fromStreet, String toStreet) {
		if (screen == 0) {
			midlet.pauseGame();
			dialogIndex = 8;
			screen = 2; // show dialog
		}
		bossPending = true;

		dialogTexts[8][1] = customer;
		dialogTexts[8][3] = fromStreet;		
		dialogTexts[8][4] = "to the " + toStreet;		
	}
	
	/**
	 * Opens the pause bar and clears inputEnabled, which the next keyPressed call sets again.
	 */
	public void showPaused() {
		midlet.pauseGame();
		screen = 13;
		inputEnabled = false;
	}
	
	/**
	 * Each branch handles one screen; during the running game (screen 0) a key only pauses through
	 * the midlet.
	 */
	public void keyPressed(int keyCode) {
		inputEnabled = true;
		
		switch (screen) {
			case 0:	// keyPressed in game
				midlet.pauseGame();
				break;
			case 6: // keyPressed in menu after game over
			case 1: // keyPressed in menu
				switch (keyCode) {
					case -2:
					case Canvas.KEY_NUM8:
							inputEnabled = false;
							TaxiMIDlet.sounds.playSound(SoundManager.SOUND_MENU_SELECT);
							// On screen 6 Continue is skipped: moving down from item 6 gives (6 +
							// 1) % 7 = 0, so the index jumps to 1 instead.
							if ((screen == 6) && ((menuIndex + 1) % menuItems.length == 0))
								menuIndex = 1;
							else
								menuIndex = (menuIndex + 1) % menuItems.length;
						break;
					case -1:
					case Canvas.KEY_NUM2:
							inputEnabled = false;
							TaxiMIDlet.sounds.playSound(SoundManager.SOUND_MENU_SELECT);
							// Adding the length before % keeps the index non-negative when moving
							// up from 0; on screen 6 a move up from item 1 wraps to item 6.
							if ((screen == 6) && ((menuIndex - 1 + menuItems.length) % menuItems.length == 0))
								menuIndex = menuItems.length - 1;
							else
								menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
						break;
					default:
						switch (menuIndex) {
							case 0:   // Continue
									// Selecting Continue on screen 6 does nothing.
									if (screen == 1) {
										midlet.resumeGame();
										midlet.resumeApp();
									}
								break;
							case 1: // New Game
									midlet.restartGame();
								break;
							case 2: // Highscore
									// Each sub-page stores the menu it came from so its key
									// handler can return there.
									previousScreen = screen;
									screen = 3;
								break;
							case 3: // Settings
									previousScreen = screen;
									screen = 12;
								break;
							case 4: // Instructions
									previousScreen = screen;
									screen = 8;
								break;
							case 5: // About
									previousScreen = screen;
									screen = 10;
								break;
							case 6: // Quit
									midlet.quit();
								break;
						}
						break;
				}
				break;
			case 2:	// keyPressed in pick up/drop off dialog
					// Keys are ignored until the deadline passes, so a dialog stays up at least
					// 1.5 seconds.
					if (System.currentTimeMillis() > deadline) {
						image = null;

						// A pending boss message turns the dismissal into a second dialog with a
						// fresh deadline and the boss picture; the game resumes only when none is
						// pending.
						if (bossPending) {
							deadline = System.currentTimeMillis() + 1500L;
							dialogIndex = 8;
							if (dialogTexts[dialogIndex][1] == "")
								dialogIndex = 10;
							bossPending = false;
							
							try {
								image = Image.createImage("/boss");
							} catch (Exception e) {
							}
						} else {
							midlet.resumeApp();
						}
					}
				break;
			case 3:	// keyPressed in Highscore
					// Returns to the menu that opened the highscore and, when a play canvas
					// exists, flags it for redraw.
					screen = previousScreen;
					if (TaxiMIDlet.instance.playCanvas != null)
						TaxiMIDlet.instance.playCanvas.needsRedraw = true;
				break;
			case 4:	// keyPressed in highscore dialog
					if (System.currentTimeMillis() > deadline) {
						// The highscore notice leads to the game-over notice; screen is set after
						// showDialog because showDialog switches to 2.
						showDialog(7);	// Game Over
						screen = 5;
					}
				break;
			case 5:	// keyPressed in game over dialog
					if (System.currentTimeMillis() > deadline) {
						// The game-over menu opens with New Game selected, so the inactive
						// Continue item is never selected.
						menuIndex = 1;
						screen = 6;
					}
				break;
			case 8:	// help text
					// Any key moves through help pages 8, 9 and 11 in order, and screen 11 then
					// returns to the saved menu.
					screen = 9;
				break;
			case 9:	// control help text
					screen = 11;
				break;
			case 10:
			case 11:
					screen = previousScreen;
				break;
			case 12:	// settings
				// Keys 1 and 2 toggle sound and vibration; any other key leaves and saves both
				// settings.
				if (keyCode == Canvas.KEY_NUM1) {
					TaxiMIDlet.sounds.soundEnabled = !TaxiMIDlet.sounds.soundEnabled;
				} else if (keyCode == Canvas.KEY_NUM2) {
					TaxiMIDlet.sounds.vibrationEnabled = !TaxiMIDlet.sounds.vibrationEnabled;
				} else {
					screen = previousScreen;
					TaxiMIDlet.sounds.saveSettings();
				}
				break;
			case 13:	// pause
				// Key code -6 resumes the game; -7 opens the normal menu without resuming.
				if (keyCode == -6)
				{
					inputEnabled = true;
					midlet.resumeGame();
					midlet.resumeApp();
				}
				if (keyCode == -7)
				{
					screen = 1;
				}
				break;
		}
	}
	
	/**
	 * Shows dialog 9 without pausing or a deadline; keyPressed has no case for screen 7, so it
	 * stays until another call changes screen.
	 */
	public void showLoading() {
		screen = 7;
		dialogIndex = 9;
	}

	public void quit() {
		midlet.quit();
	}
}
