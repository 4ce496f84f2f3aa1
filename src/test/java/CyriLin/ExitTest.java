/*
 * Opens the menu, moves up twice from New Game at index 1, wrapping past 0 to Exit at 6, and
 * checks that selecting Exit ends the MIDlet and clears its sounds.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

  @Test
  public void exitEndsTheMidlet() {
    Phone.menu();
    Phone.press(Phone.UP, Phone.UP);
    Phone.await("Exit", () -> TaxiMIDlet.game.menuIndex == 6);
    Phone.press(Phone.FIRE);
    Phone.await("the end", () -> MIDletBridge.getCurrentMIDlet() != TaxiMIDlet.instance);
    assertEquals(null, TaxiMIDlet.sounds);
  }
}
