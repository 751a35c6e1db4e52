package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

/**
 * Keeps the main frame above other windows, or stops it. The menu item's check mark gives the
 * setting; without a button as source the setting is toggled.
 */
public class AlwaysOnTopAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "AlwaysOnTop";

   public AlwaysOnTopAction(JFrame parentFrame)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
   }

   public void action(ActionEvent e)
   {
      boolean onTop = !parentFrame.isAlwaysOnTop();
      if ((null != e) && (e.getSource() instanceof AbstractButton))
      {
         onTop = ((AbstractButton) e.getSource()).isSelected();
      }
      parentFrame.setAlwaysOnTop(onTop);
   }
}
