/*
 * Checks the settings screen 12, opened from menu index 3. Keys 1 and 2 turn sound and vibration
 * off. A later launch reads the settings back with a new SoundManager, in which sounds stay silent
 * until both settings are turned on again.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SettingsTest {

  private static void settings() {
    Phone.menu();
    TaxiMIDlet.game.menuIndex = 3;
    Phone.press(Phone.FIRE);
    Phone.await("the settings", () -> TaxiMIDlet.game.screen == 12);
  }

  /**
   * Plays a sound and tells whether the SoundManager then holds it as current, by comparing
   * currentSound with the named sound field.
   */
  private static boolean plays(SoundManager sounds, int sound, String field) {
    sounds.playSound(sound);
    return Phone.field(sounds, "currentSound") == Phone.field(sounds, field);
  }

  @Test
  public void keysOneAndTwoSwitchSoundAndVibrationWhichAreKept() {
    settings();
    SoundManager sounds = TaxiMIDlet.sounds;
    assertTrue(sounds.soundEnabled && sounds.vibrationEnabled);
    assertNotNull(Phone.field(sounds, "crashSound"));
    assertTrue(plays(sounds, 7, "menuSelectSound"));
    Phone.press(Canvas.KEY_NUM1);
    Phone.await("sound off", () -> !sounds.soundEnabled);
    Phone.press(Canvas.KEY_NUM2);
    Phone.await("vibration off", () -> !sounds.vibrationEnabled);
    assertEquals(12, TaxiMIDlet.game.screen);
    Phone.press(Phone.FIRE);
    Phone.await("the menu", () -> TaxiMIDlet.game.screen == 1);
    // With sound off, playing crash sound 5 does not make it current.
    assertFalse(plays(sounds, 5, "crashSound"));

    settings();
    assertNotSame(sounds, TaxiMIDlet.sounds);
    assertFalse(TaxiMIDlet.sounds.soundEnabled || TaxiMIDlet.sounds.vibrationEnabled);
    Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM2, Phone.FIRE);
    Phone.await("the menu", () -> TaxiMIDlet.game.screen == 1);
    // A fresh SoundManager reads the settings kept from the last change, with both turned back on.
    SoundManager kept = new SoundManager();
    assertTrue(kept.soundEnabled && kept.vibrationEnabled);
    assertTrue(plays(TaxiMIDlet.sounds, 5, "crashSound"));
  }
}
