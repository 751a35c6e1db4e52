package com.ti.eps.emu84.app;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Finds the windows the shell opens and works their controls on the event thread, for the Help, licence and debug
 * tests.
 */
final class ShownDialogs
{
   private ShownDialogs()
   {
   }

   /** Waits up to ten seconds for a showing window of the given class that holds a component of class inner. */
   static <T extends Window> T waitFor(Class<T> type, Class<?> inner) throws Exception
   {
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end)
      {
         for (Window w : Window.getWindows())
         {
            if (type.isInstance(w) && w.isShowing() && !find(w, inner).isEmpty())
            {
               AppTestSupport.waitForEdt();
               return type.cast(w);
            }
         }
         Thread.sleep(50);
      }
      fail("no " + type.getSimpleName() + " showing");
      return null;
   }

   /** Waits for a showing option pane and returns it. */
   static JOptionPane waitForPane() throws Exception
   {
      return find(waitFor(Window.class, JOptionPane.class), JOptionPane.class).get(0);
   }

   /** The components of class type in c, depth first. */
   static <T> List<T> find(Container c, Class<T> type)
   {
      List<T> found = new ArrayList<T>();
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child))
         {
            found.add(type.cast(child));
         }
         if (child instanceof Container)
         {
            found.addAll(find((Container) child, type));
         }
      }
      return found;
   }

   /** The texts of the labels in c. */
   static List<String> labels(Container c)
   {
      List<String> texts = new ArrayList<String>();
      for (JLabel l : find(c, JLabel.class))
      {
         texts.add(l.getText());
      }
      return texts;
   }

   /** Types text into the first text field of c, then clicks the button with the given text. */
   static void answer(final Container c, final String text, final String button) throws Exception
   {
      AppTestSupport.onEdt(new Runnable()
      {
         public void run()
         {
            if (null != text)
            {
               find(c, JTextComponent.class).get(0).setText(text);
            }
            for (AbstractButton b : find(c, AbstractButton.class))
            {
               if (button.equals(b.getText()))
               {
                  b.doClick();
                  return;
               }
            }
            fail("no button " + button);
         }
      });
   }

   /** Runs r later on the event thread, for actions that open a modal dialog. */
   static void later(Runnable r)
   {
      javax.swing.SwingUtilities.invokeLater(r);
   }
}
