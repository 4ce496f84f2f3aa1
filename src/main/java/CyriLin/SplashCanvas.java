/*
 * Shows the splash sequence, then hands input to the game screen. stage goes from 0 to 2 on each
 * key press or when a timer fires: the first logo shows for up to 3 seconds, then the second image
 * with intro music for up to 10, then the menu opens and later keys go straight to GameScreen. A
 * KeyPressTask stands in for a key, so timeouts and real presses share one path.
 */
package CyriLin;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {

   private GameScreen game;
   private Image logo;
   public int stage;
   private Timer stageTimer;

   public SplashCanvas(GameScreen game) {
      this.game = game;
      // A missing or unreadable image leaves logo null, and paint then skips it.
      try {
         this.logo = Image.createImage("/o");
      } catch(Exception exception) {
      }

      this.stage = 0;
      this.stageTimer = new Timer();
      this.stageTimer.schedule(new KeyPressTask(this), 3000L);
   }

   public void paint(Graphics g) {
      // Past screen 0 with inputEnabled false, the game paints alone; otherwise the white
      // background and logo go first and, past screen 0, the game draws over them.
      if(this.game.screen != 0 && !this.game.inputEnabled) {
         this.game.paint(g);
      } else {
         g.setColor(0xffffff);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         if(this.logo != null) {
            g.drawImage(this.logo, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
         }

         if(this.game.screen != 0) {
            this.game.paint(g);
         }

      }
   }

   public void keyPressed(int key) {
      // Cancelling here means the pending timeout cannot advance the stage a second time.
      if(this.stageTimer != null) {
         this.stageTimer.cancel();
         this.stageTimer = null;
      }

      switch(this.stage) {
      case 0:
         this.logo = null;
         // The first image is dropped and collection requested before the second loads, so the
         // first can be reclaimed before the second is held.
         System.gc();

         try {
            this.logo = Image.createImage("/i");
         } catch(Exception exception) {
         }

         TaxiMIDlet.sounds.playSound(SoundManager.SOUND_INTRO_MUSIC);
         ++this.stage;
         this.stageTimer = new Timer();
         this.stageTimer.schedule(new KeyPressTask(this), 10000L);
         break;
      case 1:
         TaxiMIDlet.sounds.stopSound();
         this.game.screen = 1;
         this.game.menuIndex = 1;
         ++this.stage;
         break;
      case 2:
         this.game.keyPressed(key);
      }

      this.repaint();
   }

   public void releaseImage() {
      this.logo = null;
      System.gc();
   }

   public static class KeyPressTask extends TimerTask {

      public KeyPressTask(SplashCanvas canvas) {
         this.canvas = canvas;
      }

      public SplashCanvas canvas;

      public void run() {
         // Runs on the Timer's thread rather than the UI thread.
         this.canvas.keyPressed(0);
      }
   }
}
