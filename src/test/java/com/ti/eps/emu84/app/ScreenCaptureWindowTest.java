/*
 * Each test starts and ends with reset, takes captures through the shared helpers and works the
 * window's buttons, zoom box and list on the event thread. The history test checks how zoom and
 * selection carry between the single and history views. The save test answers the folder chooser
 * and then the confirmation. It then reads the PNG files back with ImageIO and compares them with
 * the screens kept at capture time.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.ScreenCaptureTakeTest.capture;
import static com.ti.eps.emu84.app.ScreenCaptureTakeTest.label;
import static com.ti.eps.emu84.app.ScreenCaptureTakeTest.press;
import static com.ti.eps.emu84.app.ScreenCaptureTakeTest.reset;
import static com.ti.eps.emu84.app.ScreenCaptureTakeTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The capture window's controls: single and history view, zoom, selection, and saving the shots as PNG files.
 */
public class ScreenCaptureWindowTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @After
   public void tearDown() throws Exception
   {
      reset();
   }

   @Test
   public void historyViewZoomAndSelection() throws Exception
   {
      reset();
      capture();
      ScreenShotWindow w = capture();
      TIScreenShotListModel model = (TIScreenShotListModel) w.getscreenShotsList().getModel();

      // The history button switches between the two views; from single view it opens the history,
      // which shows both shots.
      AppTestSupport.onEdt(() -> w.historyBtn.doClick());
      assertFalse(w.IsSingleView());
      assertEquals(2, w.getscreenShotPane().getComponentCount());

      // In history view the zoom applies to every shot.
      AppTestSupport.onEdt(() -> w.zoomBox.setSelectedIndex(2));
      assertEquals(3.0, model.get(0).getZoomfactor(), 0);
      // The assert expects a screen 96 pixels wide, so at zoom 3 the icon is 288 wide.
      assertEquals(96 * 3, model.get(1).getIcon().getIconWidth());

      // Selecting the first shot sets the label to 1 of 2 and the list selection to index 0.
      AppTestSupport.onEdt(() -> model.get(0).selected());
      assertEquals(label(1, 2), w.indexLabel.getText());
      assertEquals(0, w.getscreenShotsList().getSelectedIndex());

      // Back in single view only the selected shot shows, and the zoom applies to it alone.
      AppTestSupport.onEdt(() -> w.historyBtn.doClick());
      assertTrue(w.IsSingleView());
      assertEquals(1, w.getscreenShotPane().getComponentCount());
      assertSame(model.get(0), w.getscreenShotPane().getComponent(0));
      // In single view only the shown shot takes zoom 4, and the other shot keeps 3.
      AppTestSupport.onEdt(() -> w.zoomBox.setSelectedIndex(3));
      assertEquals(4.0, model.get(0).getZoomfactor(), 0);
      assertEquals(3.0, model.get(1).getZoomfactor(), 0);

      // A new shot takes the selected shot's zoom.
      capture();
      // The third shot starts at the selected shot's zoom, 4, and becomes the shown one.
      assertEquals(4.0, model.get(2).getZoomfactor(), 0);
      assertSame(model.get(2), w.getscreenShotPane().getComponent(0));
      assertEquals(label(3, 3), w.indexLabel.getText());
   }

   @Test
   public void saveAllWritesEachShotAsAPngFile() throws Exception
   {
      reset();
      BufferedImage before = AppTestSupport.form().getEmuPane().GetScreen();
      capture();
      BufferedImage afterSeven = press(TIEmulator84Key.SEVEN);
      ScreenShotWindow w = capture();
      press(TIEmulator84Key.CLEAR);
      File dir = tmp.newFolder();

      // Set up first, so the chooser gets the temporary folder as its path.
      CompletableFuture<String> chosen = AppTestSupport.answer(dir.getPath(), null);
      // Posted with invokeLater because the export opens the chooser; the test then waits on the
      // answer.
      SwingUtilities.invokeLater(() -> w.exportBtn.doClick());
      chosen.get(10, TimeUnit.SECONDS);
      // The confirmation shown after saving is then answered with OK.
      AppTestSupport.answer(null, "OK").get(10, TimeUnit.SECONDS);

      // Both shots have the same name: the second file gets a number.
      assertTrue(shows(ImageIO.read(new File(dir, "ScreenCapture.png")), 2, before));
      assertTrue(shows(ImageIO.read(new File(dir, "ScreenCapture_2.png")), 2, afterSeven));
   }
}
