package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Builds the main form once per test run, the way createAndShowGUI joins it (without the splash), and helps tests
 * answer the modal dialogs the program shows. The surefire configuration points user.home at target/test-home.
 */
public final class AppTestSupport
{
   private static ApplicationMainForm form;

   private AppTestSupport()
   {
   }

   public static synchronized ApplicationMainForm form() throws Exception
   {
      if (form == null)
      {
         FixFrame mainFrame = new FixFrame("");
         form = new ApplicationMainForm(mainFrame);
         form.setAppTitle();
         mainFrame.setVisible(true);
         mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
         waitForEdt();
      }
      return form;
   }

   /** Runs r on the event dispatch thread and waits for it. */
   public static void onEdt(Runnable r) throws Exception
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         r.run();
      }
      else
      {
         SwingUtilities.invokeAndWait(r);
      }
   }

   /** Waits until every event queued so far has been handled. */
   public static void waitForEdt() throws Exception
   {
      onEdt(new Runnable()
      {
         public void run()
         {
         }
      });
   }

   /**
    * Starts a thread that waits for the next showing modal dialog and clicks its button with the given text. The
    * returned thread ends once it has clicked, or after ten seconds.
    */
   public static Thread answerDialog(final String buttonText)
   {
      Thread t = new Thread(new Runnable()
      {
         public void run()
         {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end)
            {
               for (Window w : Window.getWindows())
               {
                  if (w instanceof Dialog && w.isShowing())
                  {
                     final AbstractButton b = findButton(w, buttonText);
                     if (b != null)
                     {
                        // A click before the dialog has finished showing can be reset by the option
                        // pane, so the click waits a little and is repeated while the dialog stays.
                        for (int i = 0; (i < 5) && w.isShowing(); i++)
                        {
                           pause(200);
                           SwingUtilities.invokeLater(new Runnable()
                           {
                              public void run()
                              {
                                 b.doClick();
                              }
                           });
                           pause(300);
                        }
                        return;
                     }
                  }
               }
               pause(50);
            }
         }
      });
      t.setDaemon(true);
      t.start();
      return t;
   }

   private static void pause(long ms)
   {
      try
      {
         Thread.sleep(ms);
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   private static AbstractButton findButton(Container c, String text)
   {
      for (Component child : c.getComponents())
      {
         if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
         {
            return (AbstractButton) child;
         }
         if (child instanceof Container)
         {
            AbstractButton b = findButton((Container) child, text);
            if (b != null)
            {
               return b;
            }
         }
      }
      return null;
   }

   /** Thrown instead of exiting while {@link #trapExit} is in force. */
   public static class ExitTrapped extends SecurityException
   {
      private static final long serialVersionUID = 1L;
   }

   /** From now on System.exit called by the program throws ExitTrapped instead of ending the test run. */
   @SuppressWarnings("removal")
   public static void trapExit()
   {
      System.setSecurityManager(new SecurityManager()
      {
         public void checkPermission(Permission perm)
         {
         }

         public void checkExit(int status)
         {
            // Only the program's own exit is trapped; the test runner still ends its JVM.
            for (StackTraceElement e : new Throwable().getStackTrace())
            {
               if (e.getClassName().startsWith("com.ti.eps.emu84."))
               {
                  throw new ExitTrapped();
               }
            }
         }
      });
   }
}
