/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane.
 */
package com.ti.eps.closeandmaxtabbedpane;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A tabbed pane whose tabs, except the first two fixed ones, show a small close control. Clicking
 * it tells the close listeners, with getOverTabIndex() set to that tab; the pane does not remove
 * the tab itself. Titles are kept as the String objects given.
 */
public class CloseAndMaxTabbedPane extends JTabbedPane
{
   private static final long serialVersionUID = 1L;

   /** Tabs 0 and 1 are fixed and have no close control. */
   private static final int FIXED_TABS = 2;

   private final List<CloseListener> m_closeListeners = new CopyOnWriteArrayList<CloseListener>();
   private int                       m_overTabIndex   = -1;

   /**
    * @param closable not used: the tabs after the fixed ones always have a close control
    */
   public CloseAndMaxTabbedPane(boolean closable)
   {
   }

   public void addCloseListener(CloseListener l)
   {
      m_closeListeners.add(l);
   }

   /**
    * The index of the tab whose close control was last clicked, or -1.
    */
   public int getOverTabIndex()
   {
      return m_overTabIndex;
   }

   /**
    * Lays the pane out again after a size change around it.
    */
   public void resetSize()
   {
      revalidate();
      repaint();
   }

   public void insertTab(String title, Icon icon, Component component, String tip, int index)
   {
      super.insertTab(title, icon, component, tip, index);
      int tab = (null == component) ? index : indexOfComponent(component);
      if (tab >= FIXED_TABS)
      {
         setTabComponentAt(tab, new CloseTab(title));
      }
   }

   public void setTitleAt(int index, String title)
   {
      super.setTitleAt(index, title);
      Component c = getTabComponentAt(index);
      if (c instanceof CloseTab)
      {
         ((CloseTab) c).m_label.setText(title);
         c.revalidate();
      }
   }

   /** The tab's title and its close control. */
   private class CloseTab extends JPanel
   {
      private static final long serialVersionUID = 1L;

      private final JLabel m_label;

      CloseTab(String title)
      {
         super(new FlowLayout(FlowLayout.LEFT, 0, 0));
         setOpaque(false);
         m_label = new JLabel(title);
         add(m_label);
         JButton close = new JButton(new CrossIcon());
         close.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 0));
         close.setContentAreaFilled(false);
         close.setFocusable(false);
         close.addMouseListener(new MouseAdapter()
         {
            public void mouseReleased(MouseEvent e)
            {
               if (SwingUtilities.isLeftMouseButton(e) && close.contains(e.getPoint()))
               {
                  m_overTabIndex = indexOfTabComponent(CloseTab.this);
                  if (m_overTabIndex >= 0)
                  {
                     for (CloseListener l : m_closeListeners)
                     {
                        l.closeOperation(e);
                     }
                  }
               }
            }
         });
         add(close);
      }
   }

   /** A small cross. */
   private static class CrossIcon implements Icon
   {
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         Graphics2D g2 = (Graphics2D) g.create();
         g2.setColor(Color.DARK_GRAY);
         g2.setStroke(new BasicStroke(1.5f));
         g2.drawLine(x + 1, y + 1, x + 7, y + 7);
         g2.drawLine(x + 7, y + 1, x + 1, y + 7);
         g2.dispose();
      }

      public int getIconWidth()
      {
         return 9;
      }

      public int getIconHeight()
      {
         return 9;
      }
   }
}
