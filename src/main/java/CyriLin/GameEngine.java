/*
 * Runs the driving game on its own thread and holds the round's shared state: the player's taxi,
 * six computer-driven cabs and fifty fare markers. Each pass of run subtracts the elapsed
 * milliseconds from the taxi's timeLeft, applies the key stored by setKey, steps the taxi and
 * re-places cabs that drift out of range. It then repaints and waits out the rest of a 160 ms
 * frame. The loop lives while thread still points at it and advances only while running is true.
 * Markers are cleared and respawned by pickNewTrip, resetMarkers and tickPause, and are written
 * and read by save and load.
 */
package CyriLin;

import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;

class GameEngine implements Runnable {
  public Taxi taxi;
  public boolean running;
  /**
   * run compares this to its own thread on each pass, so setting it to null or to a new thread
   * stops the old loop.
   */
  public volatile Thread thread = null;
  private int frameDelay = 160;
  private MapCanvas canvas;
  private Map world;
  public CabDriver[] npcs;
  public int npcCount = 6;
  public Marker[] markers;
  public int markerCount = 50;
  public long elapsed;
  private int pendingKey;
  private int pauseFrames;
  private static String[] placeNames = new String[] {"Station", "Airport", "Stadium", "City Hall", "Mansion", "Docks"};
  private static int[][] placeCoords = new int[][] {{2128, 4844}, {2133, 588}, {4214, 6048}, {896, 5684}, {952, 2380}, {5334, 2996}};
  private static String[] passengerNames = new String[] {"Maior", "Queen", "President", "Pope"};
  private boolean needsReset;
  private static int[][] spawnCoords = new int[][] {{2191, 4921}, {1036, 6419}, {6112, 413}, {4305, 6223}};

  public GameEngine(MapCanvas canvas) {
    this.canvas = canvas;

    if (!Assets.load()) {
      TaxiMIDlet.instance.quit();
    }

    this.world = new Map(this);
    this.markers = new Marker[this.markerCount];

    int i;
    for (i = 0; i < this.markerCount; i++) {
      this.markers[i] = null;
    }

    this.spawnMarkers(this.markerCount);
    this.npcs = new CabDriver[this.npcCount];

    for (i = 0; i < this.npcCount; i++) {
      this.npcs[i] = null;
    }

    // The taxi is placed before the cabs because placeNpc reads its bounds and direction.
    this.taxi = new Taxi(0, 1, this.world);
    int spawn = TaxiMIDlet.nextRandom(4);
    this.taxi.placeAt(spawnCoords[spawn][0], spawnCoords[spawn][1]);

    for (i = 0; i < this.npcCount; i++) {
      // Types cycle 2, 3, 4, 2, 3, 4 for i = 0..5, all within the five vehicleImages.
      this.npcs[i] = new CabDriver(2 + i % 3, i, this.world);
      this.placeNpc(this.npcs[i]);
      this.npcs[i].maxSpeed = 2;
    }

    this.npcs[0].maxSpeed = 3;
    this.npcs[2].maxSpeed = 3;
    this.needsReset = false;
    this.pendingKey = 0;
    this.pauseFrames = 0;
  }

  public void run() {
    long t1 = 0L;
    Vehicle.topSpeed = 4;
    long t2 = System.currentTimeMillis();
    Thread currentThread = Thread.currentThread();
    boolean inView = true;

    try {
      while(currentThread == this.thread) {
        // Pauses only when the canvas has been hidden on two passes in a row; the first hidden
        // pass just clears inView.
        if (!this.canvas.isShown()) {
          if (!inView) {
            TaxiMIDlet.instance.pauseGame();
          }

          inView = false;
        } else {
          inView = true;
        }

        long previous = t2;
        t2 = System.currentTimeMillis();
        long delta = t2 - previous;

        if (this.running) {
          taxi.timeLeft -= delta;

          if (this.pendingKey != 0) {
            handleKey();
          }

          updateNpcs();
          // running is read again so that a pause set from another thread during the first step
          // skips the second; otherwise the world advances two steps per frame.
          if (this.running) {
            handleKey();
            updateNpcs();
          }
        }

        this.canvas.repaint();
        this.canvas.serviceRepaints();
        // Targets one frame per 160 ms, waiting only for what this frame's work left of it; a slow
        // frame is not waited on.
        t1 = System.currentTimeMillis() - t2;
        if (t1 < this.frameDelay) {
          synchronized (this) {
            try {
              this.wait(this.frameDelay - t1);
            } catch (Exception ex) {}
          }
        }
      }

      // Reached once thread no longer matches. Dropping references and calling release balances
      // the Assets.load made in the constructor.
      this.canvas = null;
      this.world = null;

      for (int i = 0; i < this.npcCount; i++) {
        this.npcs = null;
      }

      for (int i = 0; i < this.markerCount; i++) {
        this.markers[i] = null;
      }

      this.markers = null;
      this.taxi = null;
      Assets.release();
      System.gc();
    } catch (Exception ex) {
      System.out.print(ex.getMessage());
      System.out.print(ex.toString());
      ex.printStackTrace();
      this.thread = null;
      this.running = false;
      TaxiMIDlet.game.screen = 1;
    }
  }

  /**
   * Steps the taxi, then checks each cab against a 559x559 square that starts 224 px left of and
   * above the taxi's top-left corner; e.g. a taxi at x 1000 gives x 776 to 1335. Cabs outside that
   * square are re-placed near the taxi before their own update. This method is synchronized on the
   * engine, like handleKey and setKey.
   */
  public synchronized void updateNpcs() {
    this.taxi.step();
    Rect probe = new Rect(this.taxi.bounds.x - 224, this.taxi.bounds.y - 224, 559, 559);

    for (int i = 0; i < this.npcCount; i++) {
      if (!this.npcs[i].bounds.intersects(probe)) {
        this.placeNpc(this.npcs[i]);
      }
      this.npcs[i].update();
    }
  }

  public synchronized void startThread() {
    DeviceControl.setLights(0, 100);
    // running is set before start so the first pass already advances the game; priority 10 is
    // Thread.MAX_PRIORITY.
    this.running = true;
    this.thread = new Thread(this);
    this.thread.start();
    this.thread.setPriority(10);
  }

  public synchronized void resumeThread() {
    this.canvas.needsRedraw = true;
    DeviceControl.setLights(0, 100);
    this.running = true;
  }

  public synchronized void setKey(int keyCode) {
    this.pendingKey = keyCode;
  }

  private synchronized void handleKey() {
    if (this.taxi == null) {
      TaxiMIDlet.game.showRoundEnd(0);
    }

    // Keys that arrive during a jump or while pauseTicks runs are dropped, not queued.
    if (this.taxi.jumping || this.taxi.pauseTicks > 0) {
      this.pendingKey = 0;
      return;
    }
    // Direction numbers follow placeNpc: 0 moves toward larger x, 1 toward smaller y, 2 toward
    // smaller x, 3 toward larger y.
    switch(this.pendingKey) {
      case -1:
      case Canvas.KEY_NUM2:
        this.taxi.steer(1);
        break;
      case Canvas.KEY_NUM4:
      case -3:
        this.taxi.steer(2);
        break;
      case Canvas.KEY_NUM5:
      case -2:
        this.taxi.steer(3);
        break;
      case Canvas.KEY_NUM6:
      case -4:
        this.taxi.steer(0);
        break;
      case Canvas.KEY_NUM7:
        this.taxi.startJump();
        break;
      case Canvas.KEY_NUM8:
        this.taxi.cooldown = this.taxi.speed;
    }

    this.pendingKey = 0;
  }

  /**
   * Places count markers at fare spots, retrying while a spot repeats an earlier marker's x and y;
   * the spot's height carries the marker angle.
   */
  private void spawnMarkers(int count) {
    boolean loop = false;
    Rect spot = new Rect(0, 0, 0, 0);

    for (int i = 0; i < count; i++) {
      for(loop = true; loop; ) {
        this.world.spawnFare(spot);
        loop = false;

        // Only markers 0..i-1 are compared, and j = i ends the scan at the first match. spawnFare
        // must be able to yield at least count distinct x,y pairs, or this loop never ends.
        for (int j = 0; j < i; j++) {
          if (this.markers[j].x == spot.x && this.markers[j].y == spot.y) {
            loop = true;
            j = i;
          }
        }
      }

      if (this.markers[i] != null) {
        this.markers[i] = null;
      }

      this.markers[i] = new Marker();
      this.markers[i].x = spot.x;
      this.markers[i].y = spot.y;
      this.markers[i].angle = spot.height;
    }
  }

  /**
   * Picks one of the eight 112 px cells around the taxi's cell, and pushes a pick that lies in
   * line with the heading one cell further. The first two picks that are not ahead are discarded.
   * The cab goes to one of eight 14 px slots per axis, centred 7 px in, and the loop repeats until
   * the cell is passable and placeAt accepts.
   */
  public void placeNpc(CabDriver car) {
    boolean placed = false;
    int bias = 2;
    int x = this.taxi.bounds.x / 112;
    int y = this.taxi.bounds.y / 112;

    while (!placed) {
      int nx = x - 1 + TaxiMIDlet.nextRandom(3);
      int ny = y - 1 + TaxiMIDlet.nextRandom(3);
      for (; nx == x && ny == y; nx = x - 1 + TaxiMIDlet.nextRandom(3), ny = y - 1 + TaxiMIDlet.nextRandom(3)) {}

      boolean ahead = false;
      // Example, heading 0 with the taxi in cell (10,5): pick (11,5) becomes (12,5) and is ahead;
      // (9,5) becomes (8,5) and is not; (11,4) stays as it is and is ahead.
      switch(this.taxi.direction) {
        case 0:
          if (ny == y) {
            if (nx > x) {
              nx++;
            } else {
              nx--;
            }
          }

          ahead = nx > x;
          break;
        case 1:
          if (nx == x) {
            if (ny < y) {
              ny--;
            } else {
              ny++;
            }
          }

          ahead = ny < y;
          break;
        case 2:
          if (ny == y) {
            if (nx < x) {
              nx--;
            } else {
              nx++;
            }
          }

          ahead = nx < x;
          break;
        case 3:
          if (nx == x) {
            if (ny > y) {
              ny++;
            } else {
              ny--;
            }
          }

          ahead = ny > y;
          break;
        default:
          break;
      }

      // the first attempts only accept cells ahead of the taxi
      if (bias > 0 && !ahead) {
        bias--;
        continue;
      }

      if (!Map.isPassable(nx, ny)) {
        continue;
      }

      placed = car.placeAt(nx * 112 + TaxiMIDlet.nextRandom(8) * 14 + 7, ny * 112 + TaxiMIDlet.nextRandom(8) * 14 + 7);
    }
  }

  /**
   * Clears every marker, then picks distinct pickup and destination places out of six and one of
   * four passengers. Passengers 0 and 1 use slot 1 and the others slot 0, which Renderer turns
   * into coin image 1 or 0 through i % 2. The new marker keeps angle 0.
   */
  public void pickNewTrip() {
    this.needsReset = true;

    for (int i = 0; i < this.markerCount; i++) {
      this.markers[i] = null;
    }

    System.gc();
    int from = TaxiMIDlet.nextRandom(6);

    int to;
    for(to = TaxiMIDlet.nextRandom(6); to == from; to = TaxiMIDlet.nextRandom(6)) {}
    int passenger = TaxiMIDlet.nextRandom(4);
    int slot = 0;
    if (passenger < 2) {
      slot = 1;
    }

    this.markers[slot] = new Marker();
    // fareBox stores the pickup in x,y and the destination in width,height.
    this.taxi.fareBox.x = this.markers[slot].x = placeCoords[from][0];
    this.taxi.fareBox.y = this.markers[slot].y = placeCoords[from][1];
    this.taxi.fareBox.width = placeCoords[to][0];
    this.taxi.fareBox.height = placeCoords[to][1];
    TaxiMIDlet.game.showDestination(passengerNames[passenger], placeNames[from], placeNames[to]);
  }

  /**
   * Empties slots 0 and 1 once after pickNewTrip and starts a two-call countdown; the second
   * tickPause call after it respawns all markers.
   */
  public void resetMarkers() {
    if (this.needsReset) {
      this.markers[0] = null;
      this.markers[1] = null;
      this.pauseFrames = 2;
      this.needsReset = false;
    }
  }

  public void tickPause() {
    if (this.pauseFrames > 0) {
      this.pauseFrames--;
      if (this.pauseFrames == 0) {
        this.spawnMarkers(this.markerCount);
      }
    }
  }

  /**
   * Writes needsReset, then the passenger flag, then for each marker either -10 or its angle, x
   * and y. load reads in the same order, so a stored angle of -10 would read back as an empty
   * slot.
   */
  public void save(DataOutputStream output) throws Exception {
    output.writeBoolean(this.needsReset);
    output.writeBoolean(TaxiMIDlet.game.malePassenger);

    for (int i = 0; i < this.markerCount; i++) {
      if (this.markers[i] == null) {
        output.writeInt(-10);
      } else {
        output.writeInt(this.markers[i].angle);
        output.writeInt(this.markers[i].x);
        output.writeInt(this.markers[i].y);
      }
    }
  }

  public void load(DataInputStream in) throws Exception {
    this.needsReset = in.readBoolean();
    TaxiMIDlet.game.malePassenger = in.readBoolean();

    for (int i = 0; i < this.markerCount; i++) {
      int angle = in.readInt();
      if (angle == -10) {
        this.markers[i] = null;
      } else {
        this.markers[i] = new Marker();
        this.markers[i].angle = angle;
        this.markers[i].x = in.readInt();
        this.markers[i].y = in.readInt();
      }
    }
  }
}
