/*
 * Checks how the taxi and the other cars move on the city grid, where a tile is 112 px and a lane
 * row 14 px. Keys go through the emulator in a running round, while steer, step and startJump are
 * called directly in a quiet round where the test takes each step. Most cases stand the taxi at
 * the crossing of tile (55,3), so that its lanes, its island of low ground and the block to the
 * south give known outcomes.
 */
package CyriLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DriveTest {
  // Crossing (55,3): its island of low ground fills cells 4-5 of lane rows 4 and 5.
  private static final int CROSSING_X = 55 * 112, LANE_5_Y = 3 * 112 + 5 * 14 + 7;

  /** The taxi, stopped, heading east on lane row 5 of the crossing with its box from offset x. */
  private static Taxi eastOnRow5(GameEngine engine, int x) {
    Taxi taxi = engine.taxi;
    // placeAt takes the point the box is centred on; heading east the box is 20 by 12, so x + 10
    // puts bounds.x at CROSSING_X + x.
    assertTrue(taxi.placeAt(CROSSING_X + x + 10, LANE_5_Y));
    assertEquals(0, taxi.direction);
    return taxi;
  }

  @Test
  public void keysSpeedUpJumpBrakeAndReverse() {
    GameEngine engine = Phone.newGame();
    // With no other cars, nothing blocks the taxi while the keys drive it.
    engine.npcCount = 0;
    engine.npcs = new CabDriver[0];
    Taxi taxi = engine.taxi;
    int heading = taxi.direction;
    // The taxi starts heading 0 (east) or 2 (west), so the key that speeds up and the key that
    // brakes swap with the heading.
    int ahead = heading == 0 ? Phone.RIGHT : Canvas.KEY_NUM4;
    int back = heading == 0 ? Canvas.KEY_NUM4 : Phone.RIGHT;
    int x = taxi.bounds.x;
    Phone.press(ahead);
    Phone.await("speed 1", () -> taxi.speed == 1);
    Phone.press(ahead);
    Phone.await("speed 2", () -> taxi.speed == 2);
    Phone.press(Canvas.KEY_NUM7);
    // Key 7 jumps, and while in the air the taxi shows vehicle picture 1.
    Phone.await("a jump", () -> taxi.jumping && taxi.type == 1);
    Phone.await("the landing", () -> !taxi.jumping && taxi.type == 0);
    Phone.press(Canvas.KEY_NUM8);
    Phone.await("a stop", () -> taxi.speed == 0);
    assertEquals(heading == 0, taxi.bounds.x > x);
    Phone.press(back);
    Phone.await("the other way", () -> taxi.direction == 2 - heading && taxi.speed == 1);
    assertEquals(100, taxi.fuel);
  }

  @Test
  public void speedIsCappedAndTheOppositeWayBrakesBeforeReversing() {
    Taxi taxi = eastOnRow5(Phone.quietRound(), 15);
    for (int i = 0; i < 6; i++) {
      // Steering the way the taxi already heads adds one to its speed on each call, up to 4, so
      // six calls end at 4.
      taxi.steer(0);
    }
    assertEquals(4, taxi.speed);
    taxi.speed = 2;
    // Against the heading each call brakes first, 2 to 1 to 0, and only the third call turns to
    // direction 2 at speed 1.
    taxi.steer(2);
    taxi.steer(2);
    assertEquals(0, taxi.speed);
    assertEquals(0, taxi.direction);
    taxi.steer(2);
    assertEquals(2, taxi.direction);
    assertEquals(1, taxi.speed);
  }

  @Test
  public void aSideKeyTurnsAtACrossingAndChangesLaneElsewhere() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = eastOnRow5(engine, 15);
    // At a crossing the side key turns at once to north, and the box becomes 12 px wide.
    taxi.steer(1);
    assertEquals(1, taxi.direction);
    assertEquals(12, taxi.bounds.width);

    // On the straight road west of the crossing, north is a lane change to row 4.
    taxi = eastOnRow5(engine, -60);
    int y = taxi.bounds.y;
    taxi.steer(1);
    // The lane change moves the box one row, 14 px, over four steps, and the heading stays east.
    for (int i = 0; i < 4; i++) {
      taxi.step();
    }
    assertEquals(0, taxi.direction);
    assertEquals(y - 14, taxi.bounds.y);
    assertEquals(100, taxi.fuel);
  }

  @Test
  public void aJumpPassesLowGroundThatStopsADrive() {
    GameEngine engine = Phone.quietRound();
    Taxi taxi = eastOnRow5(engine, 31);
    // At speed 3 one step brings the box from offset 31 to 34, so its 20 px end at 54, just short
    // of the island at 56 to 84. The jump then carries it across, and it lands at offset 88.
    taxi.speed = 3;
    taxi.step();
    taxi.startJump();
    for (int i = 0; i < 18; i++) {
      taxi.step();
    }
    assertFalse(taxi.jumping);
    assertEquals(CROSSING_X + 88, taxi.bounds.x);
    assertEquals(100, taxi.fuel);

    taxi = eastOnRow5(engine, 31);
    taxi.speed = 3;
    // Without the jump the low ground stops the taxi short of offset 56. This costs fuel, 12 here,
    // and drops the speed to 0.
    for (int i = 0; i < 18; i++) {
      taxi.step();
    }
    assertTrue(taxi.bounds.x + taxi.bounds.width < CROSSING_X + 56);
    assertEquals(88, taxi.fuel);
    assertEquals(0, taxi.speed);
  }

  /** A crash costs fuel; an empty tank costs a life and refills it. */
  @Test
  public void crashesCostFuelAndAnEmptyTankALife() {
    Taxi taxi = eastOnRow5(Phone.quietRound(), -60);
    // South of lane row 7 lies the next block, so a lane change there crashes.
    assertTrue(taxi.placeAt(CROSSING_X - 50, LANE_5_Y + 28));
    // Steering south from row 7 crashes into the block and costs 4 fuel, so the tank goes from 100
    // to 96.
    taxi.steer(3);
    assertEquals(96, taxi.fuel);
    // With 4 fuel left, the next crash empties the tank, so a life goes, the tank refills and the
    // taxi waits 16 ticks.
    taxi.fuel = 4;
    taxi.steer(3);
    assertEquals(1, taxi.lives);
    assertEquals(100, taxi.fuel);
    assertEquals(16, taxi.pauseTicks);
  }

  @Test
  public void otherCarsDriveAndAreBroughtBackNearTheTaxi() {
    GameEngine engine = Phone.newGame();
    CabDriver car = engine.npcs[0];
    int x = car.bounds.x, y = car.bounds.y;
    Phone.await("a car driving", () -> car.bounds.x != x || car.bounds.y != y);
    // Once a car is 3000 px away, the engine brings it back to within 340 px of the taxi.
    car.bounds.x += 3000;
    Phone.await("the car near the taxi", () -> Math.abs(car.bounds.x - engine.taxi.bounds.x) < 340);
  }

  /** A car blocked ahead tries the lanes on both sides, in random order. */
  @Test
  public void aBlockedCarChangesToTheFreeLane() {
    GameEngine engine = Phone.quietRound();
    CabDriver car = new CabDriver(2, 0, new Map(engine));
    CabDriver beside = new CabDriver(3, 1, new Map(engine));
    // The car stands in row 6, the other car in row 7 below it, and the taxi 22 px ahead in row 6,
    // which leaves only row 5 free.
    int x = 54 * 112 + 40, row6 = 3 * 112 + 6 * 14 + 7;
    assertTrue(engine.taxi.placeAt(x + 22, row6));
    engine.npcs = new CabDriver[] {null, beside};
    assertTrue(beside.placeAt(x, row6 + 14));
    engine.npcs[0] = car;
    // Each of the thirty tries resets the car, so whichever side is tried first, it must end on
    // row 5; the -6 is half of the 12 px box height.
    for (int i = 0; i < 30; i++) {
      assertTrue(car.placeAt(x, row6));
      car.speed = 0;
      car.update();
      assertEquals(row6 - 14 - 6, car.bounds.y);
    }
  }
}
