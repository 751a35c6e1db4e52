/*
 * Working replacement, written from its callers, for the outside library interface
 * com.ti.util.TIAutomation.
 */
package com.ti.util;

import java.awt.Component;

/**
 * Naming of components for test automation.
 */
public interface TIAutomation
{
   String getAutoID();

   /**
    * Gives the component its automation name (Component.setName).
    */
   void setAutoName(Component comp, String name);
}
