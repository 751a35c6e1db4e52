package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Leaves the application the same way closing the main window does.
 */
public class ExitAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "Exit";

   private ApplicationMainForm main;

   public ExitAction(JFrame parentFrame, ApplicationMainForm main)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      // exitApp may return without exiting, e.g. when the user cancels a save prompt.
      main.exitApp();
   }
}
