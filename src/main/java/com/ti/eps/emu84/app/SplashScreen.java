package com.ti.eps.emu84.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The start-up window: the application name and a progress bar with a line of text. It is driven
 * from threads other than the event dispatch thread, so every change is handed to that thread.
 */
public class SplashScreen extends JWindow
{
   private static final long serialVersionUID = 1L;

   private final JProgressBar m_progressBar = new JProgressBar(0, 100);
   private volatile long m_minVisibleTime = 0;
   /** When the splash was first shown, 0 while never shown. */
   private volatile long m_shownAt = 0;

   public SplashScreen()
   {
      runOnEdt(new Runnable()
      {
         public void run()
         {
            JLabel name = new JLabel(ResourceManagement.getResources().getString("AppName", ""),
                  getSplashScreenIcon(), SwingConstants.CENTER);
            name.setFont(name.getFont().deriveFont(Font.BOLD, 20f));
            m_progressBar.setStringPainted(true);
            m_progressBar.setString("");

            JPanel panel = new JPanel(new BorderLayout(0, 16));
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                  BorderFactory.createEmptyBorder(24, 24, 16, 24)));
            panel.add(name, BorderLayout.CENTER);
            panel.add(m_progressBar, BorderLayout.SOUTH);
            setContentPane(panel);
            pack();
            setSize(Math.max(getWidth(), 380), getHeight());
            setLocationRelativeTo(null);
         }
      });
   }

   /**
    * The least time, in milliseconds, the splash stays up once shown when disposed with
    * dispose(true).
    */
   public void setMinVisibleTime(long ms)
   {
      m_minVisibleTime = ms;
   }

   public void setProgressBarValue(final int percent, final String text)
   {
      runOnEdt(new Runnable()
      {
         public void run()
         {
            m_progressBar.setValue(percent);
            m_progressBar.setString(text);
         }
      });
   }

   public void setVisible(final boolean visible)
   {
      if (visible && (0 == m_shownAt))
      {
         m_shownAt = System.currentTimeMillis();
      }
      runOnEdt(new Runnable()
      {
         public void run()
         {
            SplashScreen.super.setVisible(visible);
         }
      });
   }

   /**
    * Closes the splash. With waitMinTime, a splash shown for less than the minimum visible time
    * closes once that time has passed; the caller does not wait for it.
    */
   public void dispose(boolean waitMinTime)
   {
      long remaining = 0;
      if (waitMinTime && (0 != m_shownAt))
      {
         remaining = m_minVisibleTime - (System.currentTimeMillis() - m_shownAt);
      }
      if (remaining > 0)
      {
         Timer timer = new Timer((int) remaining, new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               dispose();
            }
         });
         timer.setRepeats(false);
         timer.start();
      }
      else
      {
         runOnEdt(new Runnable()
         {
            public void run()
            {
               dispose();
            }
         });
      }
   }

   /**
    * The picture shown beside the application name: the application icon, null when missing.
    */
   public static Icon getSplashScreenIcon()
   {
      return ProductConfig.getInstance().getAppImageIcon();
   }

   private static void runOnEdt(Runnable r)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         r.run();
      }
      else
      {
         SwingUtilities.invokeLater(r);
      }
   }
}
