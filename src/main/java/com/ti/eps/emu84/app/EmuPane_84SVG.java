package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.svg.ACSVGButton;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

/**
 * The emulator pane with the calculator face drawn on an EmuSVGCanvas. The face has a fixed width
 * to height factor; its height is that of the face size (SMALL, MEDIUM or LARGE), less when the
 * pane is not that tall.
 */
public class EmuPane_84SVG extends EmuPane implements FocusListener
{
   private static final long serialVersionUID = 1L;

   /** Face width / face height. */
   private static final double SVG_FACTOR = 0.48;

   /** The last pane built; FixFrame asks it for the canvas size. */
   private static EmuPane_84SVG s_instance = null;

   private final EmuSVGCanvas m_canvas;
   private int m_faceHeight;

   /**
    * @param faceSize one of the face size names; any other name gives the small face
    * @param faceColor the face color; when it is not in validColors the first valid color is used
    * @throws java.io.FileNotFoundException if the emulator's default state is missing
    */
   public EmuPane_84SVG(ApplicationMainForm main, String faceSize, String faceColor, String[] validColors)
         throws IOException
   {
      m_faceHeight = faceHeightOf(faceSize);

      m_canvas = new EmuSVGCanvas();
      String color = faceColor;
      if ((null != validColors) && (validColors.length > 0) && !Arrays.asList(validColors).contains(color))
      {
         color = validColors[0];
      }
      m_canvas.setScreen(m_screen);
      m_canvas.addFocusListener(this);
      addFocusListener(this);
      addKeys();
      add(m_canvas);

      Dimension face = getFaceSize();
      setPreferredSize(face);
      setMinimumSize(new Dimension(face.width, 0));
      setSize(face);
      m_canvas.setSize(face);
      // colors the keys and loads their pictures
      m_canvas.setFaceColor(color);
      s_instance = this;
   }

   private static int faceHeightOf(String faceSize)
   {
      if (ApplicationMainForm.LARGE.equals(faceSize))
         return ApplicationMainForm.LARGE_HEIGHT;
      if (ApplicationMainForm.MEDIUM.equals(faceSize))
         return ApplicationMainForm.MEDIUM_HEIGHT;
      return ApplicationMainForm.SMALL_HEIGHT;
   }

   /**
    * One key per calculator key, in keypad order: the top row of 5, then 2nd, mode, del and
    * alpha, x,t,theta,n, stat in two rows of 3 beside the arrow keys, then rows of 5.
    */
   private void addKeys()
   {
      int n = 0;
      for (TIEmulator84Key key : TIEmulator84Key.values())
      {
         Rectangle2D cell;
         switch (key)
         {
            case UPARROW:
               cell = new Rectangle2D.Double(3.5, 1.0, 1.0, 0.7);
               break;
            case DOWNARROW:
               cell = new Rectangle2D.Double(3.5, 2.3, 1.0, 0.7);
               break;
            case LEFTARROW:
               cell = new Rectangle2D.Double(3.0, 1.6, 0.75, 0.8);
               break;
            case RIGHTARROW:
               cell = new Rectangle2D.Double(4.25, 1.6, 0.75, 0.8);
               break;
            default:
               if (n < 5)
                  cell = new Rectangle2D.Double(n, 0, 1, 1);
               else if (n < 8)
                  cell = new Rectangle2D.Double(n - 5, 1, 1, 1);
               else if (n < 11)
                  cell = new Rectangle2D.Double(n - 8, 2, 1, 1);
               else
                  cell = new Rectangle2D.Double((n - 11) % 5, 3 + (n - 11) / 5, 1, 1);
               n++;
               break;
         }
         m_canvas.add(new ACSVGButton(key, this, cell));
      }
   }

   /**
    * @return the size of the face at full height
    */
   protected Dimension getFaceSize()
   {
      return new Dimension((int) Math.round(m_faceHeight * SVG_FACTOR), m_faceHeight);
   }

   /**
    * Changes the face size (SMALL, MEDIUM or LARGE).
    */
   public void setFaceSize(String faceSize)
   {
      m_faceHeight = faceHeightOf(faceSize);
      Dimension face = getFaceSize();
      setPreferredSize(face);
      setMinimumSize(new Dimension(face.width, 0));
      resetSize();
      revalidate();
      repaint();
   }

   /**
    * @return face width / face height
    */
   public double getSVGFactor()
   {
      return SVG_FACTOR;
   }

   /**
    * @return the size of the face canvas, or null before it has been laid out
    */
   public static Dimension getSvgCanvasSize()
   {
      EmuPane_84SVG pane = s_instance;
      if ((null == pane) || (pane.m_canvas.getWidth() <= 0))
      {
         return null;
      }
      return pane.m_canvas.getSize();
   }

   /**
    * Gives the pane the width of the current face.
    */
   public void resetSize()
   {
      Dimension face = getFaceSize();
      setSize(face.width, (getHeight() > 0) ? getHeight() : face.height);
      doLayout();
   }

   /**
    * Gives the pane a new size for the emulator area.
    */
   public void resetSize(Dimension sizeForEmu)
   {
      setPreferredSize(sizeForEmu);
      setSize(sizeForEmu);
      doLayout();
   }

   /**
    * The face is as tall as the face size allows within the pane, and centered.
    */
   public void doLayout()
   {
      int h = m_faceHeight;
      if ((getHeight() > 0) && (getHeight() < h))
      {
         h = getHeight();
      }
      if ((getWidth() > 0) && (getWidth() < h * SVG_FACTOR))
      {
         h = (int) (getWidth() / SVG_FACTOR);
      }
      int w = (int) Math.round(h * SVG_FACTOR);
      m_canvas.setBounds(Math.max(0, (getWidth() - w) / 2), 0, w, h);
   }

   public void refreshSVG()
   {
      doLayout();
      m_canvas.revalidate();
      m_canvas.repaint();
   }

   protected void screenChanged(BufferedImage screen)
   {
      super.screenChanged(screen);
      // Also reached before this pane is fully built.
      if (null != m_canvas)
      {
         m_canvas.setScreen(screen);
      }
   }

   protected void faceColorChanged()
   {
      m_canvas.setFaceColor(SkinsConfig.getCurrentColor());
   }

   public void focusGained(FocusEvent e)
   {
   }

   /**
    * A component typing into the emulator lost the focus: keys it holds down would never come up.
    */
   public void focusLost(FocusEvent e)
   {
      releaseKeyboardKeys();
   }
}
