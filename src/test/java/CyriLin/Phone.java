package CyriLin;

import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Runs the game in MicroEmulator as the phone would: the emulator is started once for the whole
 * test run, with the game's classes on the test's own class path, and keys go through its event
 * queue to the current screen.
 */
final class Phone {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  /** What the emulator logged as errors, such as an exception thrown by a paint. */
  static final Vector<LoggingEvent> errors = new Vector<LoggingEvent>();

  private static boolean started;

  /** Ends a running game the way its Exit does, then starts the MIDlet anew and waits for its splash. */
  static synchronized void launch() {
    TaxiMIDlet old = TaxiMIDlet.instance;
    if (!started) {
      started = true;
      Logger.addAppender(new LoggerAppender() {
        public void append(LoggingEvent event) {
          if (event.getLevel() == LoggingEvent.ERROR) {
            errors.add(event);
          }
        }
      });
      Headless.main(new String[] {"--usesystemclassloader", "CyriLin.TaxiMIDlet"});
    } else {
      old.quit();
      // What the emulator's launcher does when the player starts the game again.
      ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }
    await("the splash", () -> TaxiMIDlet.instance != old && current() instanceof SplashCanvas);
  }

  /** Launches the game and goes through the splash and the intro to the menu. */
  static void menu() {
    launch();
    press(FIRE, FIRE);
    await("the menu", () -> TaxiMIDlet.game.screen == 1 && ((SplashCanvas) current()).stage == 2);
  }

  /** Starts a round with New Game from the menu and waits until the engine runs. */
  static GameEngine newGame() {
    menu();
    press(FIRE);
    await("a running round", () -> current() == TaxiMIDlet.instance.playCanvas && engine() != null && engine().running);
    return engine();
  }

  static GameEngine engine() {
    return TaxiMIDlet.instance.engine;
  }

  static Displayable current() {
    return Display.getDisplay(TaxiMIDlet.instance).getCurrent();
  }

  /** Presses the keys one after the other, the way the phone delivers them. */
  static void press(int... keys) {
    for (int key : keys) {
      MIDletBridge.getMIDletAccess(TaxiMIDlet.instance).getDisplayAccess().keyPressed(key);
    }
  }

  /** Paints the play view into a picture of the phone's 128x128 screen. */
  static Image paint(MapCanvas canvas) {
    Image screen = Image.createImage(128, 128);
    canvas.paint(screen.getGraphics());
    return screen;
  }

  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  /** Waits for the condition; one that throws, as on a screen not yet built, counts as not met. */
  static void await(String what, Callable<Boolean> condition) {
    long end = System.currentTimeMillis() + 15000;
    while (!holds(condition)) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static boolean holds(Callable<Boolean> condition) {
    try {
      return condition.call();
    } catch (Exception e) {
      return false;
    }
  }
}
