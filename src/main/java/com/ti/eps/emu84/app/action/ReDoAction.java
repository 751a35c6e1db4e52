/*
 * Redoes one edit on the undo manager of the script editor found by getScriptWnd, then marks that
 * editor as changed. It then sets the enabled state of both this action and the main form's undo
 * action from the same manager. A failed redo is logged, and both states are still refreshed.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/**
 * Redoes the last undone edit of the script.
 */
public class ReDoAction extends ACAction
{
   private static final long serialVersionUID = 1L;
   /**
    * Used only when a redo fails.
    */
   private static final Logger LOG = Logger.getInstance(ReDoAction.class);

   protected static final String ACTIONID = "ReDo";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   protected ApplicationMainForm main = null;

   public ReDoAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.editor = editor;
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      ScriptEditorWnd wnd = ScriptEditorWnd.getScriptWnd(main, editor);
      if (null == wnd)
      {
         return;
      }
      UndoManager undo = wnd.getScriptEditor().getUndoManager();
      try
      {
         undo.redo();
         // Reached only after a successful redo, so a failed redo leaves the changed flag as it
         // was.
         wnd.getScriptEditor().setDirty(true);
      }
      catch (CannotRedoException ex)
      {
         // Logged only; no message is shown to the user.
         LOG.error("Unable to redo.", ex);
      }
      // Both actions are refreshed because a redo changes both sides. For example, with one undone
      // edit, redoing it leaves canRedo false and canUndo true.
      updateRedoState(undo);
      ApplicationMainForm.getUndoAction().updateUndoState(undo);
   }

   /**
    * Enables this action when the given undo manager can redo.
    */
   public void updateRedoState(UndoManager undo)
   {
      // Also called from outside, so the action's state can follow a manager it did not just
      // change.
      setEnabled(undo.canRedo());
   }
}
