/*
 * Menu action that passes the show-or-hide switch for the view3 screens to the main form. It
 * ignores the event and keeps no state besides that form.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the view3 screens.
 */
public class ShowOrHideTrimodeAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "ShowOrHideTrimode";

   /**
    * Main form set by the constructor and used on every call.
    */
   protected ApplicationMainForm main = null;

   public ShowOrHideTrimodeAction(FixFrame parentFrame, ApplicationMainForm main)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      // The direction of the switch is decided by the main form, not by this action.
      main.ShowOrHideTrimode();
   }
}
