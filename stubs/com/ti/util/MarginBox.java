/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.MarginBox.
 */
package com.ti.util;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;

/**
 * Wraps a component in empty space.
 */
public class MarginBox
{
   private MarginBox()
   {
   }

   /**
    * A horizontal box holding the component, left aligned, with margin pixels on every side.
    */
   public static Box createMarginBox(JComponent c, int margin)
   {
      Box box = Box.createHorizontalBox();
      box.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
      box.add(c);
      box.add(Box.createHorizontalGlue());
      return box;
   }
}
