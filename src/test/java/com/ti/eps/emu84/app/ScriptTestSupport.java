package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.form;
import static com.ti.eps.emu84.app.AppTestSupport.onEdt;

import com.ti.eps.emu.TIEmulator84Key;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/** Opens, fills, reads and closes script tabs of the program's main form. */
final class ScriptTestSupport
{
   static EmuScriptElementKey key(TIEmulator84Key k)
   {
      return new EmuScriptElementKey(k);
   }

   /** File, New Script: the new tab is the selected one. */
   static ScriptEditorWnd newScript() throws Exception
   {
      onEdt(() -> ApplicationMainForm.newscriptAction.action(null));
      return (ScriptEditorWnd) form().getTabbedPane().getSelectedComponent();
   }

   /** Stops the script and closes its tab without the save prompt. */
   static void close(ScriptEditorWnd wnd) throws Exception
   {
      ApplicationMainForm form = form();
      onEdt(() -> {
         wnd.stop();
         wnd.getScriptEditor().setDirty(false);
         int index = form.getTabbedPane().indexOfComponent(wnd);
         if (index >= 0) form.closeScript(index);
      });
      AppTestSupport.until("closed", () -> wnd.getCurrent_state() == 0);
   }

   static void click(AbstractButton item) throws Exception
   {
      onEdt(() -> item.doClick());
   }

   /** Inserts the elements at the caret, as the insert actions and recording do. */
   static void put(ScriptEditorWnd wnd, IEmuScriptElement... elements) throws Exception
   {
      onEdt(() -> {
         for (IEmuScriptElement e : elements)
         {
            wnd.getScriptEditor().insertIcon(EmuFactory.createTIScriptIcon(e), true);
         }
      });
   }

   static int history() throws Exception
   {
      AppTestSupport.waitForEdt();
      return form().getKeyPressHistoryPanel().getDocument().getLength();
   }

   /** The panel's content: per icon its name, data and xcount when repeated; 'c' per character. */
   static List<String> content(ScriptEditorPanel panel) throws Exception
   {
      List<String> out = new ArrayList<String>();
      onEdt(() -> {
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

   /** Waits until the script has stopped playing and the main form has set it idle. */
   static void waitIdle(ScriptEditorWnd wnd) throws Exception
   {
      AppTestSupport.until("idle", () -> wnd.getCurrent_state() == 0 && !wnd.it_stop.isEnabled());
   }
}
