package CyriLin;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator as the phone would: the emulator is started once for the whole
 * test run, with the game's classes on the test's own class path, and keys go through its event
 * queue to the current screen.
 */
final class Phone {
  /**
   * Key codes for the arrows, Fire and soft keys as the emulated phone sends them.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

  /**
   * Headless.main starts the emulator, so it is called only once per test run.
   */
  private static boolean started;

  /** Ends a running game the way its Exit does, then starts the MIDlet anew and waits for its splash. */
  static synchronized void launch() {
    TaxiMIDlet old = TaxiMIDlet.instance;
    if (!started) {
      started = true;
      // The system class loader lets the tests see the same TaxiMIDlet statics the emulator runs.
      Headless.main(new String[] {"--usesystemclassloader", "CyriLin.TaxiMIDlet"});
    } else {
      // The old MIDlet is quit only while it is still current, since Exit may already have ended
      // it.
      if (MIDletBridge.getCurrentMIDlet() == old) {
        old.quit();
      }
      // What the emulator's launcher does when the player starts the game again.
      ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    }
    // The check asks for a new instance, so the old game's splash does not count.
    await("the splash", () -> TaxiMIDlet.instance != old && current() instanceof SplashCanvas);
  }

  /** Launches the game and goes through the splash and the intro to the menu. */
  static void menu() {
    launch();
    // The first Fire leaves the splash and the second the intro.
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

  /**
   * A round whose engine has stopped stepping by itself (it still paints) and has no other cars,
   * so that a test takes the steps.
   */
  static GameEngine quietRound() {
    GameEngine engine = newGame();
    engine.npcCount = 0;
    engine.npcs = new CabDriver[0];
    // With no markers, no fare is taken by chance.
    java.util.Arrays.fill(engine.markers, null);
    stop(engine);
    return engine;
  }

  /** Presses Fire until the condition holds, since a dialog takes keys only after 1.5 s. */
  static void pressUntil(String what, Callable<Boolean> condition) {
    await(what, () -> {
      press(FIRE);
      sleep(100);
      return condition.call();
    });
  }

  static void dismiss(int screen) {
    pressUntil("screen " + screen + " to go", () -> TaxiMIDlet.game.screen != screen);
  }

  /** Stops the engine's own steps and waits out the frame it may be in. */
  static void stop(GameEngine engine) {
    engine.running = false;
    // 400 ms spans more than one 160 ms frame.
    sleep(400);
  }

  /** Puts the taxi, stopped, on a lane where it overlaps the 41 px box of the place at x, y. */
  static void stopBeside(Taxi taxi, int x, int y) {
    // The box reaches 14 px before the place and 27 px after it.
    Rect box = new Rect(x - 14, y - 14, 41, 41);
    taxi.speed = 0;
    // The search starts at the cell holding the place, 35 px back, and tries every 14 px up to 63
    // px past it; for x = 40 it starts at -7.
    for (int cy = y / 14 * 14 - 35; cy < y + 63; cy += 14) {
      for (int cx = x / 14 * 14 - 35; cx < x + 63; cx += 14) {
        if (taxi.placeAt(cx, cy) && taxi.bounds.intersects(box)) {
          return;
        }
      }
    }
    fail("no lane beside " + x + "," + y);
  }

  /** In a quiet round, takes a passenger from a marker put at a fare spot beside a lane. */
  static void pickUp(GameEngine engine) {
    Marker marker = new Marker();
    // Cell column 2 and cell row 1 of tile (54,3), beside a lane.
    marker.x = 54 * 112 + 2 * 14;
    marker.y = 3 * 112 + 14;
    engine.markers[0] = marker;
    stopBeside(engine.taxi, marker.x, marker.y);
    // The pickup happens on the next step.
    engine.taxi.step();
  }

  /** Stops the taxi at its destination and takes the step that delivers the passenger. */
  static void deliver(Taxi taxi) {
    // fareBox lies 14 px up and left of the destination, so the search is centred back on it.
    stopBeside(taxi, taxi.fareBox.x + 14, taxi.fareBox.y + 14);
    taxi.step();
  }

  static GameEngine engine() {
    return TaxiMIDlet.instance.engine;
  }

  /** Reads a private field of the game, for what a screen shows. */
  static Object field(Object owner, String name) {
    try {
      // getDeclaredField sees only fields the class itself declares, not inherited ones.
      java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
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
    // The mask drops alpha, so colours compare as 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }

  /** Waits for the condition; one that throws, as on a screen not yet built, counts as not met. */
  static void await(String what, Callable<Boolean> condition) {
    // Each wait gives up after 15 s.
    long end = System.currentTimeMillis() + 15000;
    while (!holds(condition)) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      sleep(10);
    }
  }

  static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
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
