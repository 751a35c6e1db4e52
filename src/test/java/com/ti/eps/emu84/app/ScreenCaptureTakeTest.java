/*
 * Captures are taken with TakeScreenCapture on the event thread, and the capture window that the
 * form keeps in singleScreen is read back. shows compares a shot's zoomed image with the emulator
 * screen pixel by pixel. label builds the expected index text from the resource bundle. reset
 * disposes the window and clears the field before and after each test, so captures never carry
 * over from one test to the next.
 */
package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;


import org.junit.After;
import org.junit.Test;

/**
 * Taking screen captures through the main form: the first opens the window, later ones join the history, the 45th
 * is refused. The static helpers serve the other ScreenCapture tests.
 */
public class ScreenCaptureTakeTest
{
   /** Drops the capture window, so the next capture is a first one and exiting asks nothing. */
   static void reset() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      AppTestSupport.onEdt(() ->
      {
         // Runs on the event thread because it disposes a Swing window and clears the form's
         // field.
         if (form.singleScreen != null)
         {
            form.singleScreen.dispose();
            form.singleScreen = null;
         }
      });
   }

   static ScreenShotWindow capture() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      AppTestSupport.onEdt(() -> form.TakeScreenCapture());
      // Returns the window the form holds after this capture.
      return form.singleScreen;
   }

   static BufferedImage press(TIEmulator84Key key) throws Exception
   {
      AppTestSupport.press(key);
      // Returns the screen just after the key, for comparison with later captures.
      return AppTestSupport.form().getEmuPane().GetScreen();
   }

   static String label(int index, int count)
   {
      // Formats the resource text ScreenShotWindow.Index with the index and the count, as in
      // label(2, 2).
      return MessageFormat.format(ResourceManagement.getResources().getString("ScreenShotWindow.Index"), index,
            count);
   }

   /** True when shown is screen with each pixel enlarged zoom times. */
   static boolean shows(BufferedImage shown, double zoom, BufferedImage screen)
   {
      // The zoom is truncated to an int, so a fractional zoom such as 2.5 is compared as 2.
      int z = (int) zoom;
      // A size mismatch is ruled out first, so the lookups below stay inside the screen.
      if (shown.getWidth() != screen.getWidth() * z || shown.getHeight() != screen.getHeight() * z)
      {
         return false;
      }
      for (int y = 0; y < shown.getHeight(); y++)
      {
         for (int x = 0; x < shown.getWidth(); x++)
         {
            // Alpha is masked off, and each shown pixel maps back to screen pixel (x / z, y / z);
            // with z 2, pixel (5, 3) reads screen pixel (2, 1).
            if ((shown.getRGB(x, y) & 0xFFFFFF) != (screen.getRGB(x / z, y / z) & 0xFFFFFF))
            {
               return false;
            }
         }
      }
      return true;
   }

   static boolean shows(ScreenShot shot, BufferedImage screen)
   {
      // Checks the shot's scaled image at the shot's own zoom factor.
      return shows(shot.getScaledImage(), shot.getZoomfactor(), screen);
   }

   @After
   public void tearDown() throws Exception
   {
      reset();
   }

   @Test
   public void theFirstCaptureOpensTheWindowWithTheCurrentScreen() throws Exception
   {
      reset();
      BufferedImage screen = AppTestSupport.form().getEmuPane().GetScreen();
      // Fires the menu action rather than TakeScreenCapture, so the action's own path is covered.
      AppTestSupport.onEdt(() -> ApplicationMainForm.takeScreenCaptureAction.action(null));
      ScreenShotWindow w = AppTestSupport.form().singleScreen;

      assertTrue(w.isShowing());
      assertEquals(1, w.getscreenShotsList().getModel().getSize());
      ScreenShot shot = w.getSelectedScreenShot();
      // In single view the pane holds the selected shot as its first component.
      assertSame(shot, w.getscreenShotPane().getComponent(0));
      assertTrue(shows(shot, screen));
      assertEquals(label(1, 1), w.indexLabel.getText());
   }

   @Test
   public void eachCaptureKeepsTheScreenOfItsMomentAndTheIndexCounts() throws Exception
   {
      reset();
      BufferedImage before = AppTestSupport.form().getEmuPane().GetScreen();
      // The first shot is taken before SEVEN is pressed.
      capture();
      BufferedImage afterSeven = press(TIEmulator84Key.SEVEN);
      ScreenShotWindow w = capture();
      // CLEAR comes after the second capture, and neither shot may change with it.
      press(TIEmulator84Key.CLEAR);

      TIScreenShotListModel model = (TIScreenShotListModel) w.getscreenShotsList().getModel();
      assertEquals(2, model.getSize());
      // The first shot keeps the screen from before SEVEN, and the second keeps the one after it.
      assertFalse(shows(model.get(0), afterSeven));
      assertTrue(shows(model.get(0), before));
      assertTrue(shows(model.get(1), afterSeven));
      assertSame(model.get(1), w.getSelectedScreenShot());
      // Single view shows only the newest shot, which is the selected one.
      assertEquals(1, w.getscreenShotPane().getComponentCount());
      assertSame(model.get(1), w.getscreenShotPane().getComponent(0));
      assertEquals(label(2, 2), w.indexLabel.getText());
   }

   @Test
   public void the45thCaptureIsRefusedWithAWarning() throws Exception
   {
      reset();
      ScreenShotWindow w = null;
      // 44 captures fill the history; the warning expected on the next capture shows that 44 is
      // the limit.
      for (int i = 0; i < 44; i++)
      {
         w = capture();
      }
      // The OK answer is set up before the 45th capture raises its warning.
      CompletableFuture<String> warning = AppTestSupport.answer(null, "OK");
      capture();
      warning.get(10, TimeUnit.SECONDS);
      // The list stays at 44, and the label still shows the last of them.
      assertEquals(44, w.getscreenShotsList().getModel().getSize());
      assertEquals(label(44, 44), w.indexLabel.getText());
   }
}
