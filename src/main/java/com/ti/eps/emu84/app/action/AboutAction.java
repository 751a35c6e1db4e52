/*
 * Handles the fixed "About" action id by building a new AboutDialog owned by the main form and
 * showing it each time it fires. The frame given to the constructor reaches only the base action,
 * not the dialog.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.SDA.AboutDialog;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class AboutAction extends ACAction
{
   private static final Logger LOG = Logger.getInstance(AboutAction.class);
   
   protected static final String ACTIONID = "About";

   public AboutAction(JFrame parentFrame)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
   }

   public void action(ActionEvent e)
   {
      AboutDialog ad = new AboutDialog(ApplicationMainForm.getInstance());
      ad.setVisible(true);
   }
}
