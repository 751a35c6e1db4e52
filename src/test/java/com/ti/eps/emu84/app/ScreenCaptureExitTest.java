package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;

import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * Exiting with captures taken asks whether to save them: Cancel stays, No exits.
 */
public class ScreenCaptureExitTest
{
   @After
   @SuppressWarnings("removal")
   public void tearDown() throws Exception
   {
      // Lifts trapExit again, or the test JVM could not exit at the end of the run.
      System.setSecurityManager(null);
      ScreenCaptureTakeTest.reset();
   }

   @Test
   public void exitWithCapturesAsksToSaveThem() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      ScreenCaptureTakeTest.reset();
      ScreenShotWindow w = ScreenCaptureTakeTest.capture();
      AppTestSupport.trapExit();

      Thread cancel = AppTestSupport.answerDialog(UIManager.getString("OptionPane.cancelButtonText"));
      AppTestSupport.onEdt(() -> form.exitApp());
      cancel.join(5000);
      assertFalse("no prompt was shown", cancel.isAlive());
      assertEquals(1, w.getscreenShotsList().getModel().getSize());

      Thread no = AppTestSupport.answerDialog(UIManager.getString("OptionPane.noButtonText"));
      try
      {
         AppTestSupport.onEdt(() -> form.exitApp());
         fail("exitApp did not exit");
      }
      catch (InvocationTargetException e)
      {
         assertTrue(e.getCause() instanceof AppTestSupport.ExitTrapped);
      }
      no.join(5000);
      assertFalse(no.isAlive());
   }
}
