/*
 * Stand-in for the calculator emulator core, which cannot be had here (it needs the calculator's
 * ROM): runs key sequences on a throw-away copy of the calculator to show other screens beside
 * the live one.
 */
package com.ti.eps.emu;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * An emulator that can run "non-persistent" key sequences: each runs on a copy of a snapshot of
 * the live calculator and leaves the live calculator untouched.
 */
public interface IMultiScreenEmulator
{
   /**
    * Registers a key sequence.
    *
    * @param keyNames key names as given by TIEmulator84Key.toString()
    * @param resultScreen the screen the sequence is expected to end on
    * @return the handle of the sequence
    */
   long GetActionHandle(String[] keyNames, TIEmulatorScreenType resultScreen);

   /**
    * @return the size of the calculator screen in pixels
    */
   Dimension getScreenDimension();

   /**
    * Takes the snapshot of the live calculator that the following actions start from.
    *
    * @return false if the emulator could not be prepared
    */
   boolean PrepForNonPersistentActions();

   /**
    * Replays the sequence of hAction on a fresh copy of the snapshot.
    */
   void DoNonPersistentAction(long hAction, boolean bTurnCursorOff);

   /**
    * @return a new image of the screen the last run of hAction ended with
    */
   BufferedImage GetNonPersistentActionScreen(long hAction);
}
