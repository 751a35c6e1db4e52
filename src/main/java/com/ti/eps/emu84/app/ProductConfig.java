/*
 * Gives product-specific names, IDs and icons, choosing between the TI-84 and French 83 products
 * through Version.is84() and Version.is83French(), with TI-84 checked first. One lazily created
 * instance serves all callers; resource-backed values come from ResourceManagement's bundle, and
 * lookup failures are logged and turned into null.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.skins.Version;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.util.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class is used to provide product specific configuration data.  It 
 * allows us to define configuration data for each possible product in one 
 * place.
 *
 */
public class ProductConfig
{
   private static Logger LOG = Logger.getInstance("ProductConfig");
   
   private static ProductConfig instance = null;
   
   private ProductConfig()
   {
      
   }
   
   public static ProductConfig getInstance()
   {
      if (null == instance)
      {
         instance = new ProductConfig();
      }
      
      return instance;
   }
   
   public String getAppID()
   {
      // Stays null when neither product check matches.
      String appID = null;
      
      if (Version.is84())
      {
         appID = "SmartView";
      }
      else if (Version.is83French())
      {
         appID = "SmartView83";
      }
      
      return appID;
   }
   
   public ImageIcon getAppImageIcon()
   {
      ImageIcon image = null;
      
      try
      {
         // Falls back to "SmartView-32.png" when the AppIconName key is absent; any failure logs a
         // warning and returns null.
         image = Utils.createImageIcon(ResourceManagement.getResources().getString("AppIconName", "SmartView-32.png"));
         LOG.debug("Dbg - ProductConfig - app image icon " + image);
      }
      catch (Exception ex)
      {
         LOG.warning("Issue getting app icon. " + ex);
      }
      
      return image;
   }
   
   public static String getAppTitle()
   {
      return ResourceManagement.getResources().getString("AppName");
   }
   
   public String getFeatureName()
   {
      return ResourceManagement.getResources().getString("app.featureName");
   }
   
   public String getProductExe()
   {
      String name = "";
      
      if (Version.is84())
      {
         name = "TI-SmartView_TI-84";
      }
      else if (Version.is83French())
      {
         name = "TI-SmartView_83Plus.fr_84Plus";
      }
      else
      {
         // Default to the TI-84 name.
         name = "TI-SmartView_TI-84";
      }
      
      // For example, the French 83 product on a Mac gives "TI-SmartView_83Plus.fr_84Plus.App", and
      // an unmatched product elsewhere gives "TI-SmartView_TI-84.exe".
      if (PlatformManagement.isMac())
      {
         name += ".App";
      }
      else
      {
         name += ".exe";
      }
      
      return name;
   }
   
   protected Icon getSplashScreenIcon()
   {
      Icon icon = null;
      
      try
      {
         icon = SplashScreen.getSplashScreenIcon();
         LOG.debug("Dbg - ProductConfig - splash icon  " + icon);
      }
      catch (Exception ex)
      {
         LOG.error("Issue getting splash icon.", ex);
      }
      
      return icon;
   }
   
   public static String getVersionString()
   {
      String versionString = null;
      
      try
      {
         // Joins the two values with a dot, e.g. Major "3" and Minor "1" give "3.1"; if either
         // lookup throws, null is returned.
         versionString =   ResourceManagement.getResources().getString("Version.Major") +"."+ ResourceManagement.getResources().getString("Version.Minor");
      }
      catch (Exception ex)
      {
         LOG.error("Issue getting version. " + ex);
      }
      
      return versionString;
   }
   
   public int getProductID()
   {
      // -1 means neither product check matched.
      int productID = -1;
      
      if (Version.is84())
      {
         productID = 38;
      }
      else if (Version.is83French())
      {
         productID = 40;
      }
      
      return productID;
   }
}
