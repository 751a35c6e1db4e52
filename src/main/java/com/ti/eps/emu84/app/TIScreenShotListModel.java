package com.ti.eps.emu84.app;

import javax.swing.DefaultListModel;

/**
 * The history of screen captures shown by a ScreenShotWindow, oldest first.
 */
public class TIScreenShotListModel extends DefaultListModel<ScreenShot>
{
   private static final long serialVersionUID = 1L;
}
