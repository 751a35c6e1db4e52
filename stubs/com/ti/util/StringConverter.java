/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.StringConverter.
 */
package com.ti.util;

/**
 * Renders values for debug output.
 */
public class StringConverter
{
   private StringConverter()
   {
   }

   /**
    * A String array gives its elements one per line; anything else gives String.valueOf.
    */
   public static String toString(Object obj)
   {
      if (obj instanceof String[])
      {
         return String.join("\n", (String[]) obj);
      }
      return String.valueOf(obj);
   }
}
