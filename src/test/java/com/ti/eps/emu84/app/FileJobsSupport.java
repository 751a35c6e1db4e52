package com.ti.eps.emu84.app;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared by the state and calculator file tests: waiting for background work, answering an option pane while keeping
 * its message, choosing a file in the next file chooser.
 */
public final class FileJobsSupport
{
   private FileJobsSupport()
   {
   }

   public static String text(String key)
   {
      return ResourceManagement.getResources().getString(key);
   }

   /** Waits up to ten seconds for c (asked once per round), failing with what otherwise. */
   public static void until(String what, BooleanSupplier c) throws Exception
   {
      long end = System.currentTimeMillis() + 10000;
      boolean done;
      while (!(done = c.getAsBoolean()) && System.currentTimeMillis() < end)
      {
         Thread.sleep(50);
      }
      assertTrue(what, done);
      AppTestSupport.waitForEdt();
   }

   public static boolean same(BufferedImage a, BufferedImage b)
   {
      return Arrays.equals(pixels(a), pixels(b));
   }

   private static int[] pixels(BufferedImage i)
   {
      return i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth());
   }

   /** The first component under c that p takes, or null. */
   @SuppressWarnings("unchecked")
   public static <T extends Component> T find(Container c, Predicate<Component> p)
   {
      for (Component child : c.getComponents())
      {
         Component found = p.test(child) ? child : child instanceof Container ? find((Container) child, p) : null;
         if (found != null)
         {
            return (T) found;
         }
      }
      return null;
   }

   public static <T extends Component> T find(Container c, Class<T> type)
   {
      return find(c, type::isInstance);
   }

   public static AbstractButton button(Container c, String text)
   {
      return find(c, b -> b instanceof AbstractButton && text.equals(((AbstractButton) b).getText()));
   }

   /** The showing window of the given type, or null. */
   public static <T extends Window> T showing(Class<T> type)
   {
      for (Window w : Window.getWindows())
      {
         if (type.isInstance(w) && w.isShowing())
         {
            return type.cast(w);
         }
      }
      return null;
   }

   /**
    * Clicks buttonText in the next showing option pane, again if a click is lost; the message is set once the pane
    * has closed.
    */
   public static AtomicReference<String> answer(final String buttonText)
   {
      final AtomicReference<String> message = new AtomicReference<String>();
      watch(w -> {
         JOptionPane pane = find(w, JOptionPane.class);
         AbstractButton b = pane == null ? null : button(pane, buttonText);
         try
         {
            if (b != null)
            {
               SwingUtilities.invokeAndWait(b::doClick);
               Thread.sleep(100);
            }
         }
         catch (Exception e)
         {
            throw new RuntimeException(e);
         }
         if (b == null || w.isShowing())
         {
            return false;
         }
         message.set(String.valueOf(pane.getMessage()));
         return true;
      });
      return message;
   }

   /** Chooses f in the next file chooser shown, as a user typing its name and approving. */
   public static void choose(final File f)
   {
      watch(w -> {
         JFileChooser fc = find(w, JFileChooser.class);
         if (fc != null)
         {
            SwingUtilities.invokeLater(() -> {
               fc.setSelectedFile(f);
               fc.approveSelection();
            });
         }
         return fc != null;
      });
   }

   /**
    * For ten seconds at most, offers each window showing for 200 ms already to done until it has handled one (a
    * JOptionPane clicked before its dialog's shown event would forget the answer).
    */
   private static void watch(final Predicate<Window> done)
   {
      Thread t = new Thread(() -> {
         long end = System.currentTimeMillis() + 10000;
         Map<Window, Integer> seen = new HashMap<Window, Integer>();
         while (System.currentTimeMillis() < end)
         {
            for (Window w : Window.getWindows())
            {
               if (!w.isShowing())
               {
                  seen.remove(w);
               }
               else if (seen.merge(w, 1, Integer::sum) > 4 && done.test(w))
               {
                  return;
               }
            }
            try
            {
               Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
               return;
            }
         }
         System.err.println("FileJobsSupport: no window was handled within 10 s");
      });
      t.setDaemon(true);
      t.start();
   }
}
