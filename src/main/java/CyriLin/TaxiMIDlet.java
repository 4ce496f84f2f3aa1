/*
 * MIDlet entry point that ties the menu, the play canvas and the game engine together, and keeps
 * static handles (instance, sounds, game) that other classes reach through the class. The first
 * startApp builds the menu, and later calls resume. restartGame tears down any engine and builds a
 * fresh canvas and engine. resumeGame either rebuilds and loads the save or unpauses. endRound
 * marks the round as ended so the save is deleted, not rewritten.
 */
package CyriLin;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class TaxiMIDlet extends MIDlet {
  public static final int COLOR_BLACK = 0x000000;
  public static final int COLOR_WHITE = 0xFFFFFF;
  public static final int COLOR_RED = 0xFF0000;
  public static final int COLOR_YELLOW = 0xFFFF00;
  public static final int COLOR_GRAY = 0x888888;
  public static final int COLOR_SLATE = 0x669999;
  public static final int COLOR_GREEN = 0x009900;

  private static final Random random = new Random();

  public static TaxiMIDlet instance;
  public static SoundManager sounds;
  public static GameScreen game;

  private Canvas canvas;
  private SplashCanvas menuCanvas;
  public MapCanvas playCanvas;
  public GameEngine engine;
  private Assets assets;
  private SaveManager loader;


  /**
   * Set by endRound so destroyApp skips saving a round that has just ended and resumeGame
   * rebuilds the engine instead of unpausing it.
   */
  private static boolean restarting = false;

  public TaxiMIDlet() {
    instance = this;
  }

  protected void startApp() {
    // engine exists only once a game has started, so later startApp calls resume instead of
    // rebuilding the menu.
    if (this.engine != null) {
      resumeApp();
    } else {
      if (isPhoneSupported()) {
        game = new GameScreen(this);
        sounds = new SoundManager();
        this.menuCanvas = new SplashCanvas(game);
        Display.getDisplay(this).setCurrent(this.menuCanvas);
      } else {
        Alert alert = new Alert(null, "Phone not supported", null, AlertType.ERROR);
        alert.setTimeout(2000);
        // There is no screen to follow it, so the display is left on the alert.
        Display.getDisplay(this).setCurrent(alert);
      }
    }
  }

  protected void pauseApp() {
    pauseGame();
  }

  protected void destroyApp(boolean unconditional) {
    if (this.playCanvas != null) {
      this.playCanvas = null;
    }
    if (this.engine != null) {
      if (!restarting) {
        new SaveManager().saveGame(engine);
      }

      // Clearing thread ends the engine loop, which then releases Assets.
      this.engine.thread = null;
      this.engine.running = false;
      this.engine = null;
    }

    sounds = null;
    System.gc();
  }

  public void onCommand(Command command, Displayable displayable) {}

  public void restartGame() {
    // The loading screen is painted through the menu canvas before that canvas drops its image.
    game.showLoading();

    if (this.menuCanvas != null) {
      this.menuCanvas.repaint();
      this.menuCanvas.serviceRepaints();
      this.menuCanvas.releaseImage();
      this.menuCanvas = null;
    }

    if (this.playCanvas != null) {
      this.playCanvas.serviceRepaints();
      this.playCanvas = null;
    }

    if (this.engine != null) {
      this.engine.thread = null;
      this.engine.running = false;
      this.engine = null;
    }

    System.gc();
    this.playCanvas = new MapCanvas(game);
    this.engine = new GameEngine(this.playCanvas);
    // The canvas gets the engine before it is shown, and the thread starts only after the canvas
    // is current.
    this.playCanvas.setGameState(this.engine);
    Display.getDisplay(this).setCurrent(this.playCanvas);
    this.engine.startThread();
    game.reset();
    restarting = false;
  }

  public void resumeGame() {
    if (this.engine == null || restarting) {
      restartGame();
      // The rebuilt engine's freshly spawned markers are then overwritten by the saved state.
      SaveManager load = new SaveManager();
      System.gc();
      load.loadGame(this.engine);
    } else {
      this.engine.resumeThread();
    }
  }

  void quit() {
    destroyApp(true);
    notifyDestroyed();
  }

  public void pauseGame() {
    if (this.engine != null) {
      this.engine.running = false;
      // Pausing switches to screen 1; the engine loop keeps repainting while running is false.
      game.menuIndex = 0;
    }

    game.screen = 1;
  }

  public void resumeApp() {
    game.reset();
    if (this.playCanvas != null) {
      this.playCanvas.needsRedraw = true;
    }

    if (this.engine != null) {
      resumeGame();
    }
  }

  boolean isPhoneSupported() {
    try {
      // Support depends on whether the FullCanvas class can be loaded.
      Class.forName("com.nokia.mid.ui.FullCanvas");
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  static void endRound(int cause, int money) {
    restarting = true;
    // The save is deleted so that a later resume cannot reload the ended round.
    new SaveManager().deleteSave();
    sounds.playSound(SoundManager.SOUND_GAME_OVER);
    instance.pauseGame();
    game.showRoundEnd(money);
    System.gc();
  }

  /**
   * Shifting left then unsigned right clears the sign bit, so the result is in 0..bound-1; bound
   * must be positive.
   */
  static int nextRandom(int bound) {
    return (random.nextInt() << 1 >>> 1) % bound;
  }
}
