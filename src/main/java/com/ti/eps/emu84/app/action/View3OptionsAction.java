package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.event.ActionEvent;

/**
 * Opens the dialog choosing the screens of the view3 slots.
 */
public class View3OptionsAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "View3Options";

   protected ApplicationMainForm main = null;

   public View3OptionsAction(FixFrame parentFrame, ApplicationMainForm main)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      main.showView3OptionDialog();
   }
}
