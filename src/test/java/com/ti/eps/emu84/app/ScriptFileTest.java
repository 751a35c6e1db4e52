/*
 * Tests for saving, reopening and closing script files through the main form's actions, run
 * against files in a temporary folder. The open and save helpers pass a file straight to the
 * form's action on the event thread and then wait for that thread to go idle, so no file chooser
 * is needed. Prompts a test expects are answered beforehand through AppTestSupport.answer. The two
 * window fields are shared with closeAll, which closes whatever tab a test left open so later
 * tests start from the same tab set.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.ScriptTestSupport.*;
import static org.junit.Assert.*;

import com.ti.eps.emu.TIEmulator84Key;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptFileTest
{
   /**
    * JUnit creates a fresh folder before each test and deletes it afterwards, so file names can
    * repeat across tests.
    */
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Tests that close a tab themselves set the field to null so closeAll does not close it a
    * second time.
    */
   private ScriptEditorWnd wnd;
   private ScriptEditorWnd opened;

   @After
   public void closeAll() throws Exception
   {
      if (null != wnd) close(wnd);
      if (null != opened) close(opened);
   }

   /**
    * The title is read at the window's current tab index, so the window must still be in the
    * tabbed pane.
    */
   private static String title(ScriptEditorWnd w) throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      return form.getTabbedPane().getTitleAt(form.getTabbedPane().indexOfComponent(w));
   }

   private static ScriptEditorWnd open(File f) throws Exception
   {
      return (ScriptEditorWnd) openOrSwitch(f);
   }

   /**
    * Returns the selected tab as a plain Object because, when the user declines to switch to an
    * already open file, another tab may stay selected.
    */
   private static Object openOrSwitch(File f) throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      AppTestSupport.onEdt(() -> form.getOpenAction().action(f));
      AppTestSupport.waitForEdt();
      return form.getTabbedPane().getSelectedComponent();
   }

   private static void save(File f) throws Exception
   {
      // The file is given to the action, so the script is written there with no chooser.
      AppTestSupport.onEdt(() -> ApplicationMainForm.saveAction.action(f));
      AppTestSupport.waitForEdt();
   }

   private static String read(File f) throws Exception
   {
      return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
   }

   @Test
   public void saveAndSaveAsWriteTheScriptAndTheTabFollowsTheName() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      wnd = newScript();
      put(wnd, new EmuScriptElementKey(TIEmulator84Key.ONE));
      // The name holds a space and the tab title drops the extension, giving "first try".
      File first = new File(tmp.getRoot(), "first try.84script");
      save(first);
      assertEquals("first try", title(wnd));
      assertEquals(first.getPath(), wnd.getFilePath());
      assertFalse(wnd.getScriptEditor().isDirty());
      assertTrue(read(first).contains("<key value=\"ONE\"/>"));
      // A saved file is placed at the head of the form's open-file list.
      assertEquals(first.getPath(), form.getOpenFileList().get(0).getFile().getPath());

      File second = new File(tmp.getRoot(), "second.84script");
      // Save As moves the tab to the new file: its title becomes "second" and its tool tip shows
      // the file name with its extension.
      AppTestSupport.onEdt(() -> ApplicationMainForm.saveAsAction.action(second));
      AppTestSupport.waitForEdt();
      assertEquals("second", title(wnd));
      assertEquals("second.84script", form.getTabbedPane().getToolTipTextAt(form.getTabbedPane().indexOfComponent(wnd)));

      // Save of a script that has a file writes it there without asking.
      put(wnd, new EmulatorPause());
      AppTestSupport.onEdt(() -> ApplicationMainForm.saveAction.action());
      AppTestSupport.waitForEdt();
      assertTrue(read(second).contains("<pause/>"));
      // The first file keeps its earlier content, since the tab now points only at the second
      // file.
      assertFalse(read(first).contains("<pause/>"));
   }

   @Test
   public void everyElementKindSurvivesTheXmlRoundTrip() throws Exception
   {
      File hand = tmp.newFile("hand.84script");
      // The hand-written file holds 13 entries but yields 8: three SEVEN keys in a row become one
      // icon repeated 3 times, the upper-case PAUSE tag is read as a pause, the escapes in the
      // text decode to quotes, angle brackets and a newline, the CDATA becomes the plain character
      // x, the unknown tag and the key NOKEY are dropped, and the unreadable delay "soon" falls
      // back to the default delay.
      Files.write(hand.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<emulatorScript version=\"1.0\">\n"
            + "  <key value=\"SEVEN\"/><key value=\"SEVEN\"/><key value=\"SEVEN\"/><key value=\"ENTER\" duration=\"250\"/>\n"
            + "  <PAUSE/><delay ms=\"2500\"/><textpoint text=\"a &lt;b&gt; &amp; &quot;c&quot;&#10;next\"/><home/>"
            + "<![CDATA[x]]><bogus/><key value=\"NOKEY\"/><delay ms=\"soon\"/>\n</emulatorScript>\n")
                  .getBytes(StandardCharsets.UTF_8));
      List<String> expected = Arrays.asList("SEVEN x3", "ENTER/250", "Pause", "Delay/2500",
            "TextPoint/a <b> & \"c\"\nnext", "GoToHome", "'x'", "Delay/" + EmulatorDelay.DEFAULT_DELAY);
      // Saving and reopening must give the same list, so every kind of element is written back in
      // a form the reader accepts.
      wnd = open(hand);
      assertEquals(expected, content(wnd.getScriptEditor()));
      File saved = new File(tmp.getRoot(), "saved.84script");
      save(saved);
      close(wnd);
      wnd = null;
      opened = open(saved);
      assertEquals(expected, content(opened.getScriptEditor()));
   }

   @Test
   public void openShowsTheFileCleanAndOpeningItAgainOffersItsTab() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      File f = tmp.newFile("again.84script");
      Files.write(f.toPath(), "<emulatorScript version=\"1.0\"><home/></emulatorScript>".getBytes(StandardCharsets.UTF_8));
      opened = open(f);
      assertEquals("again", title(opened));
      assertEquals(f.getPath(), opened.getFilePath());
      // A freshly opened file is clean and has no undo history, so loading its content is not
      // itself an edit.
      assertFalse(opened.getScriptEditor().isDirty());
      assertFalse(opened.getScriptEditor().getUndoManager().canUndo());

      int tabs = form.getTabbedPane().getTabCount();
      // Another tab is selected first so the switch prompt has an effect to show: No keeps tab 0,
      // Yes selects the open tab and adds none.
      AppTestSupport.onEdt(() -> form.getTabbedPane().setSelectedIndex(0));
      AppTestSupport.answer(null, "No");
      openOrSwitch(f);
      assertEquals(0, form.getTabbedPane().getSelectedIndex());
      AppTestSupport.answer(null, "Yes");
      open(f);
      assertSame(opened, form.getTabbedPane().getSelectedComponent());
      assertEquals(tabs, form.getTabbedPane().getTabCount());
   }

   @Test
   public void closingADirtyScriptAsksToSaveIt() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      File f = new File(tmp.getRoot(), "closing.84script");
      wnd = newScript();
      save(f);
      put(wnd, new EmulatorGoToHome());
      assertTrue(wnd.getScriptEditor().isDirty());

      // With Cancel the dirty tab stays open; closeAction(null) acts on the selected tab, which is
      // the script just made.
      AppTestSupport.answer(null, "Cancel");
      AppTestSupport.onEdt(() -> ApplicationMainForm.closeAction.action(null));
      assertTrue(form.getTabbedPane().indexOfComponent(wnd) >= 0);

      // Yes saves to the file the tab already has, with no chooser, and then closes the tab.
      AppTestSupport.answer(null, "Yes");
      AppTestSupport.onEdt(() -> ApplicationMainForm.closeAction.action(null));
      assertEquals(-1, form.getTabbedPane().indexOfComponent(wnd));
      assertTrue(read(f).contains("<home/>"));
      wnd = null;

      ScriptEditorWnd dropped = newScript();
      put(dropped, new EmulatorPause());
      // A script that was never saved is dropped on No without anything written.
      AppTestSupport.answer(null, "No");
      AppTestSupport.onEdt(() -> ApplicationMainForm.closeAction.action(null));
      assertEquals(-1, form.getTabbedPane().indexOfComponent(dropped));

      // Yes, an existing file in the chooser and No to replacing it: nothing is written and the tab stays.
      File other = tmp.newFile("other.84script");
      wnd = newScript();
      put(wnd, new EmulatorPause());
      // The three replies are chained so each is given only after the one before has been taken:
      // Yes to save, the existing file in the chooser, then No to replacing it.
      CompletableFuture<String> declined = AppTestSupport.answer(null, "Yes")
            .thenCompose(s -> AppTestSupport.answer(other.getPath(), null))
            .thenCompose(s -> AppTestSupport.answer(null, "No"));
      AppTestSupport.onEdt(() -> ApplicationMainForm.closeAction.action(null));
      declined.get(10, TimeUnit.SECONDS);
      // tmp.newFile creates an empty file, so a length of 0 shows nothing was written to it.
      assertEquals(0, other.length());
      assertTrue(form.getTabbedPane().indexOfComponent(wnd) >= 0);
   }

   @Test
   public void savingANewScriptAsAnOpenOneNamedWithoutItsExtensionIsRefused() throws Exception
   {
      File f = tmp.newFile("taken.84script");
      Files.write(f.toPath(), "<emulatorScript version=\"1.0\"><home/></emulatorScript>".getBytes(StandardCharsets.UTF_8));
      opened = open(f);
      wnd = newScript();
      put(wnd, new EmulatorPause());
      // The chooser is answered with the name lacking its extension; once the extension is added
      // it matches the script already open, so the save is refused with a message that names it.
      CompletableFuture<String> refused = AppTestSupport.answer(new File(tmp.getRoot(), "taken").getPath(), null)
            .thenCompose(s -> AppTestSupport.answer(null, "OK"));
      // Without the open-file check the replace prompt would come; it is answered No so the test cannot hang.
      CompletableFuture<String> replacePrompt = AppTestSupport.answer(null, "No");
      AppTestSupport.onEdt(() -> ApplicationMainForm.saveAction.action());
      try
      {
         assertTrue(refused.get(10, TimeUnit.SECONDS).contains("taken"));
      }
      finally
      {
         // The spare answer is cancelled so it cannot catch a prompt from a later test.
         replacePrompt.cancel(true);
      }
      AppTestSupport.waitForEdt();
      assertFalse(read(f).contains("<pause/>"));
   }

   @Test
   public void aMissingScriptExtensionKeyFallsBackToTheScriptExtension() throws Exception
   {
      // A resource key with no value still yields the script extension.
      assertEquals(".84script", ResourceManagement.getFileExtension("missing.script.extension"));
   }
}
