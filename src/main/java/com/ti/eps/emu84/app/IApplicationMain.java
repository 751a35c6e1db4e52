package com.ti.eps.emu84.app;

import javax.swing.JFrame;

/**
 * The view of the main form that the debug code needs.
 */
public interface IApplicationMain
{
   EmuPane getEmuPane();

   JFrame getMainFrame();
}
