/*
 * Checks that exiting saves the user settings and the calculator state, and that a new emulator
 * pane reads the state file back. The first test changes the face colour and the second View3 slot
 * and presses a key. It then runs the exit action inside exits and reads the saved properties and
 * the state file. The second test writes bytes that are not a state into the same file and
 * compares the screen started from it with one started without the file. Both tests put the shared
 * static emulator and any changed settings back in finally blocks, so later tests keep the same
 * running calculator.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.skins.SkinsConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MainWindowExitTest
{
   /**
    * The state file that exiting writes and a new emulator pane reads, kept in the user data
    * folder.
    */
   private static File stateFile()
   {
      return new File(UserPropertyManagement.getUserDataPath(), "current.84state");
   }

   @Test
   public void exitWritesTheSettingsAndStateAndTheNextStartRestoresThem() throws Exception
   {
      ApplicationMainForm form = form();
      MultiScreenView view = form.getMultiScreenView();
      String oldColor = SkinsConfig.getCurrentColor();
      String oldSlot = view.getViewIdentity(1);
      // Each new value is chosen to differ from the current one, so a matching property after exit
      // proves it was written and not left over.
      String color = "Pink".equals(oldColor) ? "Blue" : "Pink";
      String slot = "View3.Window".equals(oldSlot) ? "View3.StatPlot" : "View3.Window";
      form.getEmuPane().setFaceColor(color);
      view.setViewIdentity(slot, 1, false);
      press(TIEmulator84Key.FIVE);
      // Deleting the file first means that finding it after exit proves the exit wrote it.
      stateFile().delete();
      try
      {
         assertTrue(exits(() -> ApplicationMainForm.exitAction.actionPerformed(null)));

         assertEquals(color, UserPropertyManagement.getUserProperty("CalcFaceColor"));
         // The second slot, index 1, is stored under the VIEW_2 key.
         assertEquals(slot, UserPropertyManagement.getUserProperty(ApplicationMainForm.VIEW_2));
         assertEquals("true", UserPropertyManagement.getUserProperty(ApplicationMainForm.VIEWCUBED_SHOW));
         assertEquals(Integer.toString(ApplicationMainForm.m_mainFrame.getWidth()),
               UserPropertyManagement.getUserProperty("Window.Width"));
         assertTrue(stateFile().isFile());

         // the next start: a new emulator pane restores the saved state
         TIEmulator84 live = EmuPane.s_emu;
         try
         {
            EmuPane_84SVG next = new EmuPane_84SVG(form, ApplicationMainForm.SMALL, color,
                  form.m_ColorsGui.getValidColorsArray());
            // The new pane's screen must match the live one, which shows the FIVE pressed before
            // exit.
            assertTrue(same(live.getScreen(), next.GetScreen()));
         }
         finally
         {
            // Building a new pane can replace the static emulator; restoring live keeps the form
            // on the calculator it started with.
            EmuPane.s_emu = live;
         }
      }
      finally
      {
         // Puts the colour and the slot back even when an assertion fails, because later tests
         // share the form.
         form.getEmuPane().setFaceColor(oldColor);
         view.setViewIdentity(oldSlot, 1, false);
      }
   }

   @Test
   public void anUnreadableStateStartsLikeAMissingOne() throws Exception
   {
      ApplicationMainForm form = form();
      TIEmulator84 live = EmuPane.s_emu;
      Files.write(stateFile().toPath(), "not a state".getBytes());
      try
      {
         BufferedImage fromBad = new EmuPane_84SVG(form, ApplicationMainForm.SMALL, "Silver", null).GetScreen();
         stateFile().delete();
         BufferedImage fromNone = new EmuPane_84SVG(form, ApplicationMainForm.SMALL, "Silver", null).GetScreen();
         // A bad file must give the same screen as a missing one, so a failed read falls back to a
         // fresh start.
         assertTrue(same(fromNone, fromBad));
      }
      finally
      {
         EmuPane.s_emu = live;
      }
   }
}
