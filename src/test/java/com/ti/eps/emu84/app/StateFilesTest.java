/*
 * Tests saving and loading calculator state files, the prompt to save the current state before a
 * load, the error for an unreadable file and the reset action. A saved state is checked by
 * comparing screen images taken before and after with same(). The main form is fetched once per
 * test instance, when the field is initialized.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StateFilesTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * form() declares Exception, so the constructor must declare it too.
    */
   private final ApplicationMainForm form = form();

   public StateFilesTest() throws Exception
   {
   }

   private BufferedImage screen()
   {
      return form.getEmuPane().GetScreen();
   }

   private void save(File f) throws Exception
   {
      onEdt(() -> ApplicationMainForm.saveEmulatorStateToFileAction.action(f));
      // Saving is taken as finished once the file, compared as an absolute path, heads the
      // open-file list.
      until("saved and listed", () -> !form.getOpenFileList().isEmpty()
            && f.getAbsoluteFile().equals(form.getOpenFileList().get(0).getFile()));
   }

   /**
    * With askToSave true the load first asks whether to save the current state.
    */
   private void load(File f, boolean askToSave) throws Exception
   {
      onEdt(() -> form.getLoadAction().action(f, askToSave));
   }

   @Test
   public void aLoadedStateBringsTheSavedScreenBack() throws Exception
   {
      press(TIEmulator84Key.ONE, TIEmulator84Key.TWO);
      BufferedImage saved = screen();
      File f = new File(tmp.getRoot(), "first.84state");
      save(f);
      press(TIEmulator84Key.THREE);
      assertFalse(same(saved, screen()));

      answer(null, text("Prompt.No"));
      load(f, true);
      until("the saved screen is back", () -> same(saved, screen()));
   }

   @Test
   public void theSavePromptSavesFirstOnYesAndStopsOnCancel() throws Exception
   {
      press(TIEmulator84Key.FOUR);
      File f = new File(tmp.getRoot(), "four.84state");
      save(f);
      BufferedImage four = screen();
      press(TIEmulator84Key.FIVE);
      BufferedImage five = screen();

      File copy = new File(tmp.getRoot(), "copy.84state");
      // Yes and then the chooser's path save the current screen, the one showing FIVE, to copy
      // before four is loaded, so loading copy later brings FIVE back.
      answer(null, text("Prompt.Yes"));
      answer(copy.getPath(), null);
      load(f, true);
      until("loaded after saving the current state", () -> same(four, screen()));
      assertTrue(copy.isFile());
      load(copy, false);
      until("the copy holds the state before loading", () -> same(five, screen()));

      CompletableFuture<String> cancel = answer(null, text("Prompt.Cancel"));
      load(f, true);
      cancel.get(10, TimeUnit.SECONDS);
      // After Cancel, the wait and the event-thread flush give a load that should not happen time
      // to show before the screen is checked.
      Thread.sleep(300);
      waitForEdt();
      assertTrue(same(five, screen()));
   }

   @Test
   public void anUnreadableStateFileShowsTheLoadError() throws Exception
   {
      BufferedImage before = screen();
      File bad = tmp.newFile("bad.84state");
      // Bytes that are not a state file must show the load error and leave the screen unchanged.
      Files.write(bad.toPath(), "not a state".getBytes("US-ASCII"));
      CompletableFuture<String> msg = answer(null, "OK");
      load(bad, false);
      assertEquals(text("Error.LoadStateFile"), msg.get(10, TimeUnit.SECONDS));
      assertTrue(same(before, screen()));
   }

   @Test
   public void resetAsksAndYesClearsTheCalculatorAndTheHistory() throws Exception
   {
      press(TIEmulator84Key.SIX, TIEmulator84Key.ENTER);
      BufferedImage before = screen();
      int history = form.getKeyPressHistoryPanel().getDocument().getLength();
      assertTrue(history > 0);

      answer(null, text("Prompt.No"));
      onEdt(() -> ApplicationMainForm.resetEmulatorAction.action(null));
      assertTrue(same(before, screen()));
      assertEquals(history, form.getKeyPressHistoryPanel().getDocument().getLength());

      // Only the Yes answer resets: the screen changes, Ans becomes empty and the history is
      // cleared.
      answer(null, text("Prompt.Yes"));
      onEdt(() -> ApplicationMainForm.resetEmulatorAction.action(null));
      waitForEdt();
      assertFalse(same(before, screen()));
      assertEquals("", form.getEmuPane().getEmulator().getAns());
      assertEquals(0, form.getKeyPressHistoryPanel().getDocument().getLength());
   }
}
