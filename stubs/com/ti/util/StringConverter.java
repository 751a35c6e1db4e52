/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.StringConverter.
 */
package com.ti.util;

import java.lang.reflect.Array;

/**
 * Renders values for debug output.
 */
public class StringConverter
{
   private StringConverter()
   {
   }

   /**
    * An array gives its elements one per line (nested arrays in brackets); anything else gives
    * String.valueOf.
    */
   public static String toString(Object obj)
   {
      if ((null == obj) || !obj.getClass().isArray())
      {
         return String.valueOf(obj);
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < Array.getLength(obj); i++)
      {
         if (i > 0)
         {
            sb.append('\n');
         }
         Object element = Array.get(obj, i);
         if ((null != element) && element.getClass().isArray())
         {
            sb.append('[').append(toString(element).replace('\n', ',')).append(']');
         }
         else
         {
            sb.append(element);
         }
      }
      return sb.toString();
   }
}
