/*
 * Checks the main form's edit actions against the key press history: clear, select all, copy, and
 * copy as font. Before each test fillHistory selects the history tab, empties it and presses three
 * keys, so each test starts from a two-icon document. Actions run on the event thread with a null
 * event through run. Results are read back from the history panel's document and selection, or
 * from the clipboard the copy filled. The plain copy is read from the transfer handler's
 * clipboard, and copy as font from the system clipboard.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.Before;
import org.junit.Test;

public class MainWindowEditTest
{
   private ApplicationMainForm form;

   /** The history tab selected, holding EIGHT x2 and NINE. */
   @Before
   public void fillHistory() throws Exception
   {
      form = form();
      onEdt(() -> {
         form.getTabbedPane().setSelectedIndex(0);
         form.clearKeypressHistory();
      });
      press(TIEmulator84Key.EIGHT, TIEmulator84Key.EIGHT, TIEmulator84Key.NINE);
      // Three presses give a length of 2 because the two EIGHT presses merge into one icon with a
      // repeat count of 2.
      assertEquals(2, form.getKeyPressHistoryPanel().getDocument().getLength());
   }

   /**
    * Runs the action on the event thread with a null event; none of the actions fired here are
    * given one.
    */
   private static void run(final javax.swing.Action a) throws Exception
   {
      onEdt(() -> a.actionPerformed(null));
   }

   @Test
   public void clearEmptiesTheHistoryFromTheMenuAndTheButton() throws Exception
   {
      run(ApplicationMainForm.clearKeypressHistoryAction);
      assertEquals(0, form.getKeyPressHistoryPanel().getDocument().getLength());

      // Refills the history so the toolbar button also has something to clear.
      fillHistory();
      // The JButton is found by the same Action instance as the menu, so both paths run one
      // Action.
      AbstractButton button = MainWindowViewTest.item(ApplicationMainForm.m_mainFrame.getContentPane(),
            ApplicationMainForm.clearKeypressHistoryAction, JButton.class);
      onEdt(() -> button.doClick());
      assertEquals(0, form.getKeyPressHistoryPanel().getDocument().getLength());
   }

   @Test
   public void selectAllThenCopyPutsTheIconsOnTheClipboard() throws Exception
   {
      run(ApplicationMainForm.selectAllAction);
      assertEquals(0, form.getKeyPressHistoryPanel().getSelectionStart());
      // The selection spans the whole document, offsets 0 to 2, one position per icon.
      assertEquals(2, form.getKeyPressHistoryPanel().getSelectionEnd());

      run(ApplicationMainForm.copyAction);
      // The copy action writes to the transfer handler's clipboard, so that clipboard is read here
      // rather than the system one.
      Transferable t = form.getCurrentTransferHandler().getClipboard().getContents(null);
      // A JVM-local flavor for TIScriptIcon[], so the icon objects come back as that array class.
      DataFlavor icons = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\""
            + TIScriptIcon[].class.getName() + "\"");
      TIScriptIcon[] copied = (TIScriptIcon[]) t.getTransferData(icons);
      assertEquals(2, copied.length);
      // The first copied icon keeps the merged repeat count of the two EIGHT presses.
      assertEquals(2, copied[0].getRepeatCount());
      // The same icons are also offered under a serialized-object flavor named TIScriptIconArray.
      TIScriptIcon[] serial = (TIScriptIcon[]) t.getTransferData(new DataFlavor(TIScriptIcon[].class, "TIScriptIconArray"));
      assertEquals(2, serial[0].getRepeatCount());
      // The image flavor lays the icons side by side, so its width is the sum of the two icon
      // widths.
      Image row = (Image) t.getTransferData(DataFlavor.imageFlavor);
      assertEquals(copied[0].getIconWidth() + copied[1].getIconWidth(), row.getWidth(null));
   }

   @Test
   public void copyAsFontPutsKeyCharactersOnTheSystemClipboard() throws Exception
   {
      run(ApplicationMainForm.selectAllAction);
      // Copy as font works on the selection that select-all just made.
      run(ApplicationMainForm.copyAsFontAction);
      Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
      String html;
      // The HTML comes as a stream and is decoded as UTF-8.
      try (InputStream in = (InputStream) t.getTransferData(new DataFlavor("text/html; class=java.io.InputStream")))
      {
         html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      // Each key appears as an HTML numeric character reference of its key code; the merged EIGHT
      // is written twice, then NINE follows.
      String eight = "&#" + TIEmulator84Key.EIGHT.getKeyCode() + ";";
      assertTrue(html, html.contains(eight + eight + "&#" + TIEmulator84Key.NINE.getKeyCode() + ";"));
      // The plain text flavor carries the very same HTML string.
      assertEquals(html, t.getTransferData(DataFlavor.stringFlavor));
   }
}
