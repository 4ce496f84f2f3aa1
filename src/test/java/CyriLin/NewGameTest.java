/*
 * Checks that New Game puts the taxi at one of four start points, with six other cars and fifty
 * markers. It also checks that a taxi placed at each start point drives straight off along its
 * lane.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
  /**
   * The centres of the taxi's box at the start; the box is 20 by 12, so bounds lies 10 and 6 short
   * of each centre.
   */
  private static final int[][] START_POINTS = {{2191, 4921}, {1036, 6419}, {6112, 413}, {4305, 6223}};

  @Test
  public void newGameOpensTheCityWithTaxiCarsAndFares() {
    GameEngine engine = Phone.newGame();
    Taxi taxi = engine.taxi;
    boolean atStart = false;
    for (int[] p : START_POINTS) {
      atStart |= taxi.bounds.x == p[0] - 10 && taxi.bounds.y == p[1] - 6;
    }
    assertTrue("taxi at " + taxi.bounds.x + "," + taxi.bounds.y, atStart);
    assertEquals(6, engine.npcs.length);
    for (CabDriver npc : engine.npcs) {
      assertNotNull(npc.bounds);
    }
    assertEquals(50, engine.markers.length);
    for (Marker marker : engine.markers) {
      assertNotNull(marker);
    }
    Phone.paint(TaxiMIDlet.instance.playCanvas);
  }

  /** Each start point is a free lane the taxi drives off from. */
  @Test
  public void everyStartPointIsAFreeLane() {
    GameEngine engine = Phone.quietRound();
    for (int[] p : START_POINTS) {
      Taxi taxi = new Taxi(0, 1, new Map(engine));
      assertTrue(taxi.placeAt(p[0], p[1]));
      // An even heading means east or west, along the lane.
      assertEquals(0, taxi.direction & 1);
      int x = taxi.bounds.x;
      taxi.speed = 2;
      for (int i = 0; i < 20; i++) {
        taxi.step();
      }
      // Speed 2 for 20 steps moves the box 40 px, to the right for direction 0 and to the left for
      // direction 2.
      assertEquals(x + (1 - taxi.direction) * 40, taxi.bounds.x);
    }
  }
}
