/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.actioncomponent.ACRadioButtonMenuItem.
 */
package com.ti.eps.actioncomponent;

import javax.swing.JRadioButtonMenuItem;

/**
 * A radio button menu item showing an ACAction; getAction() returns that action.
 */
public class ACRadioButtonMenuItem extends JRadioButtonMenuItem
{
   private static final long serialVersionUID = 1L;

   /**
    * @param showIcon not used: actions have no icons
    */
   public ACRadioButtonMenuItem(ACAction action, boolean showIcon)
   {
      setAction(action);
   }
}
