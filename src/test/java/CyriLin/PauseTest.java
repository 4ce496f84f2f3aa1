/*
 * Checks pausing. A soft key in a round opens screen 13 with the engine stopped. From there the
 * left soft key resumes the round and the right one opens the menu at Continue, where Fire
 * resumes. A pause from the phone shows the menu and freezes the clock until startApp.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {

  private static void awaitScreen(int screen, boolean running) {
    // Both the screen and whether the engine is stepping must match before the wait ends.
    Phone.await("screen " + screen, () -> TaxiMIDlet.game.screen == screen && Phone.engine().running == running);
  }

  @Test
  public void aSoftKeyPausesTheLeftGoesOnTheRightOpensTheMenu() {
    Phone.newGame();
    Phone.press(Phone.LEFT_SOFT);
    awaitScreen(13, false);
    Phone.press(Phone.LEFT_SOFT);
    awaitScreen(0, true);
    Phone.press(Phone.RIGHT_SOFT);
    awaitScreen(13, false);
    Phone.press(Phone.RIGHT_SOFT);
    awaitScreen(1, false);
    assertEquals(0, TaxiMIDlet.game.menuIndex);
    Phone.press(Phone.FIRE);
    awaitScreen(0, true);
  }

  /** The phone pauses the MIDlet, as for a call, and starts it again. */
  @Test
  public void theRoundGoesOnWhenThePhoneStartsTheGameAgain() throws Exception {
    Phone.newGame();
    MIDletAccess phone = MIDletBridge.getMIDletAccess(TaxiMIDlet.instance);
    phone.pauseApp();
    awaitScreen(1, false);
    long clock = Phone.engine().taxi.timeLeft;
    // While the round is paused, the clock stays the same over 300 ms.
    Phone.sleep(300);
    assertEquals(clock, Phone.engine().taxi.timeLeft);
    phone.startApp();
    awaitScreen(0, true);
  }
}
