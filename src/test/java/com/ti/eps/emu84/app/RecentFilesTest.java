/*
 * Checks the recent-file entries of the File menu: saving a state adds a numbered entry, clicking
 * the entry reopens the state, and a deleted file is reported and dropped. saveState saves through
 * the form's save action and waits for the entry to appear. menuItem finds an entry by its label
 * pattern and its tooltip path. Clicks are posted with invokeLater, and the dialogs they raise are
 * answered in advance with answer.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecentFilesTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private final ApplicationMainForm form = form();

   /**
    * The constructor exists so the checked exception of the form field's initializer can be
    * declared.
    */
   public RecentFilesTest() throws Exception
   {
   }

   private File saveState(String name) throws Exception
   {
      File f = new File(tmp.getRoot(), name);
      onEdt(() -> ApplicationMainForm.saveEmulatorStateToFileAction.action(f));
      // The menu is updated after the save, so the entry is polled for.
      until("listed in the File menu", () -> menuItem(f) != null);
      return f;
   }

   /** The File menu's recent entry for f, or null; entries read "n name" with n from 1, the path as tooltip. */
   private JMenuItem menuItem(File f)
   {
      // Menu 0 of the bar is the File menu.
      JMenu file = form.getMainFrame().getJMenuBar().getMenu(0);
      // the form rebuilds the entries holding its own lock
      synchronized (form)
      {
         for (int i = 0; i < file.getItemCount(); i++)
         {
            JMenuItem mi = file.getItem(i);
            // The label must be a number from 1, a space and the file name with its dots escaped
            // for the regex, as in "1 recent.84state". The tooltip must be the absolute path, so a
            // file of the same name in another folder does not match.
            if (mi != null && mi.getText().matches("[1-9]\\d* " + f.getName().replace(".", "\\."))
                  && f.getAbsolutePath().equals(mi.getToolTipText()))
            {
               return mi;
            }
         }
      }
      return null;
   }

   @Test
   public void aSavedStateIsNumberedInTheFileMenuAndReopensFromIt() throws Exception
   {
      press(TIEmulator84Key.EIGHT);
      // The screen after EIGHT is what the saved state must bring back.
      BufferedImage saved = form.getEmuPane().GetScreen();
      File f = saveState("recent.84state");
      JMenuItem item = menuItem(f);
      assertEquals("1 recent.84state", item.getText());

      // NINE changes the screen, so the reopen can be seen.
      press(TIEmulator84Key.NINE);
      // Answers the expected prompt with No, so the current state is not saved before reopening.
      answer(null, text("Prompt.No"));
      SwingUtilities.invokeLater(item::doClick);
      until("reopened", () -> same(saved, form.getEmuPane().GetScreen()));
   }

   @Test
   public void aDeletedRecentFileIsReportedAndDropped() throws Exception
   {
      File f = saveState("gone.84state");
      JMenuItem item = menuItem(f);
      // The entry stays in the menu until it is clicked.
      f.delete();

      CompletableFuture<String> msg = answer(null, "OK");
      SwingUtilities.invokeLater(item::doClick);
      // The message is compared after trimming, against the file-not-found text formatted with the
      // file name.
      assertEquals(MessageFormat.format(text("Error.FileNotFoundII"), f.getName()), msg.get(10, TimeUnit.SECONDS).trim());
      until("dropped from the menu", () -> menuItem(f) == null);
   }
}
