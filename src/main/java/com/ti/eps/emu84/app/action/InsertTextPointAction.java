package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.EmulatorTextPoint;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.TextPointDialog;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Asks for a text and inserts a text point with it at the caret of the script.
 */
public class InsertTextPointAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "InsertTextPoint";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   protected ApplicationMainForm main = null;

   public InsertTextPointAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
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
      TextPointDialog dialog = new TextPointDialog(parentFrame, wnd);
      dialog.pack();
      dialog.setLocationRelativeTo(parentFrame);
      dialog.setVisible(true);
      // A cancelled dialog inserts nothing.
      String text = dialog.getValidatedText();
      if (null == text)
      {
         return;
      }
      EmulatorTextPoint textPoint = new EmulatorTextPoint();
      textPoint.setText(text);
      wnd.insertElement(textPoint);
   }
}
