package com.ti.eps.emu84.app;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Small helpers shared by the application classes.
 */
public class Utils
{
   // to prevent instantiation
   private Utils()
   {
   }

   /**
    * Loads the image /resources/images/<fileName> from the class path. Returns null when it is
    * missing.
    */
   public static ImageIcon createImageIcon(String fileName)
   {
      URL url = Utils.class.getResource(ResourceManagement.IMAGE_PATH + fileName);
      if (null == url)
      {
         return null;
      }
      return new ImageIcon(url);
   }

   /**
    * Shows the exception to the user in a modal error dialog titled with the application name.
    * A message that names an "Error." resource key shows that text, any other its own message.
    */
   public static void showError(Exception e, Component parent)
   {
      String msg = e.getMessage();
      if (null == msg)
      {
         msg = e.toString();
      }
      else
      {
         msg = ResourceManagement.getResources().getString("Error." + msg, msg);
      }
      JOptionPane.showMessageDialog(parent, msg, ResourceManagement.getResources().getString("AppName"),
            JOptionPane.ERROR_MESSAGE);
   }
}
