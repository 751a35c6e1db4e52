/*
 * Switches the emulator's USB link on and off from one menu item. The connected flag records the
 * current state, and the item's name is swapped to match after each change. A connection
 * enumerates the USB streams, hands the first one to the emulator, and then disposes of the
 * enumerated array.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.link.TIUsbStream;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Connects the emulator to the first calculator found on USB, or disconnects it when connected.
 * The menu text follows: Action.ConnectToStream.Name to connect, .Disconnect.Name to disconnect.
 */
public class ConnectToStreamAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "ConnectToStream";

   protected ApplicationMainForm main = null;
   /**
    * Set after a connection is made and cleared after a disconnect; isConnected reports it.
    */
   protected boolean connected = false;

   public ConnectToStreamAction(JFrame parentFrame, ApplicationMainForm main)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.main = main;
   }

   public boolean isConnected()
   {
      return connected;
   }

   public void action(ActionEvent e)
   {
      if (connected)
      {
         // Passing null to the emulator breaks the link before the flag and the label go back to
         // the connect state.
         main.getEmuPane().getEmulator().ConnectToStream(null);
         connected = false;
         putValue(NAME, getActionResourceString("Name", ACTIONID));
         // Returns before enumerating, so a disconnect never touches USB.
         return;
      }
      TIUsbStream[] streams = TIUsbStream.enumerateStreams();
      // With no calculator found, the error is shown and connected stays false, so the next call
      // tries again.
      if (streams.length == 0)
      {
         JOptionPane.showMessageDialog(parentFrame, getAppResources().getString("Error.NoStreamFound"),
               getAppResources().getString("AppName"), JOptionPane.ERROR_MESSAGE);
      }
      else
      {
         // Only the first calculator found is connected.
         main.getEmuPane().getEmulator().ConnectToStream(streams[0]);
         connected = true;
         putValue(NAME, getActionResourceString("Disconnect.Name", ACTIONID));
      }
      // Runs after both the error case and a successful connection, releasing the whole enumerated
      // array.
      TIUsbStream.dispose(streams);
   }
}
