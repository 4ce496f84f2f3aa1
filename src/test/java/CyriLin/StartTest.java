/*
 * Checks the start. The splash begins at stage 0, and Fire goes to the intro at stage 1 while the
 * screen stays 0. Fire again opens the menu, screen 1, with New Game highlighted at index 1.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

  @Test
  public void splashThenIntroThenMenuWithNewGameHighlighted() {
    Phone.launch();
    SplashCanvas splash = (SplashCanvas) Phone.current();
    assertEquals(0, splash.stage);
    Phone.press(Phone.FIRE);
    Phone.await("the intro", () -> splash.stage == 1);
    assertEquals(0, TaxiMIDlet.game.screen);
    Phone.press(Phone.FIRE);
    Phone.await("the menu", () -> splash.stage == 2);
    assertEquals(1, TaxiMIDlet.game.screen);
    assertEquals(1, TaxiMIDlet.game.menuIndex);
  }
}
