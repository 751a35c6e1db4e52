package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationState;
import com.ti.util.MnemonicInfo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An action of the application that works on its ApplicationState. Subclasses do their work in
 * doActionPerformed. The recent file actions are built with a label only: the medium icon, long
 * description, accelerator and mnemonic are not used.
 */
public abstract class BaseApplicationAction extends AbstractAction
{
   private static final long serialVersionUID = 1L;

   private final ApplicationState m_controller;

   protected BaseApplicationAction(ApplicationState as, String label, Icon smallIcon, Icon mediumIcon,
         String longDescription, KeyStroke accelerator, MnemonicInfo mnemonic)
   {
      super(label, smallIcon);
      m_controller = as;
   }

   public ApplicationState getController()
   {
      return m_controller;
   }

   public void actionPerformed(ActionEvent evt)
   {
      doActionPerformed(evt);
   }

   /**
    * Does the action's work; the base does nothing.
    */
   protected void doActionPerformed(ActionEvent evt)
   {
   }
}
