package com.ti.eps.emu84.app;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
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

   /** Clicks buttonText in the next showing option pane; the message is set once the pane is answered. */
   public static AtomicReference<String> answer(final String buttonText)
   {
      final AtomicReference<String> message = new AtomicReference<String>();
      watch(w -> {
         JOptionPane pane = find(w, JOptionPane.class);
         AbstractButton b = pane == null ? null : button(pane, buttonText);
         if (b != null)
         {
            SwingUtilities.invokeLater(() -> {
               b.doClick();
               message.set(String.valueOf(pane.getMessage()));
            });
         }
         return b != null;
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
    * For ten seconds at most, offers each window showing for a round already to done until it has handled one (a
    * JOptionPane clicked before its dialog's shown event would forget the answer).
    */
   private static void watch(final Predicate<Window> done)
   {
      Thread t = new Thread(() -> {
         long end = System.currentTimeMillis() + 10000;
         List<Window> seen = new ArrayList<Window>();
         while (System.currentTimeMillis() < end)
         {
            List<Window> now = new ArrayList<Window>();
            for (Window w : Window.getWindows())
            {
               if (w.isShowing() && seen.contains(w) && done.test(w))
               {
                  return;
               }
               if (w.isShowing())
               {
                  now.add(w);
               }
            }
            seen = now;
            try
            {
               Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
               return;
            }
         }
      });
      t.setDaemon(true);
      t.start();
   }
}
