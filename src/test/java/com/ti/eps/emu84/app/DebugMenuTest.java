/*
 * Clicks each Debug menu item and checks its effect on the calculator: pausing and continuing,
 * scripted key presses, the clock speed dialog's sampling thread, and the Ans and directory
 * printouts. setUp saves the calculator's state to a temporary file and then presses ON and CLEAR.
 * tearDown continues the emulator, restores that state and clears the key-press history, so each
 * test starts and leaves the shared calculator alike. click finds an item by its action id and
 * captures System.out while the item runs on the event thread.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;

import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Debug menu, which the program adds because the user property debug is set, run against the calculator.
 */
public class DebugMenuTest
{
   private ApplicationMainForm form;
   private TIEmulator emu;
   private File saved;

   @Before
   public void setUp() throws Exception
   {
      form = form();
      emu = form.getEmuPane().getEmulator();
      // The state file's folder is also where the directory test writes its list file.
      saved = File.createTempFile("debugmenu", ".84state");
      emu.SaveCalculatorState(saved);
      press(TIEmulator84Key.ON, TIEmulator84Key.CLEAR);
   }

   @After
   public void tearDown() throws Exception
   {
      // Continue comes first, so a test that failed while paused does not leave the emulator
      // halted.
      emu.Continue();
      emu.RestoreState(saved);
      saved.delete();
      onEdt(() -> form.clearKeypressHistory());
   }

   /** Clicks the Debug menu item of the action id on the event thread and returns what it printed. */
   private String click(String id) throws Exception
   {
      // The Debug menu is found by its literal text, not by a resource key.
      JMenu debug = find(form.getMainFrame().getJMenuBar(), JMenu.class, m -> "Debug".equals(m.getText())).get(0);
      // Every item the search reaches must carry an ACAction, or the cast fails.
      JMenuItem item = find(debug, JMenuItem.class, i -> id.equals(((ACAction) i.getAction()).getActionId())).get(0);
      PrintStream out = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Autoflush makes each println reach the buffer before the text is read.
      System.setOut(new PrintStream(bytes, true));
      try
      {
         // doClick(0) clicks without a press delay.
         onEdt(() -> item.doClick(0));
      }
      finally
      {
         // Restored in finally, so a failing click does not leave output captured.
         System.setOut(out);
      }
      return bytes.toString();
   }

   @Test
   public void pauseStopsKeyProcessingAndContinueResumesIt() throws Exception
   {
      BufferedImage before = emu.getScreen();
      click("Pause");
      // The SEVEN pressed while paused must leave the screen unchanged, and the emulated clock
      // must read 0.
      press(TIEmulator84Key.SEVEN);
      assertTrue(same(before, emu.getScreen()));
      assertEquals(0f, emu.getEmulatedClockSpeed(), 0f);

      click("Continue");
      // After Continue the screen must differ from the one taken before Pause.
      assertFalse(same(before, emu.getScreen()));
   }

   @Test
   public void helloTestAndAppsArrowTestPressTheirKeys() throws Exception
   {
      List<Object> done = new ArrayList<Object>();
      // Collects the source of each key-press-done event, which is the key that was pressed.
      ActionListener l = e -> done.add(e.getSource());
      EmuPane.emulatorKeyPressDoneSource.addActionListener(l);
      try
      {
         BufferedImage before = emu.getScreen();
         click("HelloTest");
         assertFalse(same(before, emu.getScreen()));
         // HelloTest presses CARET, SIN, RIGHTPAREN twice and SEVEN, in that order.
         assertEquals(Arrays.asList(TIEmulator84Key.CARET, TIEmulator84Key.SIN, TIEmulator84Key.RIGHTPAREN,
               TIEmulator84Key.RIGHTPAREN, TIEmulator84Key.SEVEN), done);

         done.clear();
         click("AppsArrowTest");
         // AppsArrowTest presses DOWNARROW ten times.
         TIEmulatorKey[] downs = new TIEmulatorKey[10];
         Arrays.fill(downs, TIEmulator84Key.DOWNARROW);
         assertArrayEquals(downs, done.toArray());
      }
      finally
      {
         // The event source is static, so the listener is removed here or it would outlive the
         // test.
         EmuPane.emulatorKeyPressDoneSource.removeActionListener(l);
      }
   }

   @Test
   public void theClockSpeedDialogStopsSamplingWhenClosed() throws Exception
   {
      // Threads that existed before the dialog opened are left out when looking for its sampling
      // thread.
      Set<Thread> before = Thread.getAllStackTraces().keySet();
      click("ShowClockSpeedDlg");
      DebugTests.ClockSpeedDlg dlg = showing(DebugTests.ClockSpeedDlg.class);
      // The first new thread named Timer-, the default name of a java.util.Timer thread, is taken
      // as the sampler.
      Thread sampling = Thread.getAllStackTraces().keySet().stream()
            .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
      // WINDOW_CLOSING is sent the way the window's close button sends it.
      onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
      until("the sampling thread has ended", () -> !sampling.isAlive());
   }

   @Test
   public void getAnsShowsAndPrintsTheAnsValue() throws Exception
   {
      // Puts 7 in Ans.
      press(TIEmulator84Key.SEVEN, TIEmulator84Key.ENTER);
      CompletableFuture<String> shown = answer(null, "OK");
      // The item both prints the value and shows it in a message, which is answered with OK.
      assertTrue(click("GetAnsTest").contains("object= 7"));
      assertEquals("7", shown.get(10, TimeUnit.SECONDS));
   }

   @Test
   public void getDirPrintsTheFilesAndGetFileWritesItsFixedPath() throws Exception
   {
      File list = new File(saved.getParentFile(), "L_1_.8xl");
      File written = new File("C:\\temp\\L_1_.8xl");
      try
      {
         Files.write(list.toPath(), new byte[] { 1, 2, 3 });
         emu.SendFile(list.getPath());
         // The entry lists name, type, size 3 and extension, tab separated.
         assertTrue(click("GetDirTest").contains("object= L_1_\tReal[]\t3\t8xl"));

         // The fixed Windows path is, on Linux, one file of that name in the working directory.
         click("GetFileTest");
         assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(written.toPath()));
      }
      finally
      {
         // Both files are deleted in finally so they do not stay behind after a failure.
         list.delete();
         written.delete();
      }
   }
}
