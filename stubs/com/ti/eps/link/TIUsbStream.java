/*
 * Stand-in for the calculator USB link, which cannot be had here: it offers one simulated
 * attached calculator. No data flows over it.
 */
package com.ti.eps.link;

/**
 * A USB link stream to an attached calculator.
 */
public class TIUsbStream
{
   /**
    * @return the streams of the attached calculators: here always the one simulated calculator
    */
   public static TIUsbStream[] enumerateStreams()
   {
      return new TIUsbStream[] { new TIUsbStream() };
   }

   /**
    * Releases the streams. The simulated streams hold nothing, so a connected stream stays usable.
    */
   public static void dispose(TIUsbStream[] streams)
   {
      // nothing to release
   }
}
