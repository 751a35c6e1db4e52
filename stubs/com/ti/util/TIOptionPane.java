/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.TIOptionPane.
 */
package com.ti.util;

/**
 * Helpers for option pane messages.
 */
public class TIOptionPane
{
   private TIOptionPane()
   {
   }

   /**
    * Pads the message with spaces to at least the title's length, so the dialog is wide enough to
    * show its whole title.
    */
   public static String equalStringLength(String title, String message)
   {
      StringBuilder sb = new StringBuilder(message);
      while (sb.length() < title.length())
      {
         sb.append(' ');
      }
      return sb.toString();
   }
}
