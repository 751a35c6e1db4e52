/*
 * Holds the application's resource bundles as static fields, each built on first request: the main
 * and Swing bundles under the adjusted default locale, an English copy of the main bundle, a
 * version bundle, and a per-view extension bundle. The main and English bundles are named from the
 * version bundle's ProjectVersion entry, so the version bundle is loaded before them. The static
 * initialiser adjusts the locale and loads the main and Swing bundles when the class is first
 * used.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.skins.Version;
import com.ti.util.Logger;
import com.ti.util.TIAppResources;

import java.util.Locale;

public class ResourceManagement
{

   /**
    * Cached once getAPP_NAME computes it and never reset.
    */
   private static String                    APP_NAME                  = null;
   private static final String              SWING_RESOURCES_NAME      = "SwingResources";
   private static final String              VERSION_RESOURCES_NAME    = "version";
   public static final String               RESOURCE_PATH             = "/resources/";
   public static final String               IMAGE_PATH                = "/resources/images/";
   protected static TIAppResources          s_resources               = null;                   // app
                                                                                              // resource
                                                                                              // bundle
   protected static TIAppResources          swing_resources           = null;                   // swing
                                                                                              // resource
                                                                                              // bundle
   protected static TIAppResources          version_resources         = null;                   // version
                                                                                              // resource
                                                                                              // bundle
   
   protected static TIAppResources          extension_resources = null;

   protected static TIAppResources          english_resources         = null;
   
   /**
    * Sentinel passed as the default to getString so a missing key can be told apart from a real
    * value.
    */
   public static final String               DEFAULT_MSG               = "###";
   private static final Logger              LOG                       = Logger
                                                                            .getInstance(ResourceManagement.class);

   /**
    * Records the view whose extension bundle was last loaded; it is only written and logged.
    */
   private static String                    lastView                  = null;

   static
   {
      setDefaultLocale();
      s_resources = new TIAppResources(getAPP_NAME(), Locale.getDefault());
      swing_resources = new TIAppResources(getSWING_RESOURCES_NAME(), Locale
            .getDefault());
   }

   // to prevent instantiation
   private ResourceManagement()
   {

   }

   public static TIAppResources getResources()
   {
      // Each getter calls setDefaultLocale before building its bundle, so the bundle sees the
      // adjusted locale.
      if (s_resources == null)
      {
         setDefaultLocale();
         s_resources = new TIAppResources(getAPP_NAME(), Locale.getDefault());
      }

      return s_resources;
   }

   public static TIAppResources getEnglishResources()
   {
      // Still adjusts the default locale as a side effect, though this bundle is always loaded
      // with Locale.ENGLISH.
      if (english_resources == null)
      {
         setDefaultLocale();
         english_resources = new TIAppResources(getAPP_NAME(), Locale.ENGLISH);
      }

      return english_resources;
   }

   public static TIAppResources getSwingResources()
   {
      if (swing_resources == null)
      {
         setDefaultLocale();
         swing_resources = new TIAppResources(getSWING_RESOURCES_NAME(), Locale
               .getDefault());
      }

      return swing_resources;
   }

   public static TIAppResources getVersionResources()
   {
      if (version_resources == null)
      {
         // Loaded without a locale argument and without calling setDefaultLocale.
         version_resources = new TIAppResources(VERSION_RESOURCES_NAME);
      }

      return version_resources;
   }

   public static String getAPP_NAME()
   {
      if (APP_NAME == null)
      {
         // "TI84PlusEmulator" is used when the key is absent; text from " #" on is cut and the
         // rest trimmed, e.g. "Emu #7" becomes "Emu".
         APP_NAME = getVersionResources().getString("ProjectVersion",
               "TI84PlusEmulator");
         if (APP_NAME.contains("#"))
         {
            int lenName = APP_NAME.indexOf(" #");
            APP_NAME = APP_NAME.substring(0, lenName).trim();
         }
      }

      return APP_NAME;
   }

   public static String getSWING_RESOURCES_NAME()
   {
      return SWING_RESOURCES_NAME;
   }

   /**
    * Called before each locale-dependent bundle is built, so both rules apply every time; e.g. the
    * French 83 product with country "DE" switches the default to English, while "FR" or "EN" keeps
    * the locale.
    */
   public static void setDefaultLocale()
   {
      // When the country is Norway, use a locale whose language is "no"
      if (Locale.getDefault().getCountry().equalsIgnoreCase("no"))
         Locale.setDefault(new Locale(Locale.getDefault().getCountry()));

      // For the French 83 version, fall back to English unless the
      // country code is "fr" or "en"
      if ((Version.is83French()) && (!Locale.getDefault().getCountry().equalsIgnoreCase("fr") && (!Locale.getDefault().getCountry().equalsIgnoreCase("en"))))
         Locale.setDefault(new Locale("en"));
   }

   /**
    * The .84script/.84state fallback applies when the key is missing, its value is empty or the
    * extension bundle can't be loaded; otherwise the looked-up value is kept. "script" is tested first, so a key containing both words gets
    * ".84script".
    */
   public static String getFileExtension(String key)
   {
      TIAppResources extensions = getExtensionResources();
      // A null bundle skips the lookup and goes straight to the fallback below.
      String fileExtension = (null == extensions) ? null : extensions.getString(key, DEFAULT_MSG);
      // Keys containing neither word keep what was found, so a missing key such as "foo" returns
      // "###".
      if (fileExtension == null || fileExtension.equals("") || fileExtension.equals(DEFAULT_MSG))
      {
         if (key.contains("script"))
         {
            fileExtension = ".84script";
         }
         else
         if (key.contains("state"))
         {
            fileExtension = ".84state";
         }
      }
      return fileExtension;
   }
   
   /**
    * Builds a fresh bundle named after the current view plus "_extension" on every call, so a view
    * change is picked up at once; if building fails, the bundle from the last successful call, or
    * null if there was none, is returned.
    */
   private static TIAppResources getExtensionResources()
   {
      try
      {
         String currentView = SkinsConfig.getCurrentView();
         LOG.debug("Dbg - getExtensionResources - current view - " + currentView);
         extension_resources = new TIAppResources(currentView+"_extension");
         lastView = currentView;
         LOG.debug("Dbg - getExtensionResources - extension rsrc - " + extension_resources.toString());
         LOG.debug("Dbg - getExtensionResources - last view - " + lastView);
         LOG.debug("Dbg - getExtensionResources - extension rsrc - " + extension_resources.toString());            
      }
      catch (Exception ex)
      {
         LOG.error("Issue getting ext resources. ", ex);
      }
      
      return extension_resources;
   }
}
