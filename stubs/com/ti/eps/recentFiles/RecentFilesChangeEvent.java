/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.recentFiles.RecentFilesChangeEvent.
 */
package com.ti.eps.recentFiles;

import java.util.EventObject;

/**
 * A change of a RecentFilesList, which is the source.
 */
public class RecentFilesChangeEvent extends EventObject
{
   private static final long serialVersionUID = 1L;

   public RecentFilesChangeEvent(RecentFilesList source)
   {
      super(source);
   }
}
