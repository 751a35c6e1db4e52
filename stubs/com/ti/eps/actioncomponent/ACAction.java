/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.actioncomponent.ACAction.
 */
package com.ti.eps.actioncomponent;

import com.ti.util.MnemonicInfo;
import com.ti.util.TIAppResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * An action described by the keys Action.&lt;id&gt;.Name (its text, used as it is; the id when
 * absent), .ShortDescription (tool tip) and .MnemonicKey (first character) of a resource bundle.
 * Performing it calls action(e).
 */
public abstract class ACAction extends AbstractAction
{
   private static final long serialVersionUID = 1L;

   private final String         m_actionId;
   private final TIAppResources m_resources;
   protected JFrame             parentFrame;

   /**
    * @param actionId the id the resource keys are built from
    * @param bundleName the name of the bundle holding the keys (see TIAppResources)
    * @param parentFrame the frame the action's dialogs belong to
    */
   public ACAction(String actionId, String bundleName, JFrame parentFrame)
   {
      m_actionId = actionId;
      m_resources = new TIAppResources(bundleName);
      this.parentFrame = parentFrame;

      putValue(NAME, getActionResourceString("Name", actionId));
      putValue(SHORT_DESCRIPTION, getActionResourceString("ShortDescription", null));
      MnemonicInfo mnemonic = new MnemonicInfo(getActionResourceString("MnemonicKey", null), null);
      if (mnemonic.isSetMnemonic())
      {
         putValue(MNEMONIC_KEY, mnemonic.getMnemonic());
      }
   }

   /**
    * Does the action's work.
    */
   public abstract void action(ActionEvent e);

   public void actionPerformed(ActionEvent e)
   {
      action(e);
   }

   public String getActionId()
   {
      return m_actionId;
   }

   /**
    * The automation name of the components showing this action.
    */
   public String getAutoID()
   {
      return "Action." + m_actionId;
   }

   public TIAppResources getAppResources()
   {
      return m_resources;
   }

   /**
    * The value of Action.&lt;id&gt;.&lt;keySuffix&gt;, or defaultValue when that key is absent.
    */
   public final String getActionResourceString(String keySuffix, String defaultValue)
   {
      return m_resources.getString("Action." + m_actionId + "." + keySuffix, defaultValue);
   }
}
