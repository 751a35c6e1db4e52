/*
 * Working replacement, written from its callers, for the outside library interface
 * com.ti.eps.recentFiles.RecentFilesListener.
 */
package com.ti.eps.recentFiles;

/**
 * Told, on the event dispatch thread, each time a RecentFilesList changes.
 */
public interface RecentFilesListener
{
   void recentFilesChanged(RecentFilesChangeEvent e);
}
