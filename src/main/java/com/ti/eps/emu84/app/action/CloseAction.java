/*
 * Finds the script window to close: the fixed editor, or else the selected script tab. It then
 * turns that window into its index in the main form's tabbed pane and has the main form close that
 * tab, which offers to save changes first.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Closes the script, offering to save its changes.
 */
public class CloseAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "Close";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   /**
    * Main form that owns the tabbed pane; it supplies both the tab index and the close step.
    */
   protected ApplicationMainForm main = null;

   public CloseAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.editor = editor;
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      // Resolved again on each call, so with no fixed editor it is whichever script tab is
      // selected at that moment.
      ScriptEditorWnd wnd = ScriptEditorWnd.getScriptWnd(main, editor);
      // When no script window is found, nothing is closed.
      if (null == wnd)
      {
         return;
      }
      // closeSelectedScript takes a tab index, not a window, so the window's position in the
      // tabbed pane is looked up first.
      main.closeSelectedScript(main.getTabbedPane().indexOfComponent(wnd));
   }
}
