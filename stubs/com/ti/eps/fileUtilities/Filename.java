/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.fileUtilities.Filename.
 */
package com.ti.eps.fileUtilities;

import java.io.File;

/**
 * File name helpers.
 */
public class Filename
{
   private static final String ELLIPSIS = "...";
   /** The longest file name most file systems take. */
   private static final int MAX_NAME_LENGTH = 255;
   /** The longest path Windows takes without special prefixes; other systems take far more. */
   private static final int MAX_PATH_LENGTH =
         System.getProperty("os.name", "").startsWith("Windows") ? 259 : 4095;

   private Filename()
   {
   }

   /**
    * The name itself if it has at most maxLen characters, else its start and "..." in maxLen
    * characters.
    */
   public static String truncate(String name, int maxLen)
   {
      if ((null == name) || (name.length() <= maxLen))
      {
         return name;
      }
      return name.substring(0, Math.max(0, maxLen - ELLIPSIS.length())) + ELLIPSIS;
   }

   /**
    * The path itself if it has at most maxLen characters, else its start, "..." and its end (which
    * holds the file name) in maxLen characters.
    */
   public static String truncatePathname(String path, int maxLen)
   {
      if ((null == path) || (path.length() <= maxLen))
      {
         return path;
      }
      int keep = Math.max(0, maxLen - ELLIPSIS.length());
      int head = keep / 3;
      int tail = keep - head;
      return path.substring(0, head) + ELLIPSIS + path.substring(path.length() - tail);
   }

   /**
    * False when the file's name or full path is longer than the file system takes.
    */
   public static boolean isValidFilenameLength(File f)
   {
      return (f.getName().length() <= MAX_NAME_LENGTH) && (f.getAbsolutePath().length() <= MAX_PATH_LENGTH);
   }

   /**
    * The extension without the dot, in its own case; "" when the name has none.
    */
   public static String getFileExtension(File f)
   {
      String name = f.getName();
      int dot = name.lastIndexOf('.');
      return ((dot > 0) && (dot < name.length() - 1)) ? name.substring(dot + 1) : "";
   }
}
