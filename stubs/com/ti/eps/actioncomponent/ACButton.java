/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.actioncomponent.ACButton.
 */
package com.ti.eps.actioncomponent;

import javax.swing.JButton;

/**
 * A button showing an ACAction: its text is the action's name (there are no toolbar icons).
 */
public class ACButton extends JButton
{
   private static final long serialVersionUID = 1L;

   public ACButton(ACAction action)
   {
      setAction(action);
   }
}
