package com.ti.eps.emu84.app;

import com.ti.eps.licensing.LicenseServer;

import java.io.File;

/**
 * The licence state of this run. The program starts unactivated; only an activation that the
 * licence server accepted makes it the paid version.
 */
public class License
{
   private boolean m_activated = false;

   public License(ApplicationMainForm main)
   {
   }

   public boolean isLicenseCheckEnabled()
   {
      return true;
   }

   public synchronized boolean isPaidVersion()
   {
      return m_activated;
   }

   public boolean isPaidSubsriptionLicense()
   {
      return false;
   }

   public boolean hasWriteAccessToPrefs()
   {
      return new File(UserPropertyManagement.getUserDataPath()).canWrite();
   }

   /**
    * The suffix for the window title, with its own leading separator; empty once activated.
    */
   public synchronized String getAppTitle()
   {
      if (m_activated)
      {
         return "";
      }
      return ResourceManagement.getResources().getString("License.Title.NotActivated");
   }

   /**
    * Sends the activation code to the licence server. The licence is activated only when the
    * server accepts it.
    *
    * @return true when the server accepted the activation
    */
   public synchronized boolean activate(String activationCode)
   {
      ProductConfig config = ProductConfig.getInstance();
      boolean accepted = new LicenseServer().activate(config.getAppID(), config.getProductID(), activationCode);
      if (accepted)
      {
         m_activated = true;
      }
      return accepted;
   }
}
