package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.PictureTransferHandler;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.TransferHandler;

/**
 * Cuts the selection of the script to the clipboard.
 */
public class CutAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "Cut";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   protected ApplicationMainForm main = null;

   public CutAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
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
      // The same clipboard as Copy and Paste; the move takes the icons out of the script.
      PictureTransferHandler handler = main.getCurrentTransferHandler();
      handler.exportToClipboard(wnd.getScriptEditor(), handler.getClipboard(), TransferHandler.MOVE);
   }
}
