/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.TIFileFilter.
 */
package com.ti.util;

import com.ti.eps.fileUtilities.Filename;

import java.io.File;

/**
 * File type helpers. The descriptions are keys of the application bundle; the file chooser shows
 * their values.
 */
public class TIFileFilter
{
   public static final String TI84P_SCRIPT_DESC = "ScriptType.Description";
   public static final String TI84P_STATE_DESC  = "StateType.Description";

   private TIFileFilter()
   {
   }

   /**
    * The extension without the dot, in its own case; "" when the name has none.
    */
   public static String getExtension(File f)
   {
      return Filename.getFileExtension(f);
   }
}
