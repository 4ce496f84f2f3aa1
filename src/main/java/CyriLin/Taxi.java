/*
 * Drives the player's taxi one tick at a time and runs the fare game around it. step is the tick:
 * it counts down pauses, slides and braking, then either handles fares while stopped or moves,
 * turns or jumps, writing each move into target first and copying it into bounds only after
 * Map.checkCollision or checkRoad clears it. steer is the input side, changing speed, reversing,
 * turning at roads or starting a lane change that step then finishes. Crashes go through loseFuel,
 * which also drains the passenger's patience; save and load write and read the same fields in the
 * same order.
 */
package CyriLin;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Taxi extends Vehicle {
   private int lastTick;
   /**
    * Manhattan pixel distance from the taxi to the destination, measured at pickup; it sets the
    * time bonus, patience and pay.
    */
   private int distance;
   /**
    * timeLeft just after the pickup bonus; timeLeft's drop from it is the delivery time.
    */
   private long startTime;

   private int level;
   private int tripCount;
   /**
    * Delivery count at which pickNewTrip runs; starts at 3 and is redrawn as 2 or 3 plus
    * nextRandom at each level-up.
    */
   private int tripsPerLevel;

   public Rect fareBox;
   public boolean hasFare;
   public int temper;
   public int maxTemper;

   public int score = 0;
   public int fuel = 100;
   public int lives = 2;

   public long timeLeft;

   public boolean jumping;
   private int jumpTicks;
   private int jumpLength;
   private int jumpType;
   private int driveType;

   public int stunTicks;
   /**
    * While above zero, step only counts it down; set to 16 by a crashed jump or a lost life.
    */
   public int pauseTicks;

   /**
    * Lane-change counter from 4 down to 0; applySlide shifts target 7 pixels at counts 4 and 1.
    */
   public int turnTicks;
   private int turnSign;
   /**
    * True when heading up or down (odd direction), so the lane change moves along x.
    */
   private boolean turnVertical;
   public boolean turning;
   /**
    * Set to 7 on a speed-up and -7 on braking; each unpaused tick moves it one step toward 0.
    */
   public int slideOffset;
   public int spawnDir;

   /**
    * jumpType and driveType are sprite types: startJump switches the type to jumpType and the
    * jump's end restores driveType.
    */
   public Taxi(int driveType, int jumpType, Map map) {
      super(driveType, -1, map);
      this.tripsPerLevel = 3;
      this.level = 1;
      this.tripCount = 0;
      this.slideOffset = 0;
      this.hasFare = false;
      this.jumping = false;
      this.jumpTicks = 0;
      this.jumpLength = 0;
      this.jumpType = jumpType;
      this.driveType = driveType;
      this.stunTicks = 0;
      this.pauseTicks = 0;
      this.turnTicks = 0;
      this.turning = false;
      this.timeLeft = 180000L;
      // In the fare box, x == 0 means no destination is stored, and between pickup and spawn width
      // and height carry raw coordinates.
      this.fareBox = new Rect(0, 0, 41, 41);
   }

   /**
    * One game tick: while paused only the pause counts down; otherwise decays slide and cooldown,
    * handles fares when stopped, and moves or jumps when moving.
    */
   public void step() {
      // Running out of time ends the round with code 1 and skips the rest of the tick.
      if(this.timeLeft < 1L) {
         TaxiMIDlet.endRound(1, this.score);
      } else if(this.pauseTicks > 0) {
         --this.pauseTicks;
         // The end of a pause also clears jumping, which a crashed jump leaves set.
         if(this.pauseTicks == 0) {
            this.jumping = false;
            this.syncPosition();
         }

      } else {
         if(this.stunTicks > 0) {
            --this.stunTicks;
         }

         if(this.slideOffset < 8 && this.slideOffset > 0) {
            --this.slideOffset;
         }

         if(this.slideOffset > -8 && this.slideOffset < 0) {
            ++this.slideOffset;
         }

         if(this.cooldown > 0) {
            --this.cooldown;
            // Each tick of cooldown also costs one speed, so speed 3 with cooldown 8 stops after
            // three ticks.
            if(this.speed > 0) {
               --this.speed;
            }
         }

         if(this.speed == 0) {
            // Stopping clears cooldown, so startJump is allowed again once the taxi moves.
            this.cooldown = 0;
            if(this.hasFare) {
               if(this.bounds.intersects(this.fareBox)) {
                  TaxiMIDlet.sounds.playSound(SoundManager.SOUND_PASSENGER_DROP);
                  // elapsed is the time used since pickup; limit is the bonus granted then.
                  long elapsed = this.startTime - this.timeLeft;
                  long limit = 1000 * this.distance / ((this.level + 2) * 5);
                  int share = this.distance / 5;
                  // On time pays between share and 2 * share, late pays between share / 2 and
                  // share. Example: distance 1400 at level 1 gives share 280 and limit 93333;
                  // elapsed 46666 pays 280 + 141 = 421, elapsed 186666 pays 140 + 70 = 210.
                  if(limit > elapsed) {
                     this.score = (int)(this.score + (share + (share - share * elapsed / limit)));
                  } else {
                     this.score = (int)(this.score + (share / 2 + share * limit / (2L * elapsed)));
                  }

                  TaxiMIDlet.game.showDialog(0);
                  this.hasFare = false;
                  this.temper = 0;
                  this.fareBox.x = 0;
                  // Raises the shared cap that steer checks from 4 to 5 on a delivery made while
                  // tripCount is 1.
                  if(this.tripCount == 1 && topSpeed == 4) {
                     TaxiMIDlet.game.showDestination("", "", "");
                     topSpeed = 5;
                  }

                  TaxiMIDlet.instance.engine.resetMarkers();
                  // pickNewTrip is checked before the level-up reset, so with tripsPerLevel 4 the
                  // fourth delivery triggers both.
                  ++this.tripCount;
                  if(this.tripCount == this.tripsPerLevel) {
                     TaxiMIDlet.instance.engine.pickNewTrip();
                  }

                  if(this.tripCount == 4) {
                     this.tripsPerLevel = TaxiMIDlet.nextRandom(2) + 2;
                     this.tripCount = 0;
                     ++this.level;
                  }
               }
            } else if(this.map.pickUpFare(this.bounds)) {
               if(this.fareBox.x == 0) {
                  this.distance = 0;

                  // pick destinations until one is neither too near nor too far
                  while(this.distance < 600 || this.distance > 2800) {
                     this.map.spawnFare(this.fareBox);
                     // spawnFare returns the direction in height; it is kept in spawnDir and
                     // height restored before the box is used.
                     this.spawnDir = this.fareBox.height;
                     this.fareBox.height = 41;
                     // Shifts the 41-pixel box 14 pixels up and left, the same framing pickUpFare
                     // gives markers.
                     this.fareBox.x -= 14;
                     this.fareBox.y -= 14;
                     if(this.fareBox.x < this.bounds.x) {
                        this.distance = this.bounds.x - this.fareBox.x;
                     } else {
                        this.distance = this.fareBox.x - this.bounds.x;
                     }

                     if(this.fareBox.y < this.bounds.y) {
                        this.distance += this.bounds.y - this.fareBox.y;
                     } else {
                        this.distance += this.fareBox.y - this.bounds.y;
                     }
                  }
               } else {
                  // A stored destination: its raw coordinates in width and height become the same
                  // shifted 41-pixel box; spawnDir is not updated on this path.
                  this.fareBox.x = this.fareBox.width - 14;
                  this.fareBox.y = this.fareBox.height - 14;
                  this.fareBox.width = 41;
                  this.fareBox.height = 41;
                  if(this.fareBox.x < this.bounds.x) {
                     this.distance = this.bounds.x - this.fareBox.x;
                  } else {
                     this.distance = this.fareBox.x - this.bounds.x;
                  }

                  if(this.fareBox.y < this.bounds.y) {
                     this.distance += this.bounds.y - this.fareBox.y;
                  } else {
                     this.distance += this.fareBox.y - this.bounds.y;
                  }
               }

               // The bonus per pixel falls with level: at level 1, distance 1400 adds 1400000 / 15
               // = 93333.
               this.timeLeft += 1000 * this.distance / ((this.level + 2) * 5);
               this.startTime = this.timeLeft;
               // Patience in ticks, e.g. distance 1400 gives 40 + 20 = 60; collisions subtract
               // from it through loseFuel.
               this.maxTemper = this.temper = 40 + this.distance / 70;
               this.hasFare = true;
               TaxiMIDlet.sounds.playSound(SoundManager.SOUND_PASSENGER_ENTER);
            }

            // A lane change keeps going while stopped. From steer the count is 4: steer slides 7
            // and leaves 3; ticks then bring it to 2 (checked), 1, and 0 after the second 7-pixel
            // slide (checked and committed), a 14-pixel, one-cell shift.
            if(this.turning) {
               applySlide();
               if(this.turnTicks % 2 == 0) {
                  if(this.map.checkCollision(this.target, this.collisionMask) == 0) {
                     if(this.turnTicks == 0) {
                        this.turning = false;
                        this.bounds.x = this.target.x;
                        this.bounds.y = this.target.y;
                        this.syncPosition();
                     }
                  } else {
                     // A blocked slide is dropped; bounds never moved, so the taxi stays in its
                     // lane.
                     this.stunTicks = 6;
                     this.loseFuel(4);
                     this.turnTicks = 0;
                     this.turning = false;
                  }
               }
            }
         } else if(!this.jumping) {
            if(this.turning) {
               // target is not reset from bounds here, so it carries both forward movement and the
               // slide until the commit.
               this.advance();
               this.computeFront();
               if(this.turnTicks % 2 == 0) {
                  if(this.map.checkCollision(this.target, this.collisionMask) == 0) {
                     if(this.turnTicks == 0) {
                        this.turning = false;
                        this.bounds.x = this.target.x;
                        this.bounds.y = this.target.y;
                        this.syncPosition();
                     }
                  } else {
                     this.stunTicks = 6;
                     this.loseFuel(4);
                     this.turnTicks = 0;
                     this.turning = false;
                  }
               }
            } else {
               this.target.copyFrom(this.bounds);
               this.advance();
               int result = this.map.checkCollision(this.target, this.collisionMask);
               if(result == 0) {
                  this.bounds.x = this.target.x;
                  this.bounds.y = this.target.y;
                  this.syncPosition();
               } else {
                  this.stunTicks = 6;
                  // Example: speed 4 into a same-direction car at speed 2 gives result 3, costs (4
                  // - 3 + 1) * 4 = 8 and leaves speed 2; a wall gives result 1, costs speed * 4
                  // and stops the taxi.
                  this.loseFuel((this.speed - result + 1) * 4);
                  this.speed = result - 1;
               }
            }
         } else {
            // Jumping: the taxi coasts for jumpTicks ticks, needing only the road check; on the
            // last tick it is checked for a full collision before landing.
            this.advance();
            --this.jumpTicks;
            int road;
            if(this.jumpTicks > 0) {
               road = this.map.checkRoad(this.target);
            } else {
               this.type = this.driveType;
               road = this.map.checkCollision(this.target, this.collisionMask);
               if(road == 0) {
                  this.jumping = false;
               }
            }

            // Hitting something while jumping freezes the taxi for 16 ticks and costs 16.
            if(road != 0) {
               // jumping stays set and bounds still holds the pre-jump position; the end of the
               // pause clears jumping.
               this.pauseTicks = 16;
               this.speed = 0;
               this.loseFuel(16);
               this.type = this.driveType;
            } else {
               // While still jumping bounds is not updated here; only the front point follows
               // target.
               if(!this.jumping) {
                  this.bounds.x = this.target.x;
                  this.bounds.y = this.target.y;
               }

               this.computeFront();
            }
         }

      }
   }

   /**
    * Moves target half a lane change when turnTicks is 4 or 1, then counts down. With turnSign -1
    * for a left quarter turn and +1 for a right one, the shift always heads toward the requested
    * direction, e.g. heading right and asking up moves y by (1 - 0) * -1 * 7 = -7.
    */
   private void applySlide() {
      if(this.turnTicks > 0) {
         if(this.turnVertical) {
            if(this.turnTicks == 4 || this.turnTicks == 1) {
               this.target.x += (2 - this.direction) * this.turnSign * 7;
            }
         } else if(this.turnTicks == 4 || this.turnTicks == 1) {
            this.target.y += (1 - this.direction) * this.turnSign * 7;
         }

         --this.turnTicks;
      }

   }

   /**
    * diff is the quarter-turn difference mod 4: 0 speeds up, 2 brakes or reverses from standstill,
    * 1 and 3 turn or change lane. Example: direction 3 and newDir 0 give -3 + 4 = 1.
    */
   public void steer(int newDir) {
      int diff = newDir - this.direction;
      if(diff < 0) {
         diff += 4;
      }

      switch(diff) {
      case 0:
         // Speed is capped by the shared topSpeed value.
         if(this.speed < topSpeed) {
            ++this.speed;
            this.slideOffset = 7;
         }
         break;
      case 1:
      case 3:
         if(this.turning) {
            return;
         }

         this.target.copyFrom(this.bounds);
         // Preset to the current heading; direction takes it only when the check below commits
         // with no lane change in progress.
         this.nextDirection = this.direction;
         // blockX and blockY are the tile under the rectangle's corner; frontX and frontY are the
         // front point kept by computeFront.
         int blockX = this.bounds.x / 112;
         int blockY = this.bounds.y / 112;
         int frontX = this.posX;
         int frontY = this.posY;
         boolean canTurn = false;
         int offsetX = frontX % 112;
         int offsetY = frontY % 112;
         if(Map.isCrossing(blockX, blockY)) {
            // on a crossing: turn only from the middle of the block
            canTurn = offsetX > 28 && offsetX < 84 && offsetY > 28 && offsetY < 84;
         } else {
            int cellX = frontX / 14;
            int cellY = frontY / 14;
            // Off a crossing, the cell one step past the front in the new direction decides.
            switch(newDir) {
            case 0:
               ++cellX;
               break;
            case 1:
               --cellY;
               break;
            case 2:
               --cellX;
               break;
            case 3:
               ++cellY;
               break;
            default:
               break;
            }

            int type = Map.getTile(cellX / 8, cellY / 8);
            int rotation = Map.getRotation(cellX / 8, cellY / 8);
            int subX = cellX % 8;
            int subY = cellY % 8;
            // Maps the world cell into the rotated tile's own frame, as Map.checkRoad does.
            if(rotation == 1) {
               int tmp = subX;
               subX = 7 - subY;
               subY = tmp;
            }

            // The cell must be walkable, and its world road direction, getTileRotation plus
            // rotation, must differ in parity from the current heading, so the road runs across
            // it.
            if(TileRenderer.isWalkable(type, subX, subY) && ((TileRenderer.getTileRotation(type, subX, subY) + rotation + this.direction) % 4 & 1) > 0) {
               canTurn = true;
            }
         }

         if(canTurn) {
            this.turn(diff);
         } else {
            // no crossing road: change lanes instead
            this.turnTicks = 4;
            this.turnSign = diff == 1 ? -1 : 1;
            this.turnVertical = (this.direction & 1) > 0;
            this.turning = true;
            this.target.copyFrom(this.bounds);
            this.applySlide();
         }

         // For a lane change only the first 7-pixel step is checked here; step checks and commits
         // the rest.
         if(this.map.checkCollision(this.target, this.collisionMask) == 0) {
            if(!this.turning) {
               this.bounds.copyFrom(this.target);
               this.direction = this.nextDirection;
               this.syncPosition();
            }
         } else {
            // A blocked turn stops the taxi; a blocked lane change only loses one speed and is
            // abandoned.
            if(canTurn) {
               this.speed = 0;
            } else {
               if(this.speed > 0) {
                  --this.speed;
               }

               this.turnTicks = 0;
               this.turning = false;
            }

            this.stunTicks = 6;
            this.loseFuel(4);
         }
         break;
      case 2:
         // Reversing needs a full stop: each press brakes by one until speed is 0, then the taxi
         // faces newDir at speed 1.
         if(this.speed > 0) {
            --this.speed;
            this.slideOffset = -7;
         } else {
            this.direction = newDir;
            ++this.speed;
            this.slideOffset = 7;
         }
      }

   }

   /**
    * Applies any lane-change slide, then moves target by speed along direction: 0 is +x, 1 is -y,
    * 2 is -x, 3 is +y.
    */
   void advance() {
      this.applySlide();
      switch(this.direction) {
      case 0:
         this.target.x += this.speed;
         break;
      case 1:
         this.target.y -= this.speed;
         break;
      case 2:
         this.target.x -= this.speed;
         break;
      case 3:
         this.target.y += this.speed;
      }

   }

   /**
    * Sets posX and posY to a point centred across the taxi and inset from its leading edge by half
    * its cross size. Example: heading 0 with target at (100, 50), width 30, height 20 gives (120,
    * 60).
    */
   protected void computeFront() {
      this.posX = this.target.x;
      this.posY = this.target.y;
      switch(this.direction) {
      case 0:
         this.posX += this.target.width - this.target.height / 2;
         this.posY += this.target.height / 2;
         break;
      case 1:
         this.posX += this.target.width / 2;
         this.posY += this.target.width / 2;
         break;
      case 2:
         this.posX += this.target.height / 2;
         this.posY += this.target.height / 2;
         break;
      case 3:
         this.posX += this.target.width / 2;
         this.posY += this.target.height - this.target.width / 2;
      }

   }

   /**
    * Begins a jump only while moving and not braking; its length scales with speed, e.g. speed 3
    * gives 18 ticks.
    */
   public void startJump() {
      if(this.speed > 0 && this.cooldown == 0) {
         TaxiMIDlet.sounds.playSound(SoundManager.SOUND_JUMP);
         this.jumping = true;
         this.jumpLength = this.speed * 6;
         this.jumpTicks = this.jumpLength;
         this.type = this.jumpType;
      }

   }

   /**
    * Runs when patience drops below zero: the fare is lost, markers reset, the destination is
    * forgotten, the taxi stops, and a tripCount of exactly 1 falls back to 0.
    */
   private void endRide() {
      TaxiMIDlet.sounds.playSound(SoundManager.SOUND_PASSENGER_ANGRY);
      this.hasFare = false;
      TaxiMIDlet.instance.engine.resetMarkers();
      if(this.tripCount == 1) {
         --this.tripCount;
      }

      this.fareBox.x = 0;
      this.speed = 0;
      TaxiMIDlet.game.showDialog(1);
   }

   /**
    * Drains fuel; running out costs a life, refuels to 100 and pauses 16 ticks, and fewer than zero
    * lives ends the round. Fare patience also drops by the same amount.
    */
   private void loseFuel(int amount) {
      TaxiMIDlet.sounds.playSound(SoundManager.SOUND_CRASH);
      TaxiMIDlet.sounds.vibrate(1, 30);
      // Example: fuel 10 losing 16 goes to -6, costing a life and refilling to 100.
      this.fuel -= amount;
      if(this.fuel < 1) {
         --this.lives;
         this.fuel = 100;
         this.pauseTicks = 16;
         this.speed = 0;
         if(this.lives < 0) {
            TaxiMIDlet.endRound(0, this.score);
            // Ending the round skips the patience update.
            return;
         }
      }

      if(this.hasFare) {
         this.temper -= amount;
         if(this.temper < 0) {
            this.endRide();
         }
      }

   }

   /**
    * The order here must match load exactly. Values written with writeByte keep only their low 8
    * bits and come back sign-extended, so they round-trip only within -128 to 127. The shared
    * topSpeed is stored with the taxi.
    */
   public void save(DataOutputStream output) throws Exception {
      output.writeBoolean(this.hasFare);
      output.writeInt(this.fareBox.height);
      output.writeInt(this.fareBox.width);
      output.writeInt(this.fareBox.x);
      output.writeInt(this.fareBox.y);
      output.writeInt(this.temper);
      output.writeInt(this.maxTemper);
      output.writeInt(this.lastTick);
      output.writeInt(this.distance);
      output.writeLong(this.startTime);
      output.writeInt(this.level);
      output.writeInt(this.tripCount);
      output.writeInt(this.tripsPerLevel);
      output.writeInt(this.spawnDir);
      output.writeInt(this.score);
      output.writeByte(this.fuel);
      output.writeByte(this.lives);
      output.writeByte(this.stunTicks);
      output.writeByte(this.pauseTicks);
      output.writeBoolean(this.jumping);
      output.writeByte(this.jumpTicks);
      output.writeByte(this.jumpLength);
      output.writeByte(this.jumpType);
      output.writeByte(this.driveType);
      output.writeLong(this.timeLeft);
      output.writeByte(this.type);
      output.writeInt(this.bounds.height);
      output.writeInt(this.bounds.width);
      output.writeInt(this.bounds.x);
      output.writeInt(this.bounds.y);
      output.writeInt(this.target.height);
      output.writeInt(this.target.width);
      output.writeInt(this.target.x);
      output.writeInt(this.target.y);
      output.writeByte(this.nextDirection);
      output.writeByte(this.speed);
      output.writeByte(topSpeed);
      output.writeByte(this.direction);
      output.writeByte(this.cooldown);
      output.writeInt(this.posX);
      output.writeInt(this.posY);
      output.writeByte(this.collisionMask);
   }

   public void load(DataInputStream in) throws Exception {
      this.hasFare = in.readBoolean();
      this.fareBox.height = in.readInt();
      this.fareBox.width = in.readInt();
      this.fareBox.x = in.readInt();
      this.fareBox.y = in.readInt();
      this.temper = in.readInt();
      this.maxTemper = in.readInt();
      this.lastTick = in.readInt();
      this.distance = in.readInt();
      this.startTime = in.readLong();
      this.level = in.readInt();
      this.tripCount = in.readInt();
      this.tripsPerLevel = in.readInt();
      this.spawnDir = in.readInt();
      this.score = in.readInt();
      this.fuel = in.readByte();
      this.lives = in.readByte();
      this.stunTicks = in.readByte();
      this.pauseTicks = in.readByte();
      this.jumping = in.readBoolean();
      this.jumpTicks = in.readByte();
      this.jumpLength = in.readByte();
      this.jumpType = in.readByte();
      this.driveType = in.readByte();
      this.timeLeft = in.readLong();
      this.type = in.readByte();
      this.bounds.height = in.readInt();
      this.bounds.width = in.readInt();
      this.bounds.x = in.readInt();
      this.bounds.y = in.readInt();
      this.target.height = in.readInt();
      this.target.width = in.readInt();
      this.target.x = in.readInt();
      this.target.y = in.readInt();
      this.nextDirection = in.readByte();
      this.speed = in.readByte();
      topSpeed = in.readByte();
      this.direction = in.readByte();
      this.cooldown = in.readByte();
      this.posX = in.readInt();
      this.posY = in.readInt();
      this.collisionMask = in.readByte();
   }
}
