package CyriLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HudTest {
  /**
   * Colours as pixel() returns them, without alpha.
   */
  private static final int YELLOW = 0xFFFF00, RED = 0xFF0000, GREEN = 0x009900, BLACK = 0, WHITE = 0xFFFFFF;

  private static int count(Image screen, int colour, int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int x = x0; x <= x1; x++) {
      for (int y = y0; y <= y1; y++) {
        n += Phone.pixel(screen, x, y) == colour ? 1 : 0;
      }
    }
    return n;
  }

  @Test
  public void fuelTemperCompassAndSpeedAreDrawn() {
    GameEngine engine = Phone.quietRound();
    MapCanvas canvas = TaxiMIDlet.instance.playCanvas;
    Taxi taxi = engine.taxi;
    taxi.fuel = 50;
    Image screen = Phone.paint(canvas);
    // Two full fuel cells and a third half empty.
    assertEquals(YELLOW, Phone.pixel(screen, 14, 5));
    assertEquals(YELLOW, Phone.pixel(screen, 26, 5));
    assertEquals(RED, Phone.pixel(screen, 38, 5));
    assertEquals(YELLOW, Phone.pixel(screen, 38, 11));
    // Without a fare there is no temper bar, no compass arrow in the corner, and at speed 0 no
    // mark in column 10.
    assertEquals(0, count(screen, GREEN, 78, 3, 114, 12));
    assertEquals(0, count(screen, BLACK, 104, 104, 127, 127));
    assertEquals(0, count(screen, BLACK, 10, 119, 10, 125));

    taxi.hasFare = true;
    taxi.temper = 10;
    taxi.maxTemper = 20;
    // A destination 500 px east puts the arrow pixel at x 124; 500 px west puts it at x 108.
    taxi.fareBox.x = taxi.posX + 500;
    taxi.fareBox.y = taxi.posY - 21;
    taxi.speed = 4;
    screen = Phone.paint(canvas);
    // Half the temper left: half of the 37 px bar green, the rest red (row 3 is above the word).
    assertEquals(18, count(screen, GREEN, 78, 3, 114, 3));
    assertEquals(19, count(screen, RED, 78, 3, 114, 3));
    assertEquals(BLACK, Phone.pixel(screen, 124, 116));
    assertTrue(count(screen, BLACK, 10, 119, 10, 125) > 0);

    taxi.fareBox.x = taxi.posX - 500;
    screen = Phone.paint(canvas);
    assertEquals(BLACK, Phone.pixel(screen, 108, 116));
    assertTrue(Phone.pixel(screen, 124, 116) != BLACK);
  }

  @Test
  public void enteringADistrictShowsItsName() {
    GameEngine engine = Phone.quietRound();
    MapCanvas canvas = TaxiMIDlet.instance.playCanvas;
    // Twelve paints outlast any banner from the start district.
    for (int i = 0; i < 12; i++) {
      Phone.paint(canvas);
    }
    assertEquals(0, count(Phone.paint(canvas), WHITE, 20, 50, 108, 62));
    // Top City spans x 5068-6958 and y 0-2170; no start point lies in it.
    engine.taxi.bounds.x = 6000;
    engine.taxi.bounds.y = 500;
    int banner = count(Phone.paint(canvas), WHITE, 20, 50, 108, 62);
    // District 4 is Top City.
    assertEquals(4, Phone.field(canvas, "currentDistrict"));
    // The engine's own frames paint too; only ten of them before this paint would end the banner.
    assertTrue(banner > 20 || (Integer) Phone.field(canvas, "districtBannerTimer") == 0);
  }

  /** The clock counts real time, and the engine takes one frame of two steps per 160 ms. */
  @Test
  public void theClockCountsDownInRealTime() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = engine.taxi;
    int x = taxi.bounds.x;
    long clock = taxi.timeLeft;
    taxi.speed = 1;
    long start = System.currentTimeMillis();
    engine.running = true;
    Phone.sleep(1600);
    engine.running = false;
    long elapsed = System.currentTimeMillis() - start;
    Phone.sleep(400);
    // The clock falls by the real time passed, give or take 300 ms.
    assertTrue(Math.abs(clock - taxi.timeLeft - elapsed) < 300);
    int moved = Math.abs(taxi.bounds.x - x);
    // At speed 1 the taxi moves at most 2 px per 160 ms frame, plus slack, so 1600 ms allows 24
    // px.
    assertTrue("moved " + moved + " in " + elapsed + " ms", moved > 0 && moved <= 2 * (elapsed / 160) + 4);
  }
}
