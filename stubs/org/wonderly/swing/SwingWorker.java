/*
 * Working replacement, written from its callers, for the outside library class
 * org.wonderly.swing.SwingWorker. It hands the work on to javax.swing.SwingWorker.
 */
package org.wonderly.swing;

import com.ti.util.Logger;

/**
 * Runs construct() on a background thread between setup() and finished(), which run on the event
 * dispatch thread. start() returns at once.
 */
public abstract class SwingWorker
{
   private static final Logger s_logger = Logger.getInstance(SwingWorker.class);

   private final javax.swing.SwingWorker<Object, Void> m_worker = new javax.swing.SwingWorker<Object, Void>()
   {
      protected Object doInBackground()
      {
         return construct();
      }

      protected void done()
      {
         try
         {
            get();
         }
         catch (Exception ex)
         {
            s_logger.error("Background work failed.", ex);
         }
         finished();
      }
   };

   /**
    * The work, on a background thread; the result is not used.
    */
   public abstract Object construct();

   /**
    * Called on the event dispatch thread before construct().
    */
   public void setup()
   {
   }

   /**
    * Called on the event dispatch thread after construct() has returned or thrown.
    */
   public void finished()
   {
   }

   public void start()
   {
      Runnable r = () -> {
         setup();
         m_worker.execute();
      };
      if (javax.swing.SwingUtilities.isEventDispatchThread())
      {
         r.run();
      }
      else
      {
         javax.swing.SwingUtilities.invokeLater(r);
      }
   }
}
