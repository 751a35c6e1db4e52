package com.ti.eps.emu84.app;

import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulatorKey;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the program once per test JVM through ApplicationMainForm.main, with the Debug menu on, and helps tests
 * wait for it, find its components and answer its dialogs. The surefire configuration points user.home at
 * target/test-home and passes the start command's system properties.
 */
public final class AppTestSupport
{
   private AppTestSupport()
   {
   }

   /** The main form; the first call starts the program with args as its command line. */
   public static synchronized ApplicationMainForm form(String... args) throws Exception
   {
      if (ApplicationMainForm.getInstance() == null)
      {
         UserPropertyManagement.setUserProperty("debug", "true");
         ApplicationMainForm.main(args);
         long end = System.currentTimeMillis() + 30000;
         while (!(ApplicationMainForm.m_mainFrame != null && ApplicationMainForm.m_mainFrame.isShowing())
               && System.currentTimeMillis() < end)
         {
            Thread.sleep(50);
         }
         waitForEdt();
      }
      return ApplicationMainForm.getInstance();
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
      onEdt(() -> {
      });
   }

   /** Waits up to ten seconds for the condition, failing with what otherwise, then for the events it queued. */
   public static void until(String what, Callable<Boolean> condition) throws Exception
   {
      long end = System.currentTimeMillis() + 10000;
      boolean done;
      while (!(done = condition.call()) && System.currentTimeMillis() < end)
      {
         Thread.sleep(20);
      }
      assertTrue(what, done);
      waitForEdt();
   }

   public static String text(String key)
   {
      return ResourceManagement.getResources().getString(key);
   }

   /** Presses and releases each key on the calculator as the face does. */
   public static void press(TIEmulatorKey... keys) throws Exception
   {
      for (TIEmulatorKey k : keys)
      {
         form().getEmuPane().pushKeyDown(k);
         form().getEmuPane().releaseKey(k);
      }
      waitForEdt();
   }

   public static boolean same(BufferedImage a, BufferedImage b)
   {
      return Arrays.equals(pixels(a), pixels(b));
   }

   private static int[] pixels(BufferedImage i)
   {
      return i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth());
   }

   /** The components of type under c that p takes, depth first; a menu's items count as its children. */
   public static <T> List<T> find(Container c, Class<T> type, Predicate<T> p)
   {
      List<T> found = new ArrayList<T>();
      for (Component child : (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents())
      {
         if (type.isInstance(child) && p.test(type.cast(child)))
         {
            found.add(type.cast(child));
         }
         if (child instanceof Container)
         {
            found.addAll(find((Container) child, type, p));
         }
      }
      return found;
   }

   public static AbstractButton button(Container c, String text)
   {
      return find(c, AbstractButton.class, b -> text.equals(b.getText())).get(0);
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
    * Answers the next dialog that shows, as a user does: with no button, the file chooser chooses the file named
    * text; else text (unless null) is typed into the first text field and the button labelled button is clicked,
    * again if a click is lost. Completes, once the dialog has closed, with what it said: the option pane's message, the chooser's
    * starting folder, or else the texts of its labels, one per line.
    */
   public static CompletableFuture<String> answer(String text, String button)
   {
      CompletableFuture<String> said = new CompletableFuture<String>();
      Thread t = new Thread(() -> {
         long end = System.currentTimeMillis() + 10000;
         Map<Window, Integer> seen = new HashMap<Window, Integer>();
         while (!said.isDone() && System.currentTimeMillis() < end)
         {
            for (Window w : Window.getWindows())
            {
               // a dialog answered before it has finished showing would forget the answer
               if (!(w instanceof Dialog && w.isShowing()))
               {
                  seen.remove(w);
               }
               else if (seen.merge(w, 1, Integer::sum) > 4 && !said.isDone())
               {
                  answer(w, text, button, said);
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
         said.completeExceptionally(new AssertionError("no dialog with " + button + " was answered"));
      });
      t.setDaemon(true);
      t.start();
      return said;
   }

   private static void answer(Window w, String text, String button, CompletableFuture<String> said)
   {
      List<JFileChooser> chooser = find(w, JFileChooser.class, c -> button == null);
      List<AbstractButton> b = find(w, AbstractButton.class, x -> x.getText() != null && x.getText().equals(button));
      if (chooser.isEmpty() && b.isEmpty())
      {
         return;
      }
      List<JOptionPane> pane = find(w, JOptionPane.class, x -> true);
      String shown = !chooser.isEmpty() ? chooser.get(0).getCurrentDirectory().getPath()
            : !pane.isEmpty() ? String.valueOf(pane.get(0).getMessage())
            : find(w, JLabel.class, l -> true).stream().map(JLabel::getText).collect(Collectors.joining("\n"));
      try
      {
         SwingUtilities.invokeAndWait(() -> {
            if (!chooser.isEmpty())
            {
               chooser.get(0).setSelectedFile(new File(text));
               chooser.get(0).approveSelection();
               return;
            }
            if (text != null)
            {
               find(w, JTextComponent.class, x -> true).get(0).setText(text);
            }
            b.get(0).doClick();
         });
         Thread.sleep(100);
      }
      catch (Exception e)
      {
         said.completeExceptionally(e);
      }
      if (!w.isShowing())
      {
         said.complete(shown);
      }
   }

   /** Thrown instead of exiting while {@link #exits} runs. */
   public static class ExitTrapped extends SecurityException
   {
      private static final long serialVersionUID = 1L;
   }

   /** Runs r on the event dispatch thread; true when it ended in the program's System.exit, which is trapped. */
   @SuppressWarnings("removal")
   public static boolean exits(Runnable r) throws Exception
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
      try
      {
         onEdt(r);
         return false;
      }
      catch (InvocationTargetException e)
      {
         if (e.getCause() instanceof ExitTrapped)
         {
            return true;
         }
         throw e;
      }
      finally
      {
         System.setSecurityManager(null);
      }
   }
}
