/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.actioncomponent.ACMenuItem.
 */
package com.ti.eps.actioncomponent;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item showing an ACAction: its text is the action's name.
 */
public class ACMenuItem extends JMenuItem
{
   private static final long serialVersionUID = 1L;

   /** An empty 16x16 icon, so a submenu's text lines up with items that have icons. */
   public static final Icon BLANK_ICON = new Icon()
   {
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
      }

      public int getIconWidth()
      {
         return 16;
      }

      public int getIconHeight()
      {
         return 16;
      }
   };

   /**
    * @param showIcon not used: actions have no icons
    */
   public ACMenuItem(ACAction action, boolean showIcon)
   {
      setAction(action);
   }
}
