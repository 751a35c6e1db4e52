/*
 * Switches the emulator skin view to the one named by the action id, then applies a face colour to
 * the pane. The colour is the current colour after it has passed SkinsConfig.validateColor, and
 * the icons are refreshed last.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.skins.SkinsConfig;

import java.awt.event.ActionEvent;

public class ACViewAction extends ACAction
{
   
   private static final long serialVersionUID = 1L;
   public static int cVersion = 1;
   
   public ACViewAction(String actionId)
   {
      super(actionId, ResourceManagement.getAPP_NAME(), ApplicationMainForm.m_mainFrame);
   }


   /**
    * @see com.ti.eps.actioncomponent.ACAction#action(java.awt.event.ActionEvent)
    */
   public void action(ActionEvent e)
   {
      // The view is set first, so the colour check on the next line runs with the new view already
      // current.
      SkinsConfig.setCurrentView(getActionId());
      String newColor = SkinsConfig.validateColor(SkinsConfig.getCurrentColor());
      ApplicationMainForm.getInstance().getEmuPane().setFaceColor(newColor);
      ApplicationMainForm.getInstance().updateIcons();
   }

}
