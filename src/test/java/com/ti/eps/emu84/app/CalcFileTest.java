/*
 * Sends program files to the calculator through the load action and saves them back through the
 * device explorer, answering each dialog with AppTestSupport. Each test makes a fresh .8xp file in
 * a temporary folder and sends it. It then waits until the calculator's directory lists the file's
 * byte count, and works the Save Calc File chooser into a new folder. The form is shared by every
 * test in the JVM, so the calculator keeps what earlier tests sent. For the same reason the
 * connected test disconnects again in a finally block.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu84.deviceExplorer.DeviceExplorer;
import com.ti.util.ProgressDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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

   private final ApplicationMainForm form = form();

   /**
    * The empty constructor only declares throws Exception, which the field initializer calling
    * form() needs.
    */
   public CalcFileTest() throws Exception
   {
   }

   /** A program file of a name no other test sends, holding length bytes. */
   private File program(String prefix, int length) throws Exception
   {
      // The suffix is nanoTime modulo 100000, as in P12345.8xp, so calls rarely reuse a name on
      // the shared calculator.
      File f = new File(tmp.getRoot(), prefix + (System.nanoTime() % 100000) + ".8xp");
      byte[] data = new byte[length];
      // Each byte holds the length cast to a byte: 300 fills the file with 44, since 300 - 256 =
      // 44.
      Arrays.fill(data, (byte) length);
      Files.write(f.toPath(), data);
      return f;
   }

   /** The size the calculator lists for f, null if it holds no such file. */
   private String heldSize(File f)
   {
      for (String entry : form.getEmuPane().getEmulator().getDirectory())
      {
         // An entry is tab separated, with the name without extension first and the size third, as
         // in L_1_, Real[], 3, 8xl. Only names that match once .8xp is added count, so only
         // programs are found.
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
      // The load action runs on the event thread because it opens Swing dialogs.
      onEdt(() -> form.getLoadAction().action(f, true));
   }

   private void sent(File f) throws Exception
   {
      // Sizes compare as strings: a 300-byte file counts as sent once its entry reads 300, and
      // after a replace the new length must show.
      until("the calculator holds " + f, () -> ("" + f.length()).equals(heldSize(f)));
      // Waiting for the progress dialog too keeps it from covering the next dialog the test
      // answers.
      until("the progress dialog is gone", () -> showing(ProgressDialog.class) == null);
   }

   private static boolean sameBytes(File a, File b) throws Exception
   {
      // isFile comes first, so a save not yet written gives false instead of a read exception and
      // until keeps polling.
      return b.isFile() && Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
   }

   /** Opens Save Calc File, selects f's row and saves it into dir; gives the folder the chooser started in. */
   private String saveFromExplorer(File f, File dir) throws Exception
   {
      // Queued rather than waited for, so the test thread stays free to poll and answer the
      // explorer while it opens.
      SwingUtilities.invokeLater(() -> ApplicationMainForm.saveCalcFileAction.action());
      String save = text("DeviceExplorer.saveSelectedItems");
      // The save button turning enabled is taken as the sign that the listing is done.
      until("the explorer has listed the files", () -> showing(DeviceExplorer.class) != null
            && button(showing(DeviceExplorer.class), save).isEnabled());
      DeviceExplorer d = showing(DeviceExplorer.class);
      JTable table = find(d, JTable.class, t -> true).get(0);
      onEdt(() -> {
         for (int r = 0; r < table.getRowCount(); r++)
         {
            // Column 0 shows the name without extension, so .8xp is added before comparing with f.
            if (f.getName().equals(table.getValueAt(r, 0) + ".8xp"))
            {
               table.setRowSelectionInterval(r, r);
            }
         }
      });
      // With no button, answer works the chooser: it selects the folder path, approves it and
      // reports the folder the chooser started in. It is started before the click so it is already
      // polling when the chooser shows.
      CompletableFuture<String> chosen = answer(dir.getPath(), null);
      // Queued, so the test thread is not held while the chooser is open.
      SwingUtilities.invokeLater(() -> button(d, save).doClick());
      return chosen.get(10, TimeUnit.SECONDS);
   }

   private void close() throws Exception
   {
      until("the progress dialog is gone", () -> showing(ProgressDialog.class) == null);
      SwingUtilities.invokeLater(() -> button(showing(DeviceExplorer.class), text("Prompt.Close")).doClick());
      until("the explorer is closed", () -> showing(DeviceExplorer.class) == null);
   }

   @Test
   public void aSentProgramIsSavedBackByteForByte() throws Exception
   {
      File f = program("P", 300);
      send(f);
      sent(f);
      File saved = new File(tmp.newFolder("out"), f.getName());
      saveFromExplorer(f, saved.getParentFile());
      // The save may finish after the chooser closes, so the bytes are polled.
      until("the saved file equals the sent one", () -> sameBytes(f, saved));
      close();
   }

   @Test
   public void bothDirectionsAskBeforeReplacingAFile() throws Exception
   {
      File f = program("Q", 40);
      send(f);
      sent(f);
      // Sent again, changed: No keeps the calculator's file, Yes replaces it.
      Files.write(f.toPath(), new byte[60]);
      CompletableFuture<String> asked = answer(null, text("Prompt.No"));
      send(f);
      // Until the question is answered, no modal progress dialog may show and block it.
      boolean progressShown = false;
      // Polls until the Replace question is answered, noting any progress dialog seen meanwhile.
      while (!asked.isDone())
      {
         progressShown |= showing(ProgressDialog.class) != null;
         Thread.sleep(20);
      }
      assertFalse("the progress dialog showed over the Replace question", progressShown);
      // The question's message begins with the file's name.
      assertTrue(asked.get(10, TimeUnit.SECONDS).startsWith(f.getName()));
      until("the progress dialog is gone", () -> showing(ProgressDialog.class) == null);
      // No kept the first send, so the calculator still lists 40 bytes, not 60.
      assertEquals("40", heldSize(f));
      // This answer waits for the next Replace question; sent then waits for the entry to read 60.
      answer(null, text("Prompt.Yes"));
      send(f);
      sent(f);

      // Saved onto an existing file: No keeps it, Yes to all replaces it. The second save starts in the folder
      // chosen the first time.
      File saved = new File(tmp.newFolder("out"), f.getName());
      // A 3-byte file already sits where the save goes.
      Files.write(saved.toPath(), new byte[3]);
      CompletableFuture<String> exists = answer(null, text("Prompt.No"));
      saveFromExplorer(f, saved.getParentFile());
      exists.get(10, TimeUnit.SECONDS);
      close();
      // After No the old file keeps its 3 bytes.
      assertEquals(3, saved.length());
      answer(null, text("Prompt.YesToAll"));
      String startedIn = saveFromExplorer(f, saved.getParentFile());
      until("replaced", () -> sameBytes(f, saved));
      close();
      // The second chooser started in the folder the first save chose.
      assertEquals(saved.getParent(), startedIn);
   }

   @Test
   public void whileConnectedSaveCalcFileAndSendingAreRefused() throws Exception
   {
      File f = program("R", 10);
      String refused = text("Error.FeatureUnavailableWhileConnected");
      // The action toggles the connection; the same call in finally disconnects again.
      onEdt(() -> ApplicationMainForm.connectToStreamAction.action(null));
      try
      {
         assertTrue(form.isConnected());
         assertEquals(text("Action.ConnectToStream.Disconnect.Name"),
               ApplicationMainForm.connectToStreamAction.getValue(Action.NAME));
         CompletableFuture<String> msg = answer(null, "OK");
         onEdt(() -> ApplicationMainForm.saveCalcFileAction.action());
         assertEquals(refused, msg.get(10, TimeUnit.SECONDS).trim());
         msg = answer(null, "OK");
         send(f);
         assertEquals(refused, msg.get(10, TimeUnit.SECONDS));
         // The refused send left nothing on the calculator.
         assertNull(heldSize(f));
      }
      finally
      {
         onEdt(() -> ApplicationMainForm.connectToStreamAction.action(null));
      }
      assertFalse(form.isConnected());
      assertEquals(text("Action.ConnectToStream.Name"), ApplicationMainForm.connectToStreamAction.getValue(Action.NAME));
   }
}
