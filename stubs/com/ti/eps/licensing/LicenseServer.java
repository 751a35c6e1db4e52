/*
 * Stand-in for the licence server, which cannot be had here: it receives the activation request
 * and always refuses it, so no activation succeeds and the program stays unactivated.
 */
package com.ti.eps.licensing;

public class LicenseServer
{
   /**
    * Asks the licence server to accept the activation code for the product. This stand-in always
    * refuses.
    *
    * @return true when the server accepted the activation
    */
   public boolean activate(String appId, int productId, String activationCode)
   {
      return false;
   }
}
