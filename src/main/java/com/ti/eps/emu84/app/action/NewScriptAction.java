package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Opens a new, empty script in a new tab.
 */
public class NewScriptAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "NewScript";

   protected ApplicationMainForm main = null;

   public NewScriptAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      main.createScriptWindow();
      // The tabs are hidden while the keypress history is; the new script must be seen.
      main.RestoreKeypressHistory();
   }
}
