/*
 * Working replacement, written from its callers, for the outside library class com.ti.util.Logger.
 * It hands every message on to java.util.logging under the same name.
 */
package com.ti.util;

import java.util.logging.Level;

/**
 * A named logger with debug, trace, info, warning and error levels.
 */
public class Logger
{
   private final String m_name;
   private final java.util.logging.Logger m_log;

   private Logger(String name)
   {
      m_name = name;
      m_log = java.util.logging.Logger.getLogger(name);
   }

   public static Logger getInstance(Class<?> c)
   {
      return getInstance(c.getName());
   }

   public static Logger getInstance(String name)
   {
      return new Logger(name);
   }

   /**
    * Nothing to set up: java.util.logging reads its own configuration.
    */
   public static void initLogging()
   {
   }

   public boolean isTraceEnabled()
   {
      return m_log.isLoggable(Level.FINEST);
   }

   public void trace(String msg)
   {
      log(Level.FINEST, msg, null);
   }

   public void debug(String msg)
   {
      log(Level.FINE, msg, null);
   }

   public void info(String msg)
   {
      log(Level.INFO, msg, null);
   }

   public void info(String msg, Throwable t)
   {
      log(Level.INFO, msg, t);
   }

   public void warning(String msg)
   {
      log(Level.WARNING, msg, null);
   }

   public void warning(String msg, Throwable t)
   {
      log(Level.WARNING, msg, t);
   }

   public void error(String msg)
   {
      log(Level.SEVERE, msg, null);
   }

   public void error(String msg, Throwable t)
   {
      log(Level.SEVERE, msg, t);
   }

   private void log(Level level, String msg, Throwable t)
   {
      // The source is the logger's own name, not this wrapper.
      m_log.logp(level, m_name, null, msg, t);
   }
}
