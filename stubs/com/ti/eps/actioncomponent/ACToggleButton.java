/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.actioncomponent.ACToggleButton.
 */
package com.ti.eps.actioncomponent;

import javax.swing.JToggleButton;

/**
 * A toggle button showing an ACAction: its text is the action's name (there are no toolbar
 * icons). Its selected state is set by its owner.
 */
public class ACToggleButton extends JToggleButton
{
   private static final long serialVersionUID = 1L;

   public ACToggleButton(ACAction action)
   {
      setAction(action);
   }
}
