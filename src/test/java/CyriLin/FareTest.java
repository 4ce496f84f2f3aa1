/*
 * Checks fares in a quiet round: the pickup from the marker Phone.pickUp places, pay measured
 * against the clock, and crashes that use up the passenger's temper until the fare is lost.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FareTest {

  /** The taxi's way to its destination as Taxi measures it, from where it stands. */
  private static int distance(Taxi taxi) {
    // Sums the x and y gaps between the taxi's box corner and the destination's corner.
    return Math.abs(taxi.fareBox.x - taxi.bounds.x) + Math.abs(taxi.fareBox.y - taxi.bounds.y);
  }

  @Test
  public void aPassengerTakenToTheDestinationPaysAndThanks() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = engine.taxi;
    long clock = taxi.timeLeft;
    Phone.pickUp(engine);
    assertTrue(taxi.hasFare);
    assertEquals(null, engine.markers[0]);
    int distance = distance(taxi);
    assertTrue(distance >= 600 && distance <= 2800);
    // The pickup adds 1000 ms to the clock for each 15 px and sets temper to 40 plus one for each
    // 70 px; a 1400 px trip gives 93333 ms and a temper of 60.
    assertEquals(clock + 1000 * distance / 15, taxi.timeLeft);
    assertEquals(40 + distance / 70, taxi.temper);
    assertEquals(taxi.temper, taxi.maxTemper);

    Phone.deliver(taxi);
    assertFalse(taxi.hasFare);
    assertEquals(0, taxi.fareBox.x);
    // Delivered at once: twice the share of a fifth of the way.
    assertEquals(2 * (distance / 5), taxi.score);
    assertEquals(2, TaxiMIDlet.game.screen);
    // Dialog indexes below 3 are the thank-you ones, while an angry passenger leads to 3 or above,
    // as the crash case checks.
    assertTrue((Integer) Phone.field(TaxiMIDlet.game, "dialogIndex") < 3);
    assertNotNull(Phone.field(TaxiMIDlet.game, "image"));
    Phone.dismiss(2);
    assertEquals(0, TaxiMIDlet.game.screen);
    assertTrue(engine.running);
  }

  @Test
  public void aLateDeliveryPaysLess() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = engine.taxi;
    Phone.pickUp(engine);
    int share = distance(taxi) / 5;
    long allowance = 1000 * distance(taxi) / 15;
    // Taking twice the allowance off the clock makes the delivery late, so pay drops to half plus
    // a quarter of the share: a share of 300 pays 150 + 75 = 225.
    taxi.timeLeft -= 2 * allowance;
    Phone.deliver(taxi);
    assertEquals(share / 2 + share / 4, taxi.score);
  }

  @Test
  public void crashesUseUpTemperUntilThePassengerLeavesAngry() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = engine.taxi;
    Phone.pickUp(engine);
    taxi.temper = 5;
    // On lane row 2 beside the pavement, a lane change north crashes.
    taxi.steer(1);
    // One crash takes 4 temper, from 5 to 1, and the second ends the fare with nothing paid.
    assertEquals(1, taxi.temper);
    assertTrue(taxi.hasFare);
    taxi.steer(1);
    assertFalse(taxi.hasFare);
    assertEquals(0, taxi.fareBox.x);
    assertEquals(0, taxi.score);
    assertEquals(2, TaxiMIDlet.game.screen);
    assertTrue((Integer) Phone.field(TaxiMIDlet.game, "dialogIndex") >= 3);
  }
}
