/*
 * Checks the menu keys: the highlight moves with Up or key 2 and Down or key 8, and it wraps
 * between index 0 and index 6.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

  private static void pressAndAwait(int key, int index) {
    Phone.press(key);
    Phone.await("menu item " + index, () -> TaxiMIDlet.game.menuIndex == index);
  }

  @Test
  public void upAndDownMoveTheHighlightAndWrap() {
    Phone.menu();
    pressAndAwait(Phone.DOWN, 2);
    pressAndAwait(Canvas.KEY_NUM2, 1);
    pressAndAwait(Phone.UP, 0);
    pressAndAwait(Phone.UP, 6);
    pressAndAwait(Canvas.KEY_NUM8, 0);
  }

  @Test
  public void theMenuAfterGameOverSkipsContinue() {
    Phone.menu();
    // Screen 6 is the menu after a game over, which skips Continue at index 0: Up from 1 goes to
    // 6, and Down from 6 goes to 1.
    TaxiMIDlet.game.screen = 6;
    pressAndAwait(Phone.UP, 6);
    pressAndAwait(Phone.DOWN, 1);
    assertEquals(6, TaxiMIDlet.game.screen);
    // Continue has no round to go back to there.
    TaxiMIDlet.game.menuIndex = 0;
    // Even with index 0 forced, Fire starts no round.
    Phone.press(Phone.FIRE);
    Phone.sleep(300);
    assertEquals(6, TaxiMIDlet.game.screen);
    assertEquals(null, Phone.engine());
  }

  @Test
  public void anyOtherKeySelects() {
    Phone.menu();
    pressAndAwait(Phone.DOWN, 2);
    // Key 5 is neither up nor down, so it selects the highlighted item, Highscore.
    Phone.press(Canvas.KEY_NUM5);
    Phone.await("the highscore", () -> TaxiMIDlet.game.screen == 3);
  }
}
