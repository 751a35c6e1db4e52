package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu84.app.action.ActivationAction;
import com.ti.util.TIAppResources;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.Test;

public class LicenseTest
{
   private static final TIAppResources RES = ResourceManagement.getResources();

   private static String notActivatedTitle()
   {
      return RES.getString("AppName") + RES.getString("License.Title.NotActivated");
   }

   /** The texts of the Help menu's entries. */
   private static List<String> helpMenu(ApplicationMainForm form)
   {
      JMenuBar bar = form.getMainFrame().getJMenuBar();
      JMenu help = null;
      for (int i = 0; i < bar.getMenuCount(); i++)
      {
         if (RES.getString("MainMenuBar.Help.Name").equals(bar.getMenu(i).getText().trim()))
         {
            help = bar.getMenu(i);
         }
      }
      List<String> texts = new ArrayList<String>();
      for (Component c : help.getMenuComponents())
      {
         if (c instanceof JMenuItem)
         {
            texts.add(((JMenuItem) c).getText() + ((c instanceof JMenu) ? " >" : ""));
         }
      }
      return texts;
   }

   @Test
   public void theTitleAndHelpMenuShowTheUnactivatedLicence() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      assertEquals(notActivatedTitle(), form.getMainFrame().getTitle());
      assertTrue(ApplicationMainForm.it_activation.isEnabled());
      // No subscription menu: only Help, Activation and About.
      assertEquals("[" + RES.getString("Action.Help.Name") + ", " + RES.getString("Action.Activation.Name") + ", "
            + RES.getString("Action.About.Name") + "]", helpMenu(form).toString());
   }

   @Test
   public void activationWithACodeOrNoneEndsInTheRefusal() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      List<String> menu = helpMenu(form);
      for (String code : new String[] { "ABCD-1234-EFGH-5678", "" })
      {
         activate(code);
         JOptionPane refusal = ShownDialogs.waitForPane();
         assertEquals(RES.getString("Activation.Refused"), refusal.getMessage());
         ShownDialogs.answer(refusal, null, UIManager.getString("OptionPane.okButtonText"));

         assertFalse(form.getLicense().isPaidVersion());
         assertFalse(ActivationAction.isAfterActivation());
         assertEquals(notActivatedTitle(), form.getMainFrame().getTitle());
         assertTrue(ApplicationMainForm.it_activation.isEnabled());
         assertEquals(menu, helpMenu(form));
      }
   }

   @Test
   public void cancellingTheActivationShowsNoRefusal() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      activate(null);
      AppTestSupport.waitForEdt();
      for (Window w : Window.getWindows())
      {
         assertFalse(w.isShowing() && !ShownDialogs.find(w, JOptionPane.class).isEmpty());
      }
      assertFalse(form.getLicense().isPaidVersion());
      assertEquals(notActivatedTitle(), form.getMainFrame().getTitle());
   }

   @Test
   public void noActivationCodeMakesTheLicencePaid() throws Exception
   {
      License license = new License(AppTestSupport.form());
      for (String code : new String[] { "", " ", "0", "00000-00000-00000-00000", "TRIAL", "PAID", "true", "*",
            "' OR '1'='1", "\u0000", new String(new char[4096]).replace('\0', 'A') })
      {
         assertFalse(code, license.activate(code));
         assertFalse(code, license.isPaidVersion());
      }
      assertFalse(license.isPaidSubsriptionLicense());
      assertEquals(RES.getString("License.Title.NotActivated"), license.getAppTitle());
   }

   /** Help > Activation, entering code in the input dialog (null: Cancel). */
   private static void activate(String code) throws Exception
   {
      ShownDialogs.later(new Runnable()
      {
         public void run()
         {
            ApplicationMainForm.it_activation.doClick();
         }
      });
      JOptionPane input = ShownDialogs.waitForPane();
      assertEquals(RES.getString("Activation.Prompt"), input.getMessage());
      ShownDialogs.answer(input, code,
            UIManager.getString(code == null ? "OptionPane.cancelButtonText" : "OptionPane.okButtonText"));
   }
}
