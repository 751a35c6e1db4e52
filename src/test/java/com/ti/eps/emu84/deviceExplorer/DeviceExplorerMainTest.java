/*
 * Starts the device explorer's own test harness through its main method, launches the explorer
 * from the harness frame and checks what it shows for the default calculator state. harness()
 * finds that frame among the showing windows by its title and returns null until it appears.
 * Clicks run on the event thread while the test thread polls with until.
 */
package com.ti.eps.emu84.deviceExplorer;

import static com.ti.eps.emu84.app.AppTestSupport.button;
import static com.ti.eps.emu84.app.AppTestSupport.find;
import static com.ti.eps.emu84.app.AppTestSupport.showing;
import static com.ti.eps.emu84.app.AppTestSupport.text;
import static com.ti.eps.emu84.app.AppTestSupport.until;
import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DeviceExplorerMainTest
{
   private static Frame harness()
   {
      for (Window w : Window.getWindows())
      {
         if (w instanceof Frame && w.isShowing() && "DeviceFileView Test".equals(((Frame) w).getTitle()))
         {
            return (Frame) w;
         }
      }
      return null;
   }

   @Test
   public void theHarnessOpensTheExplorerOnTheDefaultCalculator() throws Exception
   {
      DeviceExplorer.main(new String[0]);
      until("the harness frame shows", () -> harness() != null);
      Frame frame = harness();
      try
      {
         SwingUtilities.invokeLater(() -> button(frame, "Launch Device Explorer").doClick());
         until("the explorer has listed the files", () -> {
            DeviceExplorer d = showing(DeviceExplorer.class);
            // The save button being enabled is used as the sign that the listing has finished.
            return d != null && button(d, text("DeviceExplorer.saveSelectedItems")).isEnabled();
         });
         DeviceExplorer d = showing(DeviceExplorer.class);
         assertEquals(text("DeviceExplorer.deviceContents"), find(d, JLabel.class, l -> true).get(0).getText());
         // The default state holds no calculator files.
         assertEquals(0, find(d, JTable.class, t -> true).get(0).getRowCount());
         SwingUtilities.invokeLater(() -> button(d, text("Prompt.Close")).doClick());
         until("the explorer is closed", () -> showing(DeviceExplorer.class) == null);
      }
      finally
      {
         // The frame is disposed on the event thread even if an assertion fails, so no harness
         // window is left for later tests.
         SwingUtilities.invokeAndWait(frame::dispose);
      }
   }
}
