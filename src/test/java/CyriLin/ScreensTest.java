/*
 * Each case launches to the menu, forces menuIndex and presses Fire; next waits for a given screen
 * and then presses Fire to leave it.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Highscore, Instructions and About, each opened from the menu and left with a key. */
public class ScreensTest {

  private static void open(int index) {
    Phone.menu();
    TaxiMIDlet.game.menuIndex = index;
    Phone.press(Phone.FIRE);
  }

  private static void next(int screen) {
    Phone.await("screen " + screen, () -> TaxiMIDlet.game.screen == screen);
    Phone.press(Phone.FIRE);
  }

  @Test
  public void highscoreShowsTheBestScore() {
    Phone.launch();
    // Saving one above the stored best makes sure the screen shows a value that no earlier run
    // left behind.
    int best = new ScoreStore().score + 7;
    new ScoreStore().saveScore(best);
    open(2);
    Phone.await("the highscore", () -> TaxiMIDlet.game.screen == 3);
    assertEquals(best, ((ScoreStore) Phone.field(TaxiMIDlet.game, "score")).score);
    Phone.press(Phone.FIRE);
    Phone.await("the menu", () -> TaxiMIDlet.game.screen == 1);
  }

  @Test
  public void instructionsHaveThreePages() {
    open(4);
    // Instructions go through screens 8, 9 and 11, and Fire on the last one goes back to the menu.
    next(8);
    next(9);
    next(11);
    Phone.await("the menu", () -> TaxiMIDlet.game.screen == 1);
  }

  @Test
  public void about() {
    open(5);
    next(10);
    Phone.await("the menu", () -> TaxiMIDlet.game.screen == 1);
  }
}
