package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves: the emulator has no
 * backlight or vibrator, so both calls do nothing.
 */
public class DeviceControl {

   public static void setLights(int num, int level) {
   }

   /**
    * Nothing vibrates, unlike the Nokia class.
    */
   public static void startVibra(int freq, long duration) {
   }
}
