package com.ti.eps.emu84.util;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the resources of one skin jar, e.g. jar:file:./resources/TI_84_Plus.jar!/ (relative to
 * the working directory). Names may start with "/", as in
 * "/resources/TI_84_Plus/KeyFonts/font.properties"; a missing resource gives null. Only the jar is
 * searched, not the application's classpath.
 */
public class JarClassLoader extends URLClassLoader
{
   public JarClassLoader(URL jarRoot)
   {
      super(new URL[] { jarRoot }, null);
   }

   /**
    * getResourceAsStream comes here too, so both take names with a leading "/".
    */
   public URL getResource(String name)
   {
      return super.getResource(name.startsWith("/") ? name.substring(1) : name);
   }
}
