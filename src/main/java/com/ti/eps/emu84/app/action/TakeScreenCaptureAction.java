/*
 * Menu action that passes each screen capture request to the main form's TakeScreenCapture. It
 * ignores the event and looks up no script window.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Takes a capture of the calculator screen into the screen capture window.
 */
public class TakeScreenCaptureAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "TakeScreenCapture";

   /**
    * Main form set by the constructor and used on every call.
    */
   protected ApplicationMainForm main = null;

   public TakeScreenCaptureAction(JFrame parentFrame, ApplicationMainForm main)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      // Called whichever tab is selected, since no script window is involved.
      main.TakeScreenCapture();
   }
}
