package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.FileJobsSupport.answer;
import static com.ti.eps.emu84.app.FileJobsSupport.button;
import static com.ti.eps.emu84.app.FileJobsSupport.choose;
import static com.ti.eps.emu84.app.FileJobsSupport.find;
import static com.ti.eps.emu84.app.FileJobsSupport.showing;
import static com.ti.eps.emu84.app.FileJobsSupport.text;
import static com.ti.eps.emu84.app.FileJobsSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu84.deviceExplorer.DeviceExplorer;
import com.ti.util.ProgressDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalcFileTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private final ApplicationMainForm form = AppTestSupport.form();

   public CalcFileTest() throws Exception
   {
   }

   /** A program file of a name no other test sends, holding length bytes. */
   private File program(String prefix, int length) throws Exception
   {
      File f = new File(tmp.getRoot(), prefix + (System.nanoTime() % 100000) + ".8xp");
      byte[] data = new byte[length];
      Arrays.fill(data, (byte) length);
      Files.write(f.toPath(), data);
      return f;
   }

   /** The size the calculator lists for f, null if it holds no such file. */
   private String heldSize(File f)
   {
      for (String entry : form.getEmuPane().getEmulator().getDirectory())
      {
         String[] parts = entry.split("\t");
         if ((parts[0] + ".8xp").equals(f.getName()))
         {
            return parts[2];
         }
      }
      return null;
   }

   private void send(File f) throws Exception
   {
      AppTestSupport.onEdt(() -> form.getLoadAction().action(f, true));
   }

   private void sent(File f) throws Exception
   {
      until("the calculator holds " + f, () -> ("" + f.length()).equals(heldSize(f)));
      until("the progress dialog is gone", () -> showing(ProgressDialog.class) == null);
   }

   private static boolean sameBytes(File a, File b)
   {
      try
      {
         return Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
      }
      catch (Exception e)
      {
         return false;
      }
   }

   /** Opens Save Calc File, selects f's row and saves it into dir. */
   private DeviceExplorer saveFromExplorer(File f, File dir) throws Exception
   {
      SwingUtilities.invokeLater(() -> ApplicationMainForm.saveCalcFileAction.action());
      until("the explorer has listed the files", () -> {
         DeviceExplorer d = showing(DeviceExplorer.class);
         return d != null && button(d, text("DeviceExplorer.saveSelectedItems")).isEnabled();
      });
      DeviceExplorer d = showing(DeviceExplorer.class);
      JTable table = find(d, JTable.class);
      AppTestSupport.onEdt(() -> {
         for (int r = 0; r < table.getRowCount(); r++)
         {
            if (f.getName().equals(table.getValueAt(r, 0) + ".8xp"))
            {
               table.setRowSelectionInterval(r, r);
            }
         }
      });
      choose(dir);
      SwingUtilities.invokeLater(() -> button(d, text("DeviceExplorer.saveSelectedItems")).doClick());
      return d;
   }

   private void close(DeviceExplorer d) throws Exception
   {
      SwingUtilities.invokeLater(() -> button(d, text("Prompt.Close")).doClick());
      until("the explorer is closed", () -> showing(DeviceExplorer.class) == null);
   }

   @Test
   public void aSentProgramIsSavedBackByteForByte() throws Exception
   {
      File f = program("P", 300);
      send(f);
      sent(f);
      File saved = new File(tmp.newFolder("out"), f.getName());
      DeviceExplorer d = saveFromExplorer(f, saved.getParentFile());
      until("the saved file equals the sent one", () -> sameBytes(f, saved));
      close(d);
   }

   @Test
   public void bothDirectionsAskBeforeReplacingAFile() throws Exception
   {
      File f = program("Q", 40);
      send(f);
      sent(f);
      // Sent again, changed: No keeps the calculator's file, Yes replaces it.
      Files.write(f.toPath(), new byte[60]);
      AtomicReference<String> asked = answer(text("Prompt.No"));
      send(f);
      until("asked to replace", () -> asked.get() != null);
      assertTrue(asked.get().startsWith(f.getName()));
      until("the progress dialog is gone", () -> showing(ProgressDialog.class) == null);
      assertEquals("40", heldSize(f));
      answer(text("Prompt.Yes"));
      send(f);
      sent(f);

      // Saved onto an existing file: No keeps it, Yes to all replaces it.
      File saved = new File(tmp.newFolder("out"), f.getName());
      Files.write(saved.toPath(), new byte[3]);
      AtomicReference<String> exists = answer(text("Prompt.No"));
      DeviceExplorer d = saveFromExplorer(f, saved.getParentFile());
      until("asked to replace", () -> exists.get() != null);
      until("the progress dialog is gone", () -> showing(ProgressDialog.class) == null);
      assertEquals(3, saved.length());
      close(d);
      answer(text("Prompt.YesToAll"));
      d = saveFromExplorer(f, saved.getParentFile());
      until("replaced", () -> sameBytes(f, saved));
      close(d);
   }

   @Test
   public void whileConnectedSaveCalcFileAndSendingAreRefused() throws Exception
   {
      File f = program("R", 10);
      String refused = text("Error.FeatureUnavailableWhileConnected");
      AppTestSupport.onEdt(() -> ApplicationMainForm.connectToStreamAction.action(null));
      try
      {
         assertTrue(form.isConnected());
         assertEquals(text("Action.ConnectToStream.Disconnect.Name"),
               ApplicationMainForm.connectToStreamAction.getValue(Action.NAME));
         AtomicReference<String> msg = answer("OK");
         AppTestSupport.onEdt(() -> ApplicationMainForm.saveCalcFileAction.action());
         until("refused", () -> msg.get() != null);
         assertEquals(refused, msg.get().trim());
         AtomicReference<String> msg2 = answer("OK");
         send(f);
         until("refused", () -> msg2.get() != null);
         assertEquals(refused, msg2.get());
         assertNull(heldSize(f));
      }
      finally
      {
         AppTestSupport.onEdt(() -> ApplicationMainForm.connectToStreamAction.action(null));
      }
      assertFalse(form.isConnected());
      assertEquals(text("Action.ConnectToStream.Name"), ApplicationMainForm.connectToStreamAction.getValue(Action.NAME));
   }
}
