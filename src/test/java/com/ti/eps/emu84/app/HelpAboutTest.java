/*
 * Checks that the Help menu item and Help.main each hand the shipped help page to the viewer
 * command, and that About shows the application name, version and unactivated licence. The help
 * test writes a shell script named as the viewer command into target/test-bin and reads back what
 * it wrote.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class HelpAboutTest
{
   /**
    * The viewer command is found on PATH, whose first folder (set in the surefire configuration) gets a script of the
    * command's name that writes down its arguments, one per line after their count.
    */
   @Test
   public void helpAndHelpMainHandTheShippedPageToTheViewerCommand() throws Exception
   {
      File bin = new File("target/test-bin").getAbsoluteFile();
      File args = new File(bin, "args");
      File viewer = new File(bin, text("OpenHelp.Execute.Command"));
      bin.mkdirs();
      // The script writes the argument count and then each argument on its own line, so a single
      // page argument gives 1 followed by the path.
      Files.write(viewer.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$#\" \"$@\" > '" + args + "'\n").getBytes());
      viewer.setExecutable(true);
      // The expected page is the canonical working folder followed by the Help.Filepath text.
      String page = new File(".").getCanonicalPath() + text("Help.Filepath");
      // The page must exist and hold HTML before the viewer is tried.
      assertTrue(new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.UTF_8).contains("<html"));

      ApplicationMainForm form = form();
      for (Runnable start : new Runnable[] { () -> form.it_help.doClick(), () -> Help.main(new String[0]) })
      {
         // Deleted before each start, so the wait sees only this round's arguments.
         args.delete();
         onEdt(start);
         until("the viewer got the page", () -> ("1\n" + page + "\n").equals(args.isFile()
               ? new String(Files.readAllBytes(args.toPath()), StandardCharsets.UTF_8) : ""));
      }
   }

   @Test
   public void aboutShowsTheNameVersionAndLicence() throws Exception
   {
      ApplicationMainForm form = form();
      // Close ends the dialog, and the future gives its label texts one per line.
      CompletableFuture<String> shown = answer(null, text("Prompt.Close"));
      SwingUtilities.invokeLater(() -> form.it_about.doClick());
      List<String> texts = Arrays.asList(shown.get(10, TimeUnit.SECONDS).split("\n"));
      assertTrue(texts.contains(text("AppName")));
      // The version must follow a space somewhere in the label texts.
      assertTrue(texts.toString(), texts.toString().contains(" " + ProductConfig.getVersionString()));
      assertTrue(texts.contains(text("About.License.NotActivated")));
   }
}
