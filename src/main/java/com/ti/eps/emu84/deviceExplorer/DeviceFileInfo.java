package com.ti.eps.emu84.deviceExplorer;

/**
 * One file held by the calculator, as listed by TIEmulator.getDirectory().
 */
public class DeviceFileInfo
{
   private final String m_name;
   private final String m_type;
   private final int m_size;
   private final String m_extension;

   /**
    * @param entry a directory entry "name\ttype\tsize\textension" (size in bytes, extension
    *           without the dot)
    */
   DeviceFileInfo(String entry)
   {
      String[] parts = entry.split("\t", -1);
      m_name = parts[0];
      m_type = parts[1];
      m_size = Integer.parseInt(parts[2].trim());
      m_extension = parts[3];
   }

   /** The calculator's name of the file. */
   public String getName()
   {
      return m_name;
   }

   /** The calculator's type of the file, as TIEmulator.getFile wants it. */
   public String getType()
   {
      return m_type;
   }

   int getSize()
   {
      return m_size;
   }

   /** The name the file gets on the computer: its name with its extension. */
   public String getComputerFileName()
   {
      return m_name + "." + m_extension;
   }
}
