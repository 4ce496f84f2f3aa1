/*
 * Checks the two ways a round ends. When the clock runs out with a new best score, the game walks
 * through screens 4, 5 and 6 and keeps the score. When the taxi crashes with no lives left and
 * little fuel, it goes straight to screen 5 and the engine stops.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RoundEndTest {

  @Test
  public void whenTheClockRunsOutANewBestIsShownThenGameOverThenTheMenu() {
    GameEngine engine = Phone.quietRound();
    int best = new ScoreStore().score;
    engine.taxi.score = best + 50;
    engine.taxi.timeLeft = 0;
    engine.taxi.step();
    assertEquals(4, TaxiMIDlet.game.screen);
    Phone.dismiss(4);
    assertEquals(5, TaxiMIDlet.game.screen);
    Phone.dismiss(5);
    assertEquals(6, TaxiMIDlet.game.screen);
    // The game-over menu highlights index 1, since it skips Continue.
    assertEquals(1, TaxiMIDlet.game.menuIndex);
    assertEquals(best + 50, new ScoreStore().score);
    // The finished round is not kept for Continue.
    assertEquals(false, new SaveManager().loadGame(engine));
  }

  @Test
  public void losingTheLastLifeEndsTheRound() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = engine.taxi;
    // Lane row 7 of the road in tile (54,3), beside the block south of it.
    taxi.placeAt(54 * 112 + 50, 3 * 112 + 7 * 14 + 7);
    taxi.lives = 0;
    taxi.fuel = 4;
    taxi.steer(3);
    assertEquals(5, TaxiMIDlet.game.screen);
    assertEquals(false, engine.running);
  }
}
