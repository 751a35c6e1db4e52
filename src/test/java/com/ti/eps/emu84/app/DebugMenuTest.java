package com.ti.eps.emu84.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Debug menu as createMenuBar adds it when the user property debug is set, run against the calculator stand-in.
 */
public class DebugMenuTest
{
   private ApplicationMainForm form;
   private TIEmulator emu;
   private JMenu debug;
   private File saved;

   @Before
   public void setUp() throws Exception
   {
      form = AppTestSupport.form();
      emu = form.getEmuPane().getEmulator();
      saved = File.createTempFile("debugmenu", ".84state");
      emu.SaveCalculatorState(saved);
      JMenuBar bar = new JMenuBar();
      DebugTests.createDebugMenu(form, bar);
      debug = bar.getMenu(0);
      emu.PressKey(TIEmulator84Key.ON, false);
      emu.PressKey(TIEmulator84Key.CLEAR, false);
   }

   @After
   public void tearDown() throws Exception
   {
      emu.Continue();
      emu.ConnectToStream(null);
      emu.RestoreState(saved);
      saved.delete();
      AppTestSupport.onEdt(new Runnable()
      {
         public void run()
         {
            form.clearKeypressHistory();
         }
      });
   }

   /** Clicks the Debug menu item of the action id on the event thread; later: without waiting. */
   private void click(String id, boolean later) throws Exception
   {
      JMenuItem found = null;
      for (int i = 0; i < debug.getItemCount(); i++)
      {
         if (id.equals(((ACAction) debug.getItem(i).getAction()).getActionId()))
         {
            found = debug.getItem(i);
         }
      }
      assertNotNull(id, found);
      final JMenuItem item = found;
      Runnable r = new Runnable()
      {
         public void run()
         {
            item.doClick(0);
         }
      };
      if (later)
      {
         ShownDialogs.later(r);
      }
      else
      {
         AppTestSupport.onEdt(r);
      }
   }

   /** Runs id and returns what it printed on System.out. */
   private String printed(String id) throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytes, true));
      try
      {
         click(id, false);
      }
      finally
      {
         System.setOut(out);
      }
      return bytes.toString();
   }

   @Test
   public void pauseStopsKeyProcessingAndContinueResumesIt() throws Exception
   {
      BufferedImage before = emu.getScreen();
      click("Pause", false);
      form.getEmuPane().pushKeyDown(TIEmulator84Key.SEVEN);
      form.getEmuPane().releaseKey(TIEmulator84Key.SEVEN);
      assertTrue(FileJobsSupport.same(before, emu.getScreen()));
      assertEquals(0f, emu.getEmulatedClockSpeed(), 0f);

      click("Continue", false);
      assertFalse(FileJobsSupport.same(before, emu.getScreen()));
   }

   @Test
   public void helloTestAndAppsArrowTestPressTheirKeys() throws Exception
   {
      final List<TIEmulatorKey> done = new ArrayList<TIEmulatorKey>();
      ActionListener l = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            done.add((TIEmulatorKey) e.getSource());
         }
      };
      EmuPane.emulatorKeyPressDoneSource.addActionListener(l);
      try
      {
         BufferedImage before = emu.getScreen();
         click("HelloTest", false);
         assertFalse(FileJobsSupport.same(before, emu.getScreen()));
         assertEquals(Arrays.asList(TIEmulator84Key.CARET, TIEmulator84Key.SIN, TIEmulator84Key.RIGHTPAREN,
               TIEmulator84Key.RIGHTPAREN, TIEmulator84Key.SEVEN), done);

         done.clear();
         click("AppsArrowTest", false);
         TIEmulatorKey[] downs = new TIEmulatorKey[10];
         Arrays.fill(downs, TIEmulator84Key.DOWNARROW);
         assertArrayEquals(downs, done.toArray());
      }
      finally
      {
         EmuPane.emulatorKeyPressDoneSource.removeActionListener(l);
      }
   }

   @Test
   public void getAnsShowsAndPrintsTheAnsValue() throws Exception
   {
      emu.PressKey(TIEmulator84Key.SEVEN, false);
      emu.PressKey(TIEmulator84Key.ENTER, false);
      assertEquals("7", emu.getAns());
      PrintStream out = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytes, true));
      try
      {
         click("GetAnsTest", true);
         JOptionPane pane = ShownDialogs.waitForPane();
         assertEquals("7", pane.getMessage());
         ShownDialogs.answer(pane, null, UIManager.getString("OptionPane.okButtonText"));
      }
      finally
      {
         System.setOut(out);
      }
      assertTrue(bytes.toString().contains("object= 7"));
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
         assertTrue(printed("GetDirTest").contains("object= L_1_\tReal[]\t3\t8xl"));

         // The fixed Windows path is, on Linux, one file of that name in the working directory.
         click("GetFileTest", false);
         assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(written.toPath()));
      }
      finally
      {
         list.delete();
         written.delete();
      }
   }

   @Test
   public void theClockSpeedDialogShowsFigures() throws Exception
   {
      click("ShowClockSpeedDlg", false);
      DebugTests.ClockSpeedDlg dlg = ShownDialogs.waitFor(DebugTests.ClockSpeedDlg.class, JLabel.class);
      try
      {
         long end = System.currentTimeMillis() + 5000;
         while (dlg.m_labelSpeed.getText().equals("--") && System.currentTimeMillis() < end)
         {
            Thread.sleep(100);
         }
         assertTrue(dlg.m_labelSpeed.getText(),
               dlg.m_labelSpeed.getText().matches("\\d+\\.\\d\\dMhz \\(throttle thresh= \\d+\\)"));
      }
      finally
      {
         dlg.m_updateTimer.cancel();
         dlg.dispose();
      }
   }

   @Test
   public void connectToStreamConnectsTheFirstStream() throws Exception
   {
      // The stand-in keeps the connected stream in a private field and offers no getter.
      Field stream = emu.getClass().getDeclaredField("m_stream");
      stream.setAccessible(true);
      click("ConnectToStream", false);
      assertNotNull(stream.get(emu));
   }
}
