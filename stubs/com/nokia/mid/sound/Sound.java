package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, which no registry serves: the emulator has no phone
 * speaker, so a tune is kept but never heard.
 */
public class Sound {

   public Sound(byte[] data, int type) {
   }

   public void setGain(int gain) {
   }

   /**
    * Plays nothing; the Nokia class plays the tune.
    */
   public void play(int loop) {
   }

   public void stop() {
   }
}
