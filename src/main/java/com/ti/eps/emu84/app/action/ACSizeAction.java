package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.EmuPane;
import com.ti.eps.emu84.app.EmuPane_84SVG;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.event.ActionEvent;

/**
 * Changes the size of the calculator face (one action per face size) and fits the main frame to
 * it.
 */
public class ACSizeAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected ApplicationMainForm main = null;
   protected String faceSize = null;

   /**
    * @param actionId ViewSmallEmu, ViewMediumEmu or ViewLargeEmu
    * @param faceSize the face size the action selects
    */
   public ACSizeAction(String actionId, String faceSize, ApplicationMainForm main, FixFrame parentFrame)
   {
      super(actionId, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
      this.faceSize = faceSize;
   }

   public void action(ActionEvent e)
   {
      EmuPane emuPane = main.getEmuPane();
      if (emuPane instanceof EmuPane_84SVG)
      {
         ((EmuPane_84SVG) emuPane).setFaceSize(faceSize);
      }
      // The frame is set to the face alone, then grown so the other panes fit again.
      main.setEmuPane(faceSize);
      main.EmuOrBigDisplayResized(emuPane);
   }
}
