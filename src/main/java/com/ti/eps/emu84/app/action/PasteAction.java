package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.PictureTransferHandler;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Pastes the clipboard at the caret of the script.
 */
public class PasteAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "Paste";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   protected ApplicationMainForm main = null;

   public PasteAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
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
      // The same clipboard as Copy and Cut.
      PictureTransferHandler handler = main.getCurrentTransferHandler();
      Transferable contents = handler.getClipboard().getContents(null);
      if (null != contents)
      {
         handler.importData(wnd.getScriptEditor(), contents);
      }
   }
}
