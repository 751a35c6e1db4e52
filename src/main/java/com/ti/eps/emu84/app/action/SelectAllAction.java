package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.event.ActionEvent;

/**
 * Selects everything in the selected script, or in the keypress history when its tab is
 * selected.
 */
public class SelectAllAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "SelectAll";

   protected ApplicationMainForm main = null;

   public SelectAllAction(FixFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      ScriptEditorPanel panel = CopyAction.getSelectedPanel(main);
      if (null != panel)
      {
         // the selection is shown while the panel has the focus
         panel.requestFocusInWindow();
         panel.selectAll();
      }
   }
}
