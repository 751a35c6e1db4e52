/*
 * Working replacement, written from its callers, for the outside library interface
 * com.ti.util.OpenFileListener.
 */
package com.ti.util;

/**
 * Told of each file another process asks to open.
 */
public interface OpenFileListener
{
   /**
    * Called on the listening thread, not the event dispatch thread.
    */
   void openRequested(String filePath);
}
