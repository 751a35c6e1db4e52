package com.ti.eps.emu84.app;

import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * One capture of the calculator screen, shown as its image (scaled by its zoom factor) with its
 * name below. The image is the copy of the screen the caller took (EmuPane.GetScreen), so later
 * screen changes do not reach it.
 */
public class ScreenShot extends JLabel
{
   private static final long serialVersionUID = 1L;

   public static final double DEFAULT_ZOOM = 2.0;

   protected BufferedImage m_image;
   protected double m_zoomfactor = DEFAULT_ZOOM;
   protected String m_defaultName = null;
   protected String m_givenName = null;
   protected ScreenShotWindow m_window = null;

   public ScreenShot(BufferedImage img)
   {
      m_image = img;
      setHorizontalTextPosition(SwingConstants.CENTER);
      setVerticalTextPosition(SwingConstants.BOTTOM);
      setHorizontalAlignment(SwingConstants.CENTER);
      setIcon(new ImageIcon(getScaledImage()));
   }

   /**
    * A click on the shot makes it the selected shot of its window.
    */
   public void addListeners()
   {
      addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            selected();
         }
      });
   }

   public void setSingleScreenCapture(ScreenShotWindow w)
   {
      m_window = w;
   }

   /**
    * Makes this shot the selected one of its window (nothing happens before a window is set).
    */
   public void selected()
   {
      if (m_window != null)
      {
         m_window.screenShotSelected(this);
      }
   }

   public double getZoomfactor()
   {
      return m_zoomfactor;
   }

   public void setZoomfactor(double zoom)
   {
      m_zoomfactor = zoom;
      setIcon(new ImageIcon(getScaledImage()));
      revalidate();
      repaint();
   }

   /**
    * The captured image at the current zoom factor (nearest neighbour, so pixels stay sharp).
    */
   public BufferedImage getScaledImage()
   {
      int w = (int) Math.round(m_image.getWidth() * m_zoomfactor);
      int h = (int) Math.round(m_image.getHeight() * m_zoomfactor);
      BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = scaled.createGraphics();
      g.drawImage(m_image, 0, 0, w, h, null);
      g.dispose();
      return scaled;
   }

   public void setDefaultName(String name)
   {
      m_defaultName = name;
   }

   public String getDefaultName()
   {
      return m_defaultName;
   }

   public void setGivenName(String name)
   {
      m_givenName = name;
   }

   public String getGivenName()
   {
      return m_givenName;
   }

   /**
    * Nothing reads the path back.
    */
   public void setFilePath(String path)
   {
   }
}
