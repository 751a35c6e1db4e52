package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** Opens, fills, reads and closes script tabs of the shared main form. */
final class ScriptTestSupport
{
   static EmuScriptElementKey key(TIEmulator84Key k)
   {
      return new EmuScriptElementKey(k);
   }

   /** File, New Script: the new tab is the selected one. */
   static ScriptEditorWnd newScript() throws Exception
   {
      AppTestSupport.onEdt(() -> ApplicationMainForm.newscriptAction.action(null));
      return (ScriptEditorWnd) AppTestSupport.form().getTabbedPane().getSelectedComponent();
   }

   /** Stops the script and closes its tab without the save prompt. */
   static void close(ScriptEditorWnd wnd) throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      AppTestSupport.onEdt(() -> {
         wnd.stop();
         wnd.getScriptEditor().setDirty(false);
         int index = form.getTabbedPane().indexOfComponent(wnd);
         if (index >= 0) form.closeScript(index);
      });
      waitFor(() -> wnd.getCurrent_state() == 0);
   }

   static void click(AbstractButton item) throws Exception
   {
      AppTestSupport.onEdt(() -> item.doClick());
   }

   /** Inserts the elements at the caret, as the insert actions and recording do. */
   static void put(ScriptEditorWnd wnd, IEmuScriptElement... elements) throws Exception
   {
      AppTestSupport.onEdt(() -> {
         for (IEmuScriptElement e : elements)
         {
            wnd.getScriptEditor().insertIcon(EmuFactory.createTIScriptIcon(e), true);
         }
      });
   }

   /** Presses the keys on the calculator as the face does. */
   static void press(TIEmulatorKey... keys) throws Exception
   {
      for (TIEmulatorKey k : keys)
      {
         AppTestSupport.form().getEmuPane().pushKeyDown(k);
         AppTestSupport.form().getEmuPane().releaseKey(k);
      }
      AppTestSupport.waitForEdt();
   }

   static int history() throws Exception
   {
      AppTestSupport.waitForEdt();
      return AppTestSupport.form().getKeyPressHistoryPanel().getDocument().getLength();
   }

   /** The panel's content: per icon its name, data and xcount when repeated; 'c' per character. */
   static List<String> content(ScriptEditorPanel panel) throws Exception
   {
      List<String> out = new ArrayList<String>();
      AppTestSupport.onEdt(() -> {
         StyledDocument doc = panel.getStyledDocument();
         for (int i = 0; i < doc.getLength(); i++)
         {
            Object o = StyleConstants.getIcon(doc.getCharacterElement(i).getAttributes());
            if (!(o instanceof TIScriptIcon))
            {
               out.add("'" + panel.getText().charAt(i) + "'");
               continue;
            }
            TIScriptIcon icon = (TIScriptIcon) o;
            IEmuScriptElement e = icon.getScriptElement();
            String s = e.getName();
            if (e instanceof EmuScriptElementKey && ((EmuScriptElementKey) e).getDuration() > 0)
               s += "/" + ((EmuScriptElementKey) e).getDuration();
            if (e instanceof EmulatorDelay) s += "/" + ((EmulatorDelay) e).getDelay();
            if (e instanceof EmulatorTextPoint) s += "/" + ((EmulatorTextPoint) e).getText();
            if (icon.getRepeatCount() != 1) s += " x" + icon.getRepeatCount();
            out.add(s);
         }
      });
      return out;
   }

   /** Waits up to ten seconds for the condition, then for the events it queued. */
   static void waitFor(Callable<Boolean> condition) throws Exception
   {
      long end = System.currentTimeMillis() + 10000;
      while (!condition.call())
      {
         if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
         Thread.sleep(20);
      }
      AppTestSupport.waitForEdt();
   }

   /** Waits until the script has stopped playing and the main form has set it idle. */
   static void waitIdle(ScriptEditorWnd wnd) throws Exception
   {
      waitFor(() -> wnd.getCurrent_state() == 0 && !wnd.it_stop.isEnabled());
   }
}
