package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * One screen of the view3 panel: the image of the calculator screen that its action (screen ID)
 * gives, shown twice its size. A click gives it the focus and asks the view to caption and
 * refresh it.
 */
public class View3Screen extends JComponent
{
   private static final long serialVersionUID = 1L;

   private static final int ZOOM = 2;

   private final MultiScreenView m_parent;
   private String m_screenID;
   /** Set from the view's refresh threads; the image is only read, never drawn into. */
   private volatile BufferedImage m_screenShot;

   /**
    * @param screenID the id of the view3 action whose screen is shown (View3.*)
    * @param initial the first image (may be shared with other screens)
    * @param frame the main frame
    */
   public View3Screen(String screenID, BufferedImage initial, MultiScreenView parent, FixFrame frame)
   {
      m_screenID = screenID;
      m_screenShot = initial;
      m_parent = parent;
      Dimension size = new Dimension(initial.getWidth() * ZOOM, initial.getHeight() * ZOOM);
      setPreferredSize(size);
      setMinimumSize(size);
      setMaximumSize(size);
      setFocusable(true);
      addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            requestFocusInWindow();
            m_parent.selectScreen(View3Screen.this);
         }
      });
   }

   public String getScreenID()
   {
      return m_screenID;
   }

   public void setScreenID(String screenID)
   {
      m_screenID = screenID;
   }

   /**
    * Shows a new image; may be called from any thread.
    */
   public void setScreenShot(BufferedImage screenShot)
   {
      m_screenShot = screenShot;
      repaint();
   }

   protected void paintComponent(Graphics g)
   {
      BufferedImage screenShot = m_screenShot;
      int w = getWidth();
      int h = getHeight();
      if (null != screenShot)
      {
         g.drawImage(screenShot, 0, 0, w, h, null);
      }
      g.setColor(Color.gray);
      g.drawRect(0, 0, w - 1, h - 1);
   }
}
