/*
 * Checks editing in a new script window: inserting points, undo and redo, clipboard edits,
 * transfer from the history, and the repeat cap. Each test opens a new script through newScript
 * before it runs and closes it after. The main form's shared actions act on the script's editor
 * panel. caret sets a selection, and run fires an action on the event thread and waits for it.
 * content lists the panel's icons as text such as "ONE x2" for comparison.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.press;
import static com.ti.eps.emu84.app.ScriptTestSupport.*;
import static org.junit.Assert.*;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.TransferHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScriptEditTest
{
   private ApplicationMainForm form;
   private ScriptEditorWnd wnd;
   private ScriptEditorPanel panel;

   @Before
   public void open() throws Exception
   {
      form = AppTestSupport.form();
      wnd = newScript();
      panel = wnd.getScriptEditor();
   }

   @After
   public void closeAll() throws Exception
   {
      close(wnd);
   }

   /**
    * Sets the mark first and then moves the dot, so caret(0, 2) selects the first two icons and
    * caret(1, 1) only places the caret after the first.
    */
   private void caret(int dot, int mark) throws Exception
   {
      AppTestSupport.onEdt(() -> {
         panel.setCaretPosition(mark);
         panel.moveCaretPosition(dot);
      });
   }

   private static void run(com.ti.eps.actioncomponent.ACAction action) throws Exception
   {
      AppTestSupport.onEdt(() -> action.action(null));
      AppTestSupport.waitForEdt();
   }

   @Test
   public void theInsertActionsPutTheirPointAtTheCaret() throws Exception
   {
      put(wnd, key(TIEmulator84Key.ONE), key(TIEmulator84Key.TWO));
      // The caret sits between ONE and TWO; each insert lands there and the caret moves past it,
      // so the points stay in order.
      caret(1, 1);
      run(ApplicationMainForm.insertDelayPointAction);
      run(ApplicationMainForm.insertPausePointAction);
      run(ApplicationMainForm.insertGoToHomeAction);
      // The text prompt is answered with the text and OK, so a text point is added.
      AppTestSupport.answer("see the sum", "OK");
      run(ApplicationMainForm.insertTextPointAction);
      // Cancelling the second text prompt inserts nothing.
      AppTestSupport.answer(null, "Cancel");
      run(ApplicationMainForm.insertTextPointAction);
      assertEquals(Arrays.asList("ONE", "Delay/1000", "Pause", "GoToHome", "TextPoint/see the sum", "TWO"),
            content(panel));
      // The inserts mark the script as unsaved.
      assertTrue(panel.isDirty());
   }

   @Test
   public void undoAndRedoStepThroughTheEdits() throws Exception
   {
      put(wnd, key(TIEmulator84Key.ONE));
      run(ApplicationMainForm.insertPausePointAction);
      // Undo removes the pause and enables redo.
      run(ApplicationMainForm.getUndoAction());
      assertEquals(Arrays.asList("ONE"), content(panel));
      assertTrue(ApplicationMainForm.getRedoAction().isEnabled());
      run(ApplicationMainForm.getRedoAction());
      assertEquals(Arrays.asList("ONE", "Pause"), content(panel));
      // After the only undone edit is redone, redo is disabled again.
      assertFalse(ApplicationMainForm.getRedoAction().isEnabled());
   }

   @Test
   public void cutCopyPasteAndSelectAllWithinAScript() throws Exception
   {
      put(wnd, key(TIEmulator84Key.ONE), new EmulatorPause());
      run(ApplicationMainForm.selectAllAction);
      // Select all spans both icons.
      assertEquals(2, panel.getSelectionLenght());
      run(ApplicationMainForm.copyAction);
      // Pasting at the end doubles the content.
      caret(2, 2);
      run(ApplicationMainForm.pasteAction);
      assertEquals(Arrays.asList("ONE", "Pause", "ONE", "Pause"), content(panel));
      caret(0, 2);
      // Cutting the first two icons leaves the second pair.
      run(ApplicationMainForm.cutAction);
      assertEquals(Arrays.asList("ONE", "Pause"), content(panel));
      caret(1, 1);
      // The clipboard still holds ONE and Pause from the cut, and they are pasted after the first
      // icon.
      run(ApplicationMainForm.pasteAction);
      // The pasted ONE joins the ONE before it.
      assertEquals(Arrays.asList("ONE x2", "Pause", "Pause"), content(panel));
   }

   @Test
   public void iconsOfTheHistoryGoIntoAScriptThroughTheTransferHandler() throws Exception
   {
      // Starts the history empty, so it holds exactly the two new icons.
      AppTestSupport.onEdt(() -> form.clearKeypressHistory());
      press(TIEmulator84Key.THREE, TIEmulator84Key.FOUR);
      ScriptEditorPanel kph = form.getKeyPressHistoryPanel();
      TransferHandler handler = form.getCurrentTransferHandler();
      // A private clipboard named drag carries the data, as a drag would, and leaves the system
      // clipboard alone.
      Clipboard drag = new Clipboard("drag");
      AppTestSupport.onEdt(() -> {
         kph.selectAll();
         // Exports the history selection and imports it into the script panel in one event-thread
         // task.
         handler.exportToClipboard(kph, drag, TransferHandler.COPY);
         handler.importData(new TransferHandler.TransferSupport(panel, drag.getContents(null)));
      });
      AppTestSupport.waitForEdt();
      assertEquals(Arrays.asList("THREE", "FOUR"), content(panel));
      // Copying leaves the history as it was.
      assertEquals(2, history());
      // Clears the history again for later tests.
      AppTestSupport.onEdt(() -> form.clearKeypressHistory());
   }

   @Test
   public void repeatedKeysCollapseUpToTheCapAndUndoOneAtATime() throws Exception
   {
      // MAX_REPEAT + 1 presses of one key: the asserts expect the first MAX_REPEAT to merge into
      // one icon counted x99, and the one beyond the cap to start a second icon.
      for (int i = 0; i < TIScriptIcon.MAX_REPEAT + 1; i++)
      {
         put(wnd, key(TIEmulator84Key.FIVE));
      }
      assertEquals(Arrays.asList("FIVE x99", "FIVE"), content(panel));
      // Undo takes back the icon beyond the cap first, and then one repeat at a time from the
      // merged icon.
      run(ApplicationMainForm.getUndoAction());
      assertEquals(Arrays.asList("FIVE x99"), content(panel));
      run(ApplicationMainForm.getUndoAction());
      assertEquals(Arrays.asList("FIVE x98"), content(panel));
      run(ApplicationMainForm.getRedoAction());
      assertEquals(Arrays.asList("FIVE x99"), content(panel));
      // Backspace takes one off the count instead of removing the icon.
      AppTestSupport.onEdt(() -> panel.keyPressed(
            new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED)));
      // The backspace goes straight to the panel's key handler, and the event thread is then
      // flushed.
      AppTestSupport.waitForEdt();
      assertEquals(Collections.singletonList("FIVE x98"), content(panel));
      // Undo restores the repeat that backspace took off.
      run(ApplicationMainForm.getUndoAction());
      assertEquals(Collections.singletonList("FIVE x99"), content(panel));
   }
}
