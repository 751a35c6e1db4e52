/*
 * Finds the script window to edit, either the fixed editor or the selected script tab, and inserts
 * a new delay element into it. When no window is found, the call does nothing.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.EmulatorDelay;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Inserts a delay at the caret of the script.
 */
public class InsertDelayPointAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "InsertDelayPoint";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   /**
    * Main form used to find the selected script tab when no editor was fixed.
    */
   protected ApplicationMainForm main = null;

   public InsertDelayPointAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.editor = editor;
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      // Resolved on each call, so with no fixed editor the delay goes to whichever tab is selected
      // at that moment.
      ScriptEditorWnd wnd = ScriptEditorWnd.getScriptWnd(main, editor);
      if (null != wnd)
      {
         // A new element is made on every call, so two inserts never share one object.
         wnd.insertElement(new EmulatorDelay());
      }
   }
}
