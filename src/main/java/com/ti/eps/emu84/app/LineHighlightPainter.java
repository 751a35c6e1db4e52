package com.ti.eps.emu84.app;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Selection painter of the keypress history: the selection color behind the selected icons and a
 * line under them, which stays visible where an icon covers the color.
 */
public class LineHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter
{
   private static final int LINE_HEIGHT = 2;

   public LineHighlightPainter()
   {
      // null: the text component's selection color
      super(null);
   }

   public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view)
   {
      Shape shape = super.paintLayer(g, offs0, offs1, bounds, c, view);
      if (null != shape)
      {
         Rectangle r = shape.getBounds();
         g.setColor(c.getSelectionColor().darker());
         g.fillRect(r.x, r.y + r.height - LINE_HEIGHT, r.width, LINE_HEIGHT);
      }
      return shape;
   }
}
