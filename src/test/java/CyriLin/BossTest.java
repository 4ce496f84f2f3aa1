/*
 * Plays three fares in a quiet round and checks the car upgrades and the boss's trip. Each fare is
 * taken from the spot Phone.pickUp sets and delivered with Phone.deliver. After each one the
 * dialog on screen 2 is dismissed and the engine stopped again, so the test keeps taking every
 * step itself.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

  /**
   * Reads the game's private dialog index, which tells which dialog is on screen 2; the waits
   * treat 10 as the upgrade message and 8 as the boss.
   */
  private static int dialog() {
    return (Integer) Phone.field(TaxiMIDlet.game, "dialogIndex");
  }

  /** Delivers a fare, then dismisses the thank-you dialog and stops the engine's own steps again. */
  private static void fare(GameEngine engine, Runnable pickUp) {
    pickUp.run();
    Phone.deliver(engine.taxi);
    // Dismissing the dialog sets the round running again, so stop has to follow.
    Phone.dismiss(2);
    Phone.stop(engine);
  }

  @Test
  public void afterTheFirstFaresTheCarIsUpgradedThenTheBossSendsATrip() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = engine.taxi;
    fare(engine, () -> Phone.pickUp(engine));
    assertEquals(4, Vehicle.topSpeed);

    Phone.pickUp(engine);
    Phone.deliver(taxi);
    assertEquals(5, Vehicle.topSpeed);
    // The upgrade message comes after the thank-you dialog, so Fire is pressed until dialog 10
    // shows.
    Phone.pressUntil("the upgrade message", () -> dialog() == 10);
    Phone.dismiss(2);
    Phone.stop(engine);

    Phone.pickUp(engine);
    Phone.deliver(taxi);
    Phone.pressUntil("the boss", () -> dialog() == 8);
    assertEquals(2, TaxiMIDlet.game.screen);
    String[] trip = ((String[][]) Phone.field(TaxiMIDlet.game, "dialogTexts"))[8];
    assertTrue(trip[1].length() > 0 && trip[3].length() > 0 && trip[4].startsWith("to the "));
    Marker passenger = engine.markers[0] != null ? engine.markers[0] : engine.markers[1];
    assertNotNull(passenger);
    // Until the pickup, fareBox holds the passenger's x, and its width and height carry the
    // destination; the pickup below moves that point, less 14, into x and y.
    assertEquals(passenger.x, taxi.fareBox.x);
    int toX = taxi.fareBox.width, toY = taxi.fareBox.height;
    Phone.dismiss(2);
    Phone.stop(engine);

    int score = taxi.score;
    fare(engine, () -> {
      Phone.stopBeside(taxi, passenger.x, passenger.y);
      taxi.step();
      assertEquals(toX - 14, taxi.fareBox.x);
      assertEquals(toY - 14, taxi.fareBox.y);
    });
    assertTrue(taxi.score > score);
    // The markers come back once the boss's passenger is delivered.
    Phone.await("fifty markers", () -> engine.markers[0] != null && engine.markers[1] != null);
  }
}
