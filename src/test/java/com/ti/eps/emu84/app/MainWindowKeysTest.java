package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ti.eps.emu.TIEmulator84Key;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class MainWindowKeysTest
{
   private static boolean same(BufferedImage a, BufferedImage b)
   {
      for (int y = 0; y < a.getHeight(); y++)
      {
         for (int x = 0; x < a.getWidth(); x++)
         {
            if (a.getRGB(x, y) != b.getRGB(x, y))
            {
               return false;
            }
         }
      }
      return true;
   }

   @Test
   public void aFacePressChangesTheScreenAndAppendsToTheHistory() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      AppTestSupport.onEdt(new Runnable()
      {
         public void run()
         {
            form.clearKeypressHistory();
         }
      });
      BufferedImage before = form.getEmuPane().GetScreen();
      form.getEmuPane().pushKeyDown(TIEmulator84Key.SEVEN);
      form.getEmuPane().releaseKey(TIEmulator84Key.SEVEN);
      form.getEmuPane().pushKeyDown(TIEmulator84Key.SEVEN);
      form.getEmuPane().releaseKey(TIEmulator84Key.SEVEN);
      AppTestSupport.waitForEdt();

      assertFalse(same(before, form.getEmuPane().GetScreen()));
      // The repeated key merges into one icon.
      assertEquals(1, form.getKeyPressHistoryPanel().getDocument().getLength());
   }
}
