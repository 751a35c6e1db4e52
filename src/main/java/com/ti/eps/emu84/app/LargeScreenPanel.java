package com.ti.eps.emu84.app;

import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The large screen tab: the emulator's big calculator screen filling the panel. A click gives it
 * the focus, so the PC keyboard then types into the emulator. When its size changes, the main form
 * sizes the big screen to it.
 */
public class LargeScreenPanel extends JPanel
{
   private static final long serialVersionUID = 1L;

   private final ApplicationMainForm m_main;
   private CloseAndMaxTabbedPane m_container = null;

   /**
    * @param bigCalcScreen the emulator pane's big screen (EmuPane.getBigCalcScreen)
    */
   public LargeScreenPanel(JComponent bigCalcScreen, ApplicationMainForm main)
   {
      super(new BorderLayout());
      m_main = main;
      setBackground(Color.white);
      setFocusable(true);
      add(bigCalcScreen, BorderLayout.CENTER);

      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            requestFocusInWindow();
         }
      });
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            // Only once the panel sits in its tabbed pane: before that the main form is still
            // being built.
            if ((null != m_container) && isShowing())
            {
               m_main.EmuOrBigDisplayResized(m_main.getEmuPane());
            }
         }
      });
   }

   /**
    * Sets the tabbed pane the panel is shown in.
    */
   public void setContainer(CloseAndMaxTabbedPane container)
   {
      m_container = container;
   }
}
