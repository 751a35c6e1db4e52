package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.event.ActionEvent;

/**
 * Copies the selection of the selected script or of the keypress history as characters of the key font.
 */
public class CopyAsFontAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "CopyAsFont";

   protected ApplicationMainForm main = null;

   public CopyAsFontAction(FixFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      main.CopyAsFont();
   }
}
