package com.ti.eps.emu84.app;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Selection painter of the keypress history: the selection color behind each selected row of icons
 * and a line just under the row. Highlights are painted before the icons, which cover their row
 * whole, so the line is what shows; it lies outside the text's damaged area, so the panel is
 * repainted whole whenever the selection or the focus changes.
 */
public class LineHighlightPainter implements Highlighter.HighlightPainter
{
   private static final int LINE_HEIGHT = 2;
   private static final String REPAINTER = "LineHighlightPainter.repainter";

   public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
   {
      addRepainter(c);
      try
      {
         Rectangle row = null;
         for (int pos = p0; pos < p1; pos++)
         {
            Rectangle a = c.modelToView(pos);
            Rectangle b = c.modelToView(pos + 1);
            int right = ((null != b) && (b.y == a.y)) ? b.x : a.x + a.height;
            Rectangle part = new Rectangle(a.x, a.y, Math.max(1, right - a.x), a.height);
            if ((null != row) && (row.y == part.y))
            {
               row = row.union(part);
            } else
            {
               paintRow(g, row, c);
               row = part;
            }
         }
         paintRow(g, row, c);
      } catch (BadLocationException e)
      {
         // the selection changed meanwhile; the next paint shows the new one
      }
   }

   private static void paintRow(Graphics g, Rectangle row, JTextComponent c)
   {
      if (null != row)
      {
         g.setColor(c.getSelectionColor());
         g.fillRect(row.x, row.y, row.width, row.height);
         g.setColor(c.getSelectionColor().darker());
         g.fillRect(row.x, row.y + row.height + 1, row.width, LINE_HEIGHT);
      }
   }

   /**
    * Once per component: repaint it whole when its selection or focus changes, so that no line is
    * left behind.
    */
   private static void addRepainter(final JTextComponent c)
   {
      if (null != c.getClientProperty(REPAINTER))
      {
         return;
      }
      class Repainter implements CaretListener, FocusListener
      {
         public void caretUpdate(CaretEvent e)
         {
            c.repaint();
         }

         public void focusGained(FocusEvent e)
         {
            c.repaint();
         }

         public void focusLost(FocusEvent e)
         {
            c.repaint();
         }
      }
      Repainter repainter = new Repainter();
      c.putClientProperty(REPAINTER, repainter);
      c.addCaretListener(repainter);
      c.addFocusListener(repainter);
      // this first paint may be clipped to the selected rows
      c.repaint();
   }
}
