/*
 * Menu action that passes a reset request to the main form's ResetEmulator. It ignores the event
 * and looks up no script window.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Resets the calculator to its default state (the main form asks first).
 */
public class ResetEmulatorAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "ResetEmulator";

   /**
    * Main form set by the constructor; every reset goes through it.
    */
   protected ApplicationMainForm main = null;

   public ResetEmulatorAction(JFrame parentFrame, ApplicationMainForm main)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      // Called whichever tab is selected, since no script window is looked up.
      main.ResetEmulator();
   }
}
