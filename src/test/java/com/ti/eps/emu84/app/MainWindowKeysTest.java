/*
 * Checks each way a key reaches the calculator: a mouse click on a face button, a PC key typed on
 * the face canvas, and the press helper. It also checks what each press does to the screens and to
 * the history. Each test starts with the shared form's history cleared. historyLength waits for
 * the event thread before reading the history document, because appends arrive as events. Screens
 * are compared as images before and after a press, and paint draws any component into an image so
 * screens other than the emulator's own can be compared too.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.svg.ACSVGButton;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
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
      form = form();
      onEdt(() -> form.clearKeypressHistory());
   }

   /**
    * Paints c off screen into an RGB image of its current size; each side is at least 1 because a
    * BufferedImage cannot be 0 wide or high.
    */
   static BufferedImage paint(JComponent c)
   {
      BufferedImage img = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()),
            BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      c.paint(g);
      g.dispose();
      return img;
   }

   private int historyLength() throws Exception
   {
      // Lets queued history updates run before the length is read.
      waitForEdt();
      return form.getKeyPressHistoryPanel().getDocument().getLength();
   }

   @Test
   public void repeatsMergeIntoOneIconAndOtherKeysAppend() throws Exception
   {
      press(TIEmulator84Key.SEVEN, TIEmulator84Key.SEVEN);
      // Two presses of SEVEN give one icon, counted twice.
      assertEquals(1, historyLength());
      press(TIEmulator84Key.EIGHT);
      // A different key adds a second icon.
      assertEquals(2, historyLength());
   }

   @Test
   public void clickingAFaceKeyPressesItOnTheCalculator() throws Exception
   {
      // Face buttons are told apart by their tooltip text, and the first button whose tooltip is
      // SEVEN is taken.
      ACSVGButton button = find(form.getEmuPane(), ACSVGButton.class, b -> "SEVEN".equals(b.getToolTipText())).get(0);
      BufferedImage before = form.getEmuPane().GetScreen();
      onEdt(() -> {
         long now = System.currentTimeMillis();
         // A left-button press and then a release at (3, 3) inside the button, both with the same
         // time, make one click.
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 3,
               3, 1, false, MouseEvent.BUTTON1));
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now, 0, 3, 3, 1, false,
               MouseEvent.BUTTON1));
      });
      // The screen image must change, which shows the click reached the emulator; the history logs
      // it once.
      assertFalse(same(before, form.getEmuPane().GetScreen()));
      assertEquals(1, historyLength());
   }

   @Test
   public void typingOnThePcKeyboardPressesTheMappedKey() throws Exception
   {
      EmuSVGCanvas canvas = find(form.getEmuPane(), EmuSVGCanvas.class, c -> true).get(0);
      BufferedImage before = form.getEmuPane().GetScreen();
      onEdt(() -> {
         long now = System.currentTimeMillis();
         // Numpad 8 maps to a calculator key, and the press and release are sent to the canvas
         // itself.
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_NUMPAD8, '8'));
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_NUMPAD8, '8'));
         // a key with no calculator key does nothing
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_Q, 'q'));
         canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_Q, 'q'));
      });
      assertFalse(same(before, form.getEmuPane().GetScreen()));
      // Only the numpad key is logged, so the unmapped Q added nothing.
      assertEquals(1, historyLength());
   }

   @Test
   public void largeScreenAndView3FollowAKeyPress() throws Exception
   {
      // View3 must be showing for its screens to change.
      assertTrue(ApplicationMainForm.isF_show_trimode());
      // A one-element array lets the lambda pass the old tab index out, so it can be put back at
      // the end.
      final int[] tab = new int[1];
      onEdt(() -> {
         tab[0] = form.getTabbedPane().getSelectedIndex();
         // Switches to tab 1 before the large screen is measured.
         form.getTabbedPane().setSelectedIndex(1);
      });
      JComponent big = (JComponent) form.getEmuPane().getBigCalcScreen();
      // The large screen is sized after pending events; wait until its size settles.
      Dimension size;
      // Polls every 100 ms until two size readings taken across an event-thread flush agree, so
      // the before image is painted at the settled size.
      do
      {
         size = big.getSize();
         Thread.sleep(100);
         waitForEdt();
      }
      while (!size.equals(big.getSize()));
      List<View3Screen> screens = find(form.getMultiScreenView(), View3Screen.class, s -> true);
      // The View3 area holds three screens; only the first is compared.
      assertEquals(3, screens.size());
      BufferedImage bigBefore = paint(big);
      BufferedImage v3Before = paint(screens.get(0));

      press(TIEmulator84Key.NINE);
      assertFalse(same(bigBefore, paint(big)));
      assertFalse(same(v3Before, paint(screens.get(0))));
      onEdt(() -> form.getTabbedPane().setSelectedIndex(tab[0]));
   }
}
