package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class MainWindowExitTest
{
   private static File stateFile()
   {
      return new File(UserPropertyManagement.getUserDataPath(), "current.84state");
   }

   /** Runs r on the event dispatch thread; it must end in System.exit. */
   @SuppressWarnings("removal")
   private static void exits(Runnable r) throws Exception
   {
      AppTestSupport.trapExit();
      try
      {
         AppTestSupport.onEdt(r);
      } catch (InvocationTargetException e)
      {
         if (e.getCause() instanceof AppTestSupport.ExitTrapped)
         {
            return;
         }
         throw e;
      } finally
      {
         // the test run itself ends with System.exit
         System.setSecurityManager(null);
      }
      throw new AssertionError("no exit");
   }

   @Test
   public void exitWritesTheSettingsAndStateAndTheNextStartRestoresThem() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      MultiScreenView view = form.getMultiScreenView();
      String oldColor = SkinsConfig.getCurrentColor();
      String oldSlot = view.getViewIdentity(1);
      String color = "Pink".equals(oldColor) ? "Blue" : "Pink";
      String slot = "View3.Window".equals(oldSlot) ? "View3.StatPlot" : "View3.Window";
      form.getEmuPane().setFaceColor(color);
      view.setViewIdentity(slot, 1, false);
      form.getEmuPane().pushKeyDown(TIEmulator84Key.FIVE);
      form.getEmuPane().releaseKey(TIEmulator84Key.FIVE);
      stateFile().delete();
      try
      {
         exits(() -> ApplicationMainForm.exitAction.actionPerformed(null));

         assertEquals(color, UserPropertyManagement.getUserProperty("CalcFaceColor"));
         assertEquals(slot, UserPropertyManagement.getUserProperty(ApplicationMainForm.VIEW_2));
         assertEquals("true", UserPropertyManagement.getUserProperty(ApplicationMainForm.VIEWCUBED_SHOW));
         assertEquals(Integer.toString(ApplicationMainForm.m_mainFrame.getWidth()),
               UserPropertyManagement.getUserProperty("Window.Width"));
         assertTrue(stateFile().isFile());

         // the next start: a new emulator pane restores the saved state and shows the colour
         TIEmulator84 live = EmuPane.s_emu;
         try
         {
            EmuPane_84SVG next = new EmuPane_84SVG(form, ApplicationMainForm.SMALL,
                  UserPropertyManagement.getUserProperty("CalcFaceColor"), form.m_ColorsGui.getValidColorsArray());
            assertTrue(FileJobsSupport.same(live.getScreen(), next.GetScreen()));
            assertEquals(color, MainWindowKeysTest.find(next, EmuSVGCanvas.class, new ArrayList<EmuSVGCanvas>())
                  .get(0).getFaceColor());
         } finally
         {
            EmuPane.s_emu = live;
         }
      } finally
      {
         form.getEmuPane().setFaceColor(oldColor);
         view.setViewIdentity(oldSlot, 1, false);
      }
   }

   @Test
   public void closingTheWindowSavesTheStateToo() throws Exception
   {
      AppTestSupport.form();
      stateFile().delete();
      exits(() -> ApplicationMainForm.m_mainFrame.dispatchEvent(new WindowEvent(ApplicationMainForm.m_mainFrame,
            WindowEvent.WINDOW_CLOSING)));
      assertTrue(stateFile().isFile());
   }

   @Test
   public void anUnreadableStateStartsLikeAMissingOne() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      TIEmulator84 live = EmuPane.s_emu;
      Files.write(stateFile().toPath(), "not a state".getBytes());
      try
      {
         BufferedImage fromBad = new EmuPane_84SVG(form, ApplicationMainForm.SMALL, "Silver", null).GetScreen();
         stateFile().delete();
         BufferedImage fromNone = new EmuPane_84SVG(form, ApplicationMainForm.SMALL, "Silver", null).GetScreen();
         assertTrue(FileJobsSupport.same(fromNone, fromBad));
      } finally
      {
         EmuPane.s_emu = live;
      }
   }
}
