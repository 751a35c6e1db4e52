package com.ti.eps.emu84.app;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Gives a component the keyboard focus when its window first shows, or at once if the window is
 * already showing. Safe to call from any thread.
 */
public class InitialFocusSetter
{
   // to prevent instantiation
   private InitialFocusSetter()
   {
   }

   public static void setInitialFocus(final Window w, final Component c)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            if (w.isShowing())
            {
               c.requestFocusInWindow();
               return;
            }
            w.addWindowListener(new WindowAdapter()
            {
               public void windowOpened(WindowEvent e)
               {
                  w.removeWindowListener(this);
                  c.requestFocusInWindow();
               }
            });
         }
      });
   }
}
