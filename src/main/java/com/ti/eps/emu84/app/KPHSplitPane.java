package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A fixed tab of the tabbed pane: the large screen on top, the keypress history below. The two
 * fixed tabs hand these components to each other (attach_ComFrom), and each tab shows or hides
 * its top and bottom as it needs.
 */
public class KPHSplitPane extends JSplitPane
{
   private static final long serialVersionUID = 1L;

   private boolean m_topVisible = true;
   private boolean m_bottomVisible = true;

   /**
    * @param top the top component, may be null
    * @param bottom the bottom component, may be null
    * @param frame the main frame
    * @param continuousLayout whether the components follow the divider while it is dragged
    */
   public KPHSplitPane(Component top, Component bottom, FixFrame frame, boolean continuousLayout)
   {
      super(VERTICAL_SPLIT, continuousLayout, top, bottom);
      setBorder(null);
      setResizeWeight(0.5);
   }

   /**
    * Shows or hides the top component. The setting is kept for a component attached later.
    */
   public void setTopVisible(boolean visible)
   {
      m_topVisible = visible;
      if (null != getTopComponent())
      {
         getTopComponent().setVisible(visible);
      }
      revalidate();
      repaint();
   }

   /**
    * Shows or hides the bottom component. The setting is kept for a component attached later.
    */
   public void setBottomVisible(boolean visible)
   {
      m_bottomVisible = visible;
      if (null != getBottomComponent())
      {
         getBottomComponent().setVisible(visible);
      }
      revalidate();
      repaint();
   }

   /**
    * @return the last setting of setBottomVisible
    */
   public boolean isVisibleBottom()
   {
      return m_bottomVisible;
   }

   /**
    * @return true when the pane holds neither component
    */
   public boolean arenull()
   {
      return (null == getTopComponent()) && (null == getBottomComponent());
   }

   /**
    * Moves both components of other into this pane, which shows them as its own settings say;
    * other is left empty.
    */
   public void attach_ComFrom(KPHSplitPane other)
   {
      Component top = other.getTopComponent();
      Component bottom = other.getBottomComponent();
      other.setTopComponent(null);
      other.setBottomComponent(null);
      other.revalidate();
      other.repaint();

      setTopComponent(top);
      setBottomComponent(bottom);
      setTopVisible(m_topVisible);
      setBottomVisible(m_bottomVisible);
   }
}
