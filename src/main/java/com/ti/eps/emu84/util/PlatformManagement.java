package com.ti.eps.emu84.util;

import java.util.Locale;

/**
 * Facts about the platform the program runs on.
 */
public class PlatformManagement
{
   private PlatformManagement()
   {
   }

   /**
    * True when running on macOS.
    */
   public static boolean isMac()
   {
      return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
   }
}
