/*
 * Working replacement, written from its callers, for the outside library class com.ti.util.TIJMenu.
 */
package com.ti.util;

import com.ti.eps.emu84.app.ResourceManagement;

import javax.swing.JMenu;

/**
 * A menu whose text is the application bundle's value for a resource key.
 */
public class TIJMenu extends JMenu
{
   private static final long serialVersionUID = 1L;

   public TIJMenu(String resourceKey)
   {
      this(resourceKey, "");
   }

   /**
    * @param suffix appended to the text as it is (the Help menu passes " ")
    */
   public TIJMenu(String resourceKey, String suffix)
   {
      super(ResourceManagement.getResources().getString(resourceKey) + suffix);
   }
}
