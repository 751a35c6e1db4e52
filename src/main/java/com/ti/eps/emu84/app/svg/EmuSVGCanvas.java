package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu84.app.skins.ColorsGUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The calculator face: the body in the face color, the live screen and the keypad, whose keys are
 * ACSVGButton children placed on a grid of 5 columns and 10 rows. Everything is drawn to scale
 * with the canvas size, whose width is the face factor times its height.
 */
public class EmuSVGCanvas extends JComponent
{
   private static final long serialVersionUID = 1L;

   public static final int KEYPAD_COLUMNS = 5;
   public static final int KEYPAD_ROWS = 10;

   // Parts of the face, as fractions of its width (X) or height (Y)
   private static final double BEZEL_X = 0.07;
   private static final double BEZEL_TOP_Y = 0.045;
   private static final double BEZEL_BOTTOM_Y = 0.335;
   private static final double SCREEN_X = 0.12;
   private static final double SCREEN_TOP_Y = 0.07;
   private static final double KEYPAD_X = 0.04;
   private static final double KEYPAD_TOP_Y = 0.37;
   private static final double KEYPAD_BOTTOM_Y = 0.975;
   /** Part of a grid cell left empty around a key. */
   private static final double KEY_INSET = 0.08;

   private BufferedImage m_screen = null;
   private String m_faceColor = ColorsGUI.SILVER;

   public EmuSVGCanvas()
   {
      setLayout(null);
      setOpaque(true);
      setFocusable(true);
      // A click on the face takes the focus, so the PC keyboard then types into the emulator.
      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            requestFocusInWindow();
         }
      });
   }

   /**
    * Shows a new calculator screen.
    */
   public void setScreen(BufferedImage screen)
   {
      m_screen = screen;
      repaint(getScreenBounds());
   }

   /**
    * Shows the face in the given color and reloads the key pictures of that color.
    */
   public void setFaceColor(String color)
   {
      m_faceColor = color;
      for (Component comp : getComponents())
      {
         if (comp instanceof ACSVGButton)
         {
            ACSVGButton button = (ACSVGButton) comp;
            button.setColors(getKeyColor(), getKeyTextColor());
            button.refreshImage();
         }
      }
      repaint();
   }

   public Color getBodyColor()
   {
      if (ColorsGUI.BLUE.equals(m_faceColor))
         return new Color(38, 72, 150);
      if (ColorsGUI.ORANGE.equals(m_faceColor))
         return new Color(235, 125, 35);
      if (ColorsGUI.PINK.equals(m_faceColor))
         return new Color(235, 130, 175);
      if (ColorsGUI.CONTRAST.equals(m_faceColor))
         return Color.black;
      if (ColorsGUI.OUTLINE.equals(m_faceColor))
         return Color.white;
      if (ColorsGUI.STANDARD.equals(m_faceColor))
         return new Color(70, 72, 80);
      // Silver
      return new Color(200, 202, 208);
   }

   public Color getKeyColor()
   {
      if (ColorsGUI.OUTLINE.equals(m_faceColor))
         return Color.white;
      if (ColorsGUI.CONTRAST.equals(m_faceColor))
         return Color.black;
      return new Color(45, 45, 50);
   }

   public Color getKeyTextColor()
   {
      if (ColorsGUI.OUTLINE.equals(m_faceColor))
         return Color.black;
      if (ColorsGUI.CONTRAST.equals(m_faceColor))
         return Color.yellow;
      return Color.white;
   }

   /**
    * @return where the calculator screen is drawn
    */
   public Rectangle getScreenBounds()
   {
      int w = getWidth();
      int h = getHeight();
      int x = (int) (w * SCREEN_X);
      int sw = w - 2 * x;
      // the calculator screen is 96 x 64 pixels
      int sh = sw * 2 / 3;
      return new Rectangle(x, (int) (h * SCREEN_TOP_Y), sw, sh);
   }

   /**
    * Places each key on its grid cell.
    */
   public void doLayout()
   {
      double colWidth = getWidth() * (1 - 2 * KEYPAD_X) / KEYPAD_COLUMNS;
      double rowHeight = getHeight() * (KEYPAD_BOTTOM_Y - KEYPAD_TOP_Y) / KEYPAD_ROWS;
      double left = getWidth() * KEYPAD_X;
      double top = getHeight() * KEYPAD_TOP_Y;
      for (Component comp : getComponents())
      {
         if (comp instanceof ACSVGButton)
         {
            Rectangle2D cell = ((ACSVGButton) comp).getCell();
            double insetX = colWidth * KEY_INSET;
            double insetY = rowHeight * KEY_INSET;
            int x = (int) Math.round(left + cell.getX() * colWidth + insetX);
            int y = (int) Math.round(top + cell.getY() * rowHeight + insetY);
            int kw = (int) Math.round(cell.getWidth() * colWidth - 2 * insetX);
            int kh = (int) Math.round(cell.getHeight() * rowHeight - 2 * insetY);
            comp.setBounds(x, y, kw, kh);
         }
      }
   }

   protected void paintComponent(Graphics g)
   {
      Graphics2D g2 = (Graphics2D) g.create();
      int w = getWidth();
      int h = getHeight();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setColor(getParent() != null ? getParent().getBackground() : Color.white);
      g2.fillRect(0, 0, w, h);

      // body
      int arc = w / 8;
      g2.setColor(getBodyColor());
      g2.fillRoundRect(0, 0, w - 1, h - 1, arc, arc);
      g2.setColor(Color.darkGray);
      g2.drawRoundRect(0, 0, w - 1, h - 1, arc, arc);

      // screen bezel
      int bx = (int) (w * BEZEL_X);
      int by = (int) (h * BEZEL_TOP_Y);
      int bw = w - 2 * bx;
      int bh = (int) (h * BEZEL_BOTTOM_Y) - by;
      boolean outline = ColorsGUI.OUTLINE.equals(m_faceColor);
      g2.setColor(outline ? Color.white : new Color(40, 40, 45));
      g2.fillRoundRect(bx, by, bw, bh, arc / 2, arc / 2);
      g2.setColor(Color.black);
      g2.drawRoundRect(bx, by, bw, bh, arc / 2, arc / 2);

      // screen, its pixels scaled up as they are
      Rectangle screen = getScreenBounds();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      if (null != m_screen)
      {
         g2.drawImage(m_screen, screen.x, screen.y, screen.width, screen.height, null);
      } else
      {
         g2.setColor(Color.white);
         g2.fill(screen);
      }
      g2.setColor(Color.gray);
      g2.drawRect(screen.x - 1, screen.y - 1, screen.width + 1, screen.height + 1);
      g2.dispose();
   }
}
