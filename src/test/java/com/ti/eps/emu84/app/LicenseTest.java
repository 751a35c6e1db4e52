/*
 * Checks the unactivated licence: the window title, the Help menu's three entries, and that
 * activating with a code or cancelling leaves it unactivated. activate opens Help > Activation on
 * the event thread and answers its input dialog, returning the prompt the dialog showed.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu84.app.action.ActivationAction;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LicenseTest
{
   private static String notActivatedTitle()
   {
      // The title is the application name with the not-activated text appended directly.
      return text("AppName") + text("License.Title.NotActivated");
   }

   /** The texts of the Help menu's entries. */
   private static List<String> helpMenu(ApplicationMainForm form)
   {
      // Menu text is trimmed, so padding around the Help label does not stop the match.
      JMenu help = find(form.getMainFrame().getJMenuBar(), JMenu.class,
            m -> text("MainMenuBar.Help.Name").equals(m.getText().trim())).get(0);
      return find(help, JMenuItem.class, i -> true).stream().map(JMenuItem::getText).collect(Collectors.toList());
   }

   /** Help > Activation, entering code in the input dialog (null: Cancel); returns the prompt shown. */
   private static String activate(String code) throws Exception
   {
      // The code is typed into the dialog's first text field before OK is clicked; with null,
      // nothing is typed and Cancel is clicked.
      CompletableFuture<String> prompt = answer(code, code == null ? "Cancel" : "OK");
      // invokeLater keeps the test thread free to answer the dialog the click opens.
      SwingUtilities.invokeLater(() -> ApplicationMainForm.it_activation.doClick());
      return prompt.get(10, TimeUnit.SECONDS);
   }

   @Test
   public void theTitleAndHelpMenuShowTheUnactivatedLicence() throws Exception
   {
      ApplicationMainForm form = form();
      assertEquals(notActivatedTitle(), form.getMainFrame().getTitle());
      assertTrue(ApplicationMainForm.it_activation.isEnabled());
      // No subscription menu: only Help, Activation and About.
      assertEquals(List.of(text("Action.Help.Name"), text("Action.Activation.Name"), text("Action.About.Name")),
            helpMenu(form));
   }

   @Test
   public void activationWithACodeEndsInTheRefusal() throws Exception
   {
      ApplicationMainForm form = form();
      assertEquals(text("Activation.Prompt"), activate("ABCD-1234-EFGH-5678"));
      // The refusal shows in a second dialog, answered with OK.
      assertEquals(text("Activation.Refused"), answer(null, "OK").get(10, TimeUnit.SECONDS));

      assertFalse(form.getLicense().isPaidVersion());
      assertFalse(ActivationAction.isAfterActivation());
      assertEquals(notActivatedTitle(), form.getMainFrame().getTitle());
      assertTrue(ApplicationMainForm.it_activation.isEnabled());
      // A refused code adds no entry to the Help menu.
      assertEquals(3, helpMenu(form).size());
   }

   @Test
   public void cancellingTheActivationShowsNoRefusal() throws Exception
   {
      ApplicationMainForm form = form();
      activate(null);
      // Lets any events queued by the cancel run before the windows are checked.
      waitForEdt();
      for (Window w : Window.getWindows())
      {
         // No showing window may hold an option pane, so no refusal was shown.
         assertTrue(!w.isShowing() || find(w, JOptionPane.class, p -> true).isEmpty());
      }
      assertFalse(form.getLicense().isPaidVersion());
      assertEquals(notActivatedTitle(), form.getMainFrame().getTitle());
   }
}
