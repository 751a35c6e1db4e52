/*
 * Applies a face colour to the emulator pane, using this action's own id as the colour value, then
 * refreshes the main form's icons so they match.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

public class ACColorAction extends ACAction
{
   
   public ACColorAction(String actionId)
   {
      super(actionId, ResourceManagement.getAPP_NAME(), ApplicationMainForm.m_mainFrame);
   }


   /**
    * @see com.ti.eps.actioncomponent.ACAction#action(java.awt.event.ActionEvent)
    */
   public void action(ActionEvent e)
   {
      ApplicationMainForm.getInstance().getEmuPane().setFaceColor(getActionId());
      ApplicationMainForm.getInstance().updateIcons();
   }

}
