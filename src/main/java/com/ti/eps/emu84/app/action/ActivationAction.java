package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks for an activation code and has the licence server check it. Only an activation the server
 * accepts changes the licence; otherwise the refusal is shown and nothing changes.
 */
public class ActivationAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "Activation";

   /** Set when the licence server accepted an activation during this run. */
   private static boolean s_afterActivation = false;

   public ActivationAction(JFrame parentFrame)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
   }

   public void action(ActionEvent e)
   {
      String appName = ResourceManagement.getResources().getString("AppName");
      String code = JOptionPane.showInputDialog(parentFrame,
            ResourceManagement.getResources().getString("Activation.Prompt"), appName,
            JOptionPane.QUESTION_MESSAGE);
      if (null == code)
      {
         // cancelled
         return;
      }
      ApplicationMainForm main = ApplicationMainForm.getInstance();
      if (main.getLicense().activate(code.trim()))
      {
         s_afterActivation = true;
         // New title and activation item for the activated licence.
         main.updateActivationInfo();
      }
      else
      {
         JOptionPane.showMessageDialog(parentFrame, ResourceManagement.getResources().getString("Activation.Refused"),
               appName, JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * True once the licence server has accepted an activation in this run. Nothing is kept
    * across runs.
    */
   public static boolean isAfterActivation()
   {
      return s_afterActivation;
   }
}
