package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Sets the play speed of a script: level 1 (Slow) to 10 (Fast).
 */
public class ACPlaySpeedAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected int level;

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   /**
    * @param actionId
    *           the action id, also its resource keys: Slow, 1 to 8, Fast
    * @param level
    *           the speed level set
    * @param editor
    *           the script window, or null for the selected script tab
    * @param parentFrame
    *           the application frame
    */
   public ACPlaySpeedAction(String actionId, int level, ScriptEditorWnd editor, JFrame parentFrame)
   {
      super(actionId, ResourceManagement.getAPP_NAME(), parentFrame);
      this.level = level;
      this.editor = editor;
   }

   public void action(ActionEvent e)
   {
      ScriptEditorWnd wnd = ScriptEditorWnd.getScriptWnd(ApplicationMainForm.getInstance(), editor);
      if (null != wnd)
      {
         wnd.setPlaySpeed(level);
      }
   }
}
