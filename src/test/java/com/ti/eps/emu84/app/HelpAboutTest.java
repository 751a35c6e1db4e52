package com.ti.eps.emu84.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu84.app.SDA.AboutDialog;
import com.ti.util.TIAppResources;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.Test;

public class HelpAboutTest
{
   @Test
   public void helpStartsTheViewerCommandOnTheShippedPage() throws Exception
   {
      TIAppResources res = ResourceManagement.getResources();
      // The page Help hands to the viewer: the working directory plus Help.Filepath, a plain page.
      File page = new File(new File(".").getCanonicalPath() + res.getString("Help.Filepath"));
      assertTrue(page.isFile());
      assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<html"));
      // The viewer command of the resources is a program on this system.
      String command = res.getString("OpenHelp.Execute.Command");
      boolean onPath = false;
      for (String dir : System.getenv("PATH").split(File.pathSeparator))
      {
         onPath |= new File(dir, command).canExecute();
      }
      assertTrue(command, onPath);

      // As HelpAction runs it: the viewer is started (it may find no browser here and end at once).
      Process p = Help.launchAndBrowse();
      assertNotNull(p);
      if (!p.waitFor(10, TimeUnit.SECONDS))
      {
         p.destroy();
      }
   }

   @Test
   public void aboutShowsTheNameVersionAndLicence() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      TIAppResources res = ResourceManagement.getResources();
      ShownDialogs.later(new Runnable()
      {
         public void run()
         {
            form.it_about.doClick();
         }
      });
      AboutDialog about = ShownDialogs.waitFor(AboutDialog.class, JLabel.class);
      List<String> texts = ShownDialogs.labels(about);
      ShownDialogs.answer(about, null, res.getString("Prompt.Close"));

      assertTrue(texts.contains(res.getString("AppName")));
      assertTrue(texts.toString(), texts.toString().contains(" " + ProductConfig.getVersionString()));
      assertTrue(texts.contains(res.getString("About.License.NotActivated")));
      assertFalse(about.isShowing());
   }
}
