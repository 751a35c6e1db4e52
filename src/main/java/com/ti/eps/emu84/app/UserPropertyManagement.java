package com.ti.eps.emu84.app;

import com.ti.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's own settings. They live in preferences.properties in the user data folder
 * (<user.home>/.<APP_NAME>/), are loaded on first use and written to disk on every change, since
 * the application exits right after storing them.
 */
public class UserPropertyManagement
{
   private static final Logger LOG = Logger.getInstance(UserPropertyManagement.class);

   private static final String PREFERENCES_FILE = "preferences.properties";

   private static Properties s_props = null;
   private static File s_propsFile = null;

   // to prevent instantiation
   private UserPropertyManagement()
   {
   }

   /**
    * Returns the user data folder, ending with a separator. The folder is created if missing.
    */
   public static String getUserDataPath()
   {
      File dir = new File(System.getProperty("user.home"), "." + ResourceManagement.getAPP_NAME());
      if (!dir.isDirectory() && !dir.mkdirs())
      {
         LOG.warning("Cannot create the user data folder " + dir);
      }
      return dir.getPath() + File.separator;
   }

   /**
    * Returns the value stored for key, or null when there is none.
    */
   public static synchronized String getUserProperty(String key)
   {
      return getProperties().getProperty(key);
   }

   /**
    * Stores value for key and writes the settings to disk at once. A null value removes the key.
    */
   public static synchronized void setUserProperty(String key, String value)
   {
      Properties props = getProperties();
      if (null == value)
      {
         props.remove(key);
      }
      else
      {
         props.setProperty(key, value);
      }
      try (OutputStream out = new FileOutputStream(s_propsFile))
      {
         props.store(out, null);
      }
      catch (IOException ex)
      {
         LOG.warning("Issue writing the user properties to " + s_propsFile, ex);
      }
   }

   private static Properties getProperties()
   {
      if (null == s_props)
      {
         s_props = new Properties();
         s_propsFile = new File(getUserDataPath() + PREFERENCES_FILE);
         if (s_propsFile.exists())
         {
            try (InputStream in = new FileInputStream(s_propsFile))
            {
               s_props.load(in);
            }
            catch (IOException ex)
            {
               LOG.warning("Issue reading the user properties from " + s_propsFile, ex);
            }
         }
      }
      return s_props;
   }
}
