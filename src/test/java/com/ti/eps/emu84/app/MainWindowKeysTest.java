package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.svg.ACSVGButton;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.junit.Before;
import org.junit.Test;

public class MainWindowKeysTest
{
   private ApplicationMainForm form;

   @Before
   public void clearHistory() throws Exception
   {
      form = AppTestSupport.form();
      AppTestSupport.onEdt(() -> form.clearKeypressHistory());
   }

   /** Compares the area both images cover: a late 1 px layout change alone does not count. */
   static boolean same(BufferedImage a, BufferedImage b)
   {
      for (int y = 0; y < Math.min(a.getHeight(), b.getHeight()); y++)
      {
         for (int x = 0; x < Math.min(a.getWidth(), b.getWidth()); x++)
         {
            if (a.getRGB(x, y) != b.getRGB(x, y))
            {
               return false;
            }
         }
      }
      return true;
   }

   static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found)
   {
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child))
         {
            found.add(type.cast(child));
         }
         if (child instanceof Container)
         {
            find((Container) child, type, found);
         }
      }
      return found;
   }

   static BufferedImage paint(JComponent c)
   {
      BufferedImage img = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()),
            BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      c.paint(g);
      g.dispose();
      return img;
   }

   private void press(TIEmulatorKey key)
   {
      form.getEmuPane().pushKeyDown(key);
      form.getEmuPane().releaseKey(key);
   }

   private int historyLength()
   {
      return form.getKeyPressHistoryPanel().getDocument().getLength();
   }

   @Test
   public void repeatsMergeIntoOneIconAndOtherKeysAppend() throws Exception
   {
      press(TIEmulator84Key.SEVEN);
      press(TIEmulator84Key.SEVEN);
      AppTestSupport.waitForEdt();
      assertEquals(1, historyLength());
      press(TIEmulator84Key.EIGHT);
      AppTestSupport.waitForEdt();
      assertEquals(2, historyLength());
   }

   @Test
   public void clickingAFaceKeyPressesItOnTheCalculator() throws Exception
   {
      ACSVGButton seven = null;
      for (ACSVGButton b : find(form.getEmuPane(), ACSVGButton.class, new ArrayList<ACSVGButton>()))
      {
         if (b.getKey() == TIEmulator84Key.SEVEN)
         {
            seven = b;
         }
      }
      final ACSVGButton button = seven;
      BufferedImage before = form.getEmuPane().GetScreen();
      AppTestSupport.onEdt(() -> {
         long now = System.currentTimeMillis();
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 3,
               3, 1, false, MouseEvent.BUTTON1));
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now, 0, 3, 3, 1, false,
               MouseEvent.BUTTON1));
      });
      AppTestSupport.waitForEdt();
      assertFalse(same(before, form.getEmuPane().GetScreen()));
      assertEquals(1, historyLength());
   }

   @Test
   public void typingOnThePcKeyboardPressesTheMappedKey() throws Exception
   {
      final EmuSVGCanvas canvas = find(form.getEmuPane(), EmuSVGCanvas.class, new ArrayList<EmuSVGCanvas>()).get(0);
      BufferedImage before = form.getEmuPane().GetScreen();
      AppTestSupport.onEdt(() -> {
         long now = System.currentTimeMillis();
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_NUMPAD8, '8'));
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_NUMPAD8, '8'));
         // a key with no calculator key does nothing
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_Q, 'q'));
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_Q, 'q'));
      });
      AppTestSupport.waitForEdt();
      assertFalse(same(before, form.getEmuPane().GetScreen()));
      assertEquals(1, historyLength());
   }

   @Test
   public void largeScreenAndView3FollowAKeyPress() throws Exception
   {
      assertTrue(ApplicationMainForm.isF_show_trimode());
      final int[] tab = new int[1];
      AppTestSupport.onEdt(() -> {
         tab[0] = form.getTabbedPane().getSelectedIndex();
         form.getTabbedPane().setSelectedIndex(1);
      });
      JComponent big = (JComponent) form.getEmuPane().getBigCalcScreen();
      // The large screen is sized after pending events; wait until its size settles.
      Dimension size;
      do
      {
         size = big.getSize();
         Thread.sleep(100);
         AppTestSupport.waitForEdt();
      }
      while (!size.equals(big.getSize()));
      List<View3Screen> screens = find(form.getMultiScreenView(), View3Screen.class, new ArrayList<View3Screen>());
      assertEquals(3, screens.size());
      BufferedImage bigBefore = paint(big);
      BufferedImage v3Before = paint(screens.get(0));

      press(TIEmulator84Key.NINE);
      AppTestSupport.waitForEdt();
      assertFalse(same(bigBefore, paint(big)));
      assertFalse(same(v3Before, paint(screens.get(0))));
      AppTestSupport.onEdt(() -> form.getTabbedPane().setSelectedIndex(tab[0]));
   }
}
