/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.MnemonicInfo.
 */
package com.ti.util;

import java.awt.event.KeyEvent;
import java.util.Locale;

/**
 * A mnemonic read from a resource value: the key code of its first character. An empty or null
 * value sets no mnemonic.
 */
public class MnemonicInfo
{
   private final Integer m_mnemonic;

   /**
    * @param mnemonicText the resource value; its first character is the mnemonic
    * @param locale not used (callers pass null)
    */
   public MnemonicInfo(String mnemonicText, Locale locale)
   {
      if ((null == mnemonicText) || mnemonicText.isEmpty())
      {
         m_mnemonic = null;
      }
      else
      {
         char mnemonic = Character.toUpperCase(mnemonicText.charAt(0));
         m_mnemonic = Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(mnemonic));
      }
   }

   public boolean isSetMnemonic()
   {
      return (null != m_mnemonic) && (KeyEvent.VK_UNDEFINED != m_mnemonic.intValue());
   }

   /**
    * The key code, or null when no mnemonic is set.
    */
   public Integer getMnemonic()
   {
      return m_mnemonic;
   }
}
