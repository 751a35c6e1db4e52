/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.TIAppResources.
 */
package com.ti.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle of the application, read from the classpath folder resources/, so the base
 * name "X" loads resources/X[_lang[_CC]].properties. A missing bundle throws
 * MissingResourceException. A key gives the same String object on every call.
 */
public class TIAppResources
{
   private static final String FOLDER = "resources/";

   private final ResourceBundle m_bundle;

   public TIAppResources(String baseName)
   {
      this(baseName, Locale.getDefault());
   }

   public TIAppResources(String baseName, Locale locale)
   {
      m_bundle = ResourceBundle.getBundle(FOLDER + baseName, locale);
   }

   /**
    * Throws MissingResourceException when the key is absent.
    */
   public String getString(String key)
   {
      return m_bundle.getString(key);
   }

   /**
    * Returns defaultValue only when the key is absent; an empty value is returned as it is.
    */
   public String getString(String key, String defaultValue)
   {
      try
      {
         return m_bundle.getString(key);
      }
      catch (MissingResourceException ex)
      {
         return defaultValue;
      }
   }

   public Enumeration<String> getKeys()
   {
      return m_bundle.getKeys();
   }
}
