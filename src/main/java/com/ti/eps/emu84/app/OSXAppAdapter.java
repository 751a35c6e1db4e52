/*
 * Connects the macOS application menu to the main form: About opens an AboutDialog, Preferences is
 * acknowledged with no action, opened files are queued and opened, and Quit goes to exitApp.
 * getInstance creates one instance on first call, and registerMacOSXApplication must then run
 * before any handler receives events.
 */
package com.ti.eps.emu84.app;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.ti.eps.emu84.app.SDA.AboutDialog;
import com.ti.util.Logger;

/**
 * This class sets up specific OS X application menu handling for the
 * application.
 */
public class OSXAppAdapter extends ApplicationAdapter
{
   private ApplicationMainForm mainApp;
   private Application macApp;

   private static final Logger LOG       = Logger.getInstance(OSXAppAdapter.class);
   private static String[]     mlastFiles = null;
   private static OSXAppAdapter m_Instance = null;

   private OSXAppAdapter(ApplicationMainForm mainApp)
   {
      m_Instance = this;
      if (mainApp == null)
      {
         throw new IllegalArgumentException("The app instance is not valid to register");
      }
      this.mainApp = mainApp;
      macApp = new Application();
   }
   
   public static OSXAppAdapter getInstance(ApplicationMainForm mainApp)
   {
      // Later calls return the existing instance and ignore their argument.
      if (null == m_Instance)
      {
         m_Instance = new OSXAppAdapter(mainApp);
      }
      return m_Instance;
   }
   
   public void setEnabledAboutMenu(boolean flag)
   {
      macApp.setEnabledAboutMenu(flag);
   }

   public void handleAbout(ApplicationEvent ae)
   {
      ae.setHandled(true);
      AboutDialog ad = new AboutDialog(ApplicationMainForm.getInstance());
      ad.setVisible(true);
   }

   public void handlePreferences(ApplicationEvent ae)
   {
      ae.setHandled(true);
   }

   public void handleOpenFile(ApplicationEvent ae)
   {
        // The file is queued first so that openFiles finds it in the queue.
        ApplicationMainForm.getFileQueue().push(ae.getFilename()); //  add to open queue;
        ApplicationMainForm.openFiles(false);  // go ahead and open
      ae.setHandled(true);
   }

   public void handleQuit(ApplicationEvent ae)
   {
      // Left unhandled so the system does not quit on its own; exitApp handles shutdown.
      ae.setHandled(false);
      mainApp.exitApp();
   }

   public void registerMacOSXApplication()
   {
      macApp.addApplicationListener(this);
   }

   public void enablePrefs(boolean enabled)
   {
      macApp.setEnabledPreferencesMenu(enabled);
   }
}
