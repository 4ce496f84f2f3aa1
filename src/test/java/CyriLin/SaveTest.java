/*
 * Checks that exiting during a round saves it. Score, lives, fuel, the taxi's position and marker
 * 7 are recorded, and the round is left through the menu's Exit. After a fresh launch, Continue
 * must bring back each of these values.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveTest {

  @Test
  public void exitDuringARoundSavesItAndContinueBringsItBack() {
    GameEngine engine = Phone.newGame();
    Taxi taxi = engine.taxi;
    taxi.score = 4321;
    taxi.lives = 1;
    taxi.fuel = 55;
    int x = taxi.bounds.x, y = taxi.bounds.y, markerX = engine.markers[7].x, markerY = engine.markers[7].y;
    // Fire during a round opens the menu with Continue highlighted at index 0.
    Phone.press(Phone.FIRE);
    Phone.await("the menu", () -> TaxiMIDlet.game.screen == 1 && TaxiMIDlet.game.menuIndex == 0);
    // Up from Continue wraps to Exit.
    Phone.press(Phone.UP, Phone.FIRE);
    Phone.await("the exit", () -> MIDletBridge.getCurrentMIDlet() != TaxiMIDlet.instance);

    Phone.menu();
    Phone.press(Phone.UP, Phone.FIRE);
    Phone.await("the saved round", () -> Phone.engine().running && Phone.engine().taxi.score == 4321);
    Taxi loaded = Phone.engine().taxi;
    assertEquals(1, loaded.lives);
    assertEquals(55, loaded.fuel);
    assertEquals(x, loaded.bounds.x);
    assertEquals(y, loaded.bounds.y);
    assertEquals(markerX, Phone.engine().markers[7].x);
    assertEquals(markerY, Phone.engine().markers[7].y);
    assertEquals(0, TaxiMIDlet.game.screen);
  }
}
