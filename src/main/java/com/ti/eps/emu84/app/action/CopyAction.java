package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.PictureTransferHandler;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.event.ActionEvent;

import javax.swing.TransferHandler;

/**
 * Copies the icons selected in the selected script, or in the keypress history when its tab is
 * selected, to the clipboard of the main form's transfer handler.
 */
public class CopyAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "Copy";

   protected ApplicationMainForm main = null;

   public CopyAction(FixFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      ScriptEditorPanel panel = getSelectedPanel(main);
      if (null != panel)
      {
         PictureTransferHandler handler = main.getCurrentTransferHandler();
         handler.exportToClipboard(panel, handler.getClipboard(), TransferHandler.COPY);
      }
   }

   /**
    * @return the editor of the selected script tab, the keypress history when its tab is
    *         selected, or null for any other tab
    */
   static ScriptEditorPanel getSelectedPanel(ApplicationMainForm main)
   {
      CloseAndMaxTabbedPane tabbedPane = main.getTabbedPane();
      Object selected = tabbedPane.getSelectedComponent();
      if (selected instanceof ScriptEditorWnd)
      {
         return ((ScriptEditorWnd) selected).getScriptEditor();
      }
      int index = tabbedPane.getSelectedIndex();
      if ((index >= 0) && tabbedPane.getTitleAt(index).equals(
            ResourceManagement.getResources().getString("MainTabbedPane.Tab.KeyPressHistory.Name")))
      {
         return main.getKeyPressHistoryPanel();
      }
      return null;
   }
}
