/*
 * Stand-in for the calculator emulator core, which cannot be had here (it needs the calculator's
 * ROM): the calls the program makes on an emulated calculator. TIEmulator84 is the plain device
 * that answers them.
 */
package com.ti.eps.emu;

import com.ti.eps.link.TIUsbStream;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * An emulated calculator: keys, state files, calculator files, run control and its screen.
 * Keys are processed on the calling thread while running and queued while paused.
 */
public abstract class TIEmulator
{
   /** Writes the whole calculator state to f (.84state). */
   public abstract void SaveCalculatorState(File f) throws IOException;

   /**
    * Replaces the calculator state by the one in f.
    *
    * @throws java.io.FileNotFoundException if f is missing
    * @throws IOException if f is not a state file this emulator can read
    */
   public abstract void RestoreState(File f) throws IOException;

   /** Presses and releases key. */
   public abstract void PressKey(TIEmulatorKey key, boolean flag);

   /** Pushes key down. */
   public abstract void PushKeyDown(TIEmulatorKey key);

   /** Lets key go up. */
   public abstract void ReleaseKey(TIEmulatorKey key, boolean flag);

   /** Stops key processing; keys arriving meanwhile are queued. */
   public abstract void Pause();

   /** Resumes key processing, first processing the queued keys. */
   public abstract void Continue();

   /**
    * @param sending true for computer to calculator (SendFile), false for calculator to computer
    *           (getFile)
    * @return 0..100, the progress of the current transfer in that direction
    */
   public abstract int GetFileTransferProgress(boolean sending);

   /**
    * @return true if the calculator already holds the file that sending hostFilePath would create
    */
   public abstract boolean doesFileExist(String hostFilePath);

   /**
    * Transfers the host file into the calculator, replacing a file of the same name. Errors are
    * RuntimeExceptions whose message is the suffix of an Error.* resource key.
    */
   public abstract void SendFile(String hostFilePath);

   /**
    * Writes the calculator file varName of type varType to destHostPath. Errors are
    * RuntimeExceptions whose message is the suffix of an Error.* resource key.
    */
   public abstract void getFile(String varName, String varType, String destHostPath);

   /**
    * @return one entry per held file: "name\ttype\tsize\textension"
    */
   public abstract String[] getDirectory();

   /**
    * @return the Ans value
    */
   public abstract String getAns();

   /**
    * @return the emulated clock speed in MHz, 0 when there is no reading
    */
   public abstract float getEmulatedClockSpeed();

   /**
    * @return the speed throttle interval
    */
   public abstract int getSpeedThrottleInterval();

   /**
    * Attaches the link port to stream; null disconnects.
    */
   public abstract void ConnectToStream(TIUsbStream stream);

   /**
    * @return true if the emulator holds a valid licence
    */
   public abstract boolean getLicenseStatus();

   /**
    * @return a new TYPE_BYTE_BINARY copy of the live screen
    */
   public abstract BufferedImage getScreen();

   /**
    * Adds r, run on the emulator's calling thread after every redraw of the live screen.
    */
   public abstract void addScreenListener(Runnable r);
}
