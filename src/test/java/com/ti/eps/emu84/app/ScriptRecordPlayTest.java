/*
 * Tests recording, playing, stepping, pausing and the play speeds of a script tab, judged by the
 * key-press history and the calculator screen. Each test gets a new selected script tab in open();
 * closeAll closes it and clears the key-press history, so history() counts start from the same
 * point in every test. The assertions read getCurrent_state() as 0 when idle, 1 while recording
 * and 2 while playing or held by a pause element.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.ScriptTestSupport.*;
import static org.junit.Assert.*;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScriptRecordPlayTest
{
   private ApplicationMainForm form;
   private ScriptEditorWnd wnd;

   @Before
   public void open() throws Exception
   {
      form = AppTestSupport.form();
      wnd = newScript();
   }

   @After
   public void closeAll() throws Exception
   {
      close(wnd);
      // Clearing the history keeps one test's key presses out of the next test's counts.
      AppTestSupport.onEdt(() -> form.clearKeypressHistory());
   }

   @Test
   public void newScriptOpensAnEmptySelectedTab() throws Exception
   {
      // the tab opened by open()
      assertSame(wnd, form.getTabbedPane().getSelectedComponent());
      assertEquals(0, wnd.getScriptEditor().getDocument().getLength());
   }

   @Test
   public void recordAppendsPressedKeysUntilStop() throws Exception
   {
      // Keys pressed before Record and after Stop are not recorded, so only TWO, TWO, ADD are
      // kept, the two TWO presses as one icon repeated twice.
      AppTestSupport.press(TIEmulator84Key.ONE);
      click(wnd.it_record);
      assertEquals(1, wnd.getCurrent_state());
      AppTestSupport.press(TIEmulator84Key.TWO, TIEmulator84Key.TWO, TIEmulator84Key.ADD);
      click(wnd.it_stop);
      assertEquals(0, wnd.getCurrent_state());
      AppTestSupport.press(TIEmulator84Key.THREE);
      assertEquals(Arrays.asList("TWO x2", "ADD"), content(wnd.getScriptEditor()));
   }

   @Test
   public void playPressesTheKeysOnTheCalculatorAndTheHistoryFollows() throws Exception
   {
      put(wnd, key(TIEmulator84Key.FOUR), key(TIEmulator84Key.FIVE));
      click(wnd.it_fast);
      int before = history();
      BufferedImage screen = form.getEmuPane().GetScreen();
      click(wnd.it_playpause);
      assertEquals(2, wnd.getCurrent_state());
      // Paste is disabled while a script plays and is enabled again once it is idle.
      assertFalse(form.it_paste.isEnabled());
      waitIdle(wnd);
      // Each key played adds one to the history document's length, so two keys give before + 2.
      assertEquals(before + 2, history());
      assertFalse(AppTestSupport.same(screen, form.getEmuPane().GetScreen()));
      assertTrue(form.it_paste.isEnabled());
   }

   @Test
   public void aScriptPlayedFastEndsWellBeforeItDoesSlow() throws Exception
   {
      put(wnd, key(TIEmulator84Key.SIX));
      click(wnd.it_slow);
      long slow = timePlay();
      click(wnd.it_fast);
      assertFalse(wnd.it_slow.isSelected());
      long fast = timePlay();
      // The message shows both times if the check fails; slow play must take more than twice as
      // long as fast play.
      assertTrue(slow + " vs " + fast, slow > 2 * fast);
   }

   /**
    * Wall-clock time from pressing Play until the script is stopped and the form has set it idle.
    */
   private long timePlay() throws Exception
   {
      long start = System.currentTimeMillis();
      click(wnd.it_playpause);
      waitIdle(wnd);
      return System.currentTimeMillis() - start;
   }

   @Test
   public void stepPlaysOneElementAtATime() throws Exception
   {
      put(wnd, key(TIEmulator84Key.SEVEN), key(TIEmulator84Key.EIGHT));
      int before = history();
      click(wnd.it_step);
      // Step is disabled while its element plays, so waiting for it to be enabled again waits for
      // that single element.
      AppTestSupport.until("stepped", () -> wnd.it_step.isEnabled());
      assertEquals(before + 1, history());
      click(wnd.it_step);
      AppTestSupport.until("stepped", () -> wnd.it_step.isEnabled());
      assertEquals(before + 2, history());
      // After the last element has been stepped the script returns to idle.
      assertEquals(0, wnd.getCurrent_state());
   }

   @Test
   public void pauseResumeAndStopWhilePlaying() throws Exception
   {
      put(wnd, key(TIEmulator84Key.ONE), new EmulatorDelay(), new EmulatorDelay(), key(TIEmulator84Key.TWO));
      click(wnd.it_fast);
      int before = history();
      click(wnd.it_playpause);
      // Pressing Play again during playback pauses it and gives editing back to the user.
      AppTestSupport.until("the first key played", () -> history() == before + 1);
      click(wnd.it_playpause);
      assertFalse(wnd.isSomeScriptPlaying());
      assertTrue("editing is given back", form.it_cut.isEnabled());
      // The script stays paused for 1.3 s; after resuming it is stopped at once, and the history
      // shows TWO never played.
      Thread.sleep(1300);
      click(wnd.it_playpause);
      assertTrue(wnd.isSomeScriptPlaying());
      click(wnd.it_stop);
      waitIdle(wnd);
      assertEquals("stopped before the last key", before + 1, history());
   }

   @Test
   public void eachInsertedPointDoesItsPartDuringPlayback() throws Exception
   {
      EmulatorTextPoint note = new EmulatorTextPoint();
      // The text holds a character that HTML escapes, and the status label shows it as a&lt;b.
      note.setText("a<b");
      put(wnd, new EmulatorPause(), note, new EmulatorDelay(), new EmulatorGoToHome());
      click(wnd.it_fast);
      int before = history();
      click(wnd.it_playpause);
      // The pause holds the playing script until Play is pressed again.
      AppTestSupport.until("paused", () -> !wnd.isSomeScriptPlaying() && wnd.it_step.isEnabled());
      assertEquals(2, wnd.getCurrent_state());
      long start = System.currentTimeMillis();
      click(wnd.it_playpause);
      waitIdle(wnd);
      assertEquals("<html>a&lt;b</html>", wnd.m_statusLabel.getText());
      // The delay plays only after the resume, so the time from the resume covers at least the
      // default delay.
      assertTrue(System.currentTimeMillis() - start >= EmulatorDelay.DEFAULT_DELAY);
      // Go to home presses QUIT (2nd MODE), then CLEAR.
      assertEquals(before + 3, history());
   }

   @Test
   public void aSecondScriptCannotPlayWhileTheFirstRecords() throws Exception
   {
      // While the first tab records, the second tab's Play is disabled, and calling
      // playPauseScript directly still leaves that tab idle.
      ScriptEditorWnd other = newScript();
      try
      {
         put(other, key(TIEmulator84Key.NINE));
         click(wnd.it_record);
         assertFalse(other.it_playpause.isEnabled());
         AppTestSupport.onEdt(() -> other.playPauseScript());
         assertEquals(0, other.getCurrent_state());
      }
      finally
      {
         close(other);
      }
      click(wnd.it_stop);
      assertTrue(wnd.it_playpause.isEnabled());
   }
}
