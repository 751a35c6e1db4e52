package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Undoes the last edit of the script.
 */
public class UnDoAction extends ACAction
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(UnDoAction.class);

   protected static final String ACTIONID = "UnDo";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   protected ApplicationMainForm main = null;

   public UnDoAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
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
         undo.undo();
         wnd.getScriptEditor().setDirty(true);
      }
      catch (CannotUndoException ex)
      {
         LOG.error("Unable to undo.", ex);
      }
      updateUndoState(undo);
      ApplicationMainForm.getRedoAction().updateRedoState(undo);
   }

   /**
    * Enables this action when the given undo manager can undo.
    */
   public void updateUndoState(UndoManager undo)
   {
      setEnabled(undo.canUndo());
   }
}
