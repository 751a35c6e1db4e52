/*
 * Takes one capture through the shared helpers, then tries exiting twice, with the prompt answered
 * first by Cancel and then by No.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.answer;
import static com.ti.eps.emu84.app.AppTestSupport.exits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Exiting with captures taken asks whether to save them: Cancel stays, No exits.
 */
public class ScreenCaptureExitTest
{
   @After
   public void tearDown() throws Exception
   {
      // Drops the capture window after the test, so later tests start without captures and exit
      // without a prompt.
      ScreenCaptureTakeTest.reset();
   }

   @Test
   public void exitWithCapturesAsksToSaveThem() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      // Starts from no capture window, so this capture opens a fresh one holding a single shot.
      ScreenCaptureTakeTest.reset();
      ScreenShotWindow w = ScreenCaptureTakeTest.capture();

      // The answer is set up before exiting, because exitApp shows its prompt while the test
      // waits.
      CompletableFuture<String> cancel = answer(null, "Cancel");
      assertFalse(exits(() -> form.exitApp()));
      cancel.get(10, TimeUnit.SECONDS);
      // Cancelling keeps the one capture.
      assertEquals(1, w.getscreenShotsList().getModel().getSize());

      CompletableFuture<String> no = answer(null, "No");
      assertTrue(exits(() -> form.exitApp()));
      // Waiting on the future confirms the prompt was shown and answered.
      no.get(10, TimeUnit.SECONDS);
   }
}
