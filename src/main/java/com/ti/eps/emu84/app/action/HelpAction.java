/*
 * Menu action that passes each help request to Help.launchAndBrowse. It keeps no state of its own
 * and does not use the event.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.Help;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Opens the help document in the configured viewer.
 */
public class HelpAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "Help";

   public HelpAction(JFrame parentFrame)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
   }

   public void action(ActionEvent e)
   {
      // A static call, so the parent frame plays no part in showing help.
      Help.launchAndBrowse();
   }
}
