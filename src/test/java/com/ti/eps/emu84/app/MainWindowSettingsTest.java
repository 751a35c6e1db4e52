package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

public class MainWindowSettingsTest
{
   private static Properties onDisk() throws Exception
   {
      Properties props = new Properties();
      try (InputStream in = new FileInputStream(UserPropertyManagement.getUserDataPath() + "preferences.properties"))
      {
         props.load(in);
      }
      return props;
   }

   @Test
   public void eachSettingIsOnDiskAtOnceAndNullRemovesIt() throws Exception
   {
      String path = UserPropertyManagement.getUserDataPath();
      assertTrue(path.endsWith(File.separator));
      assertTrue(new File(path).isDirectory());

      String key = "MainWindowSettingsTest.key";
      UserPropertyManagement.setUserProperty(key, "a=b c");
      assertEquals("a=b c", onDisk().getProperty(key));
      assertEquals("a=b c", UserPropertyManagement.getUserProperty(key));

      UserPropertyManagement.setUserProperty(key, null);
      assertFalse(onDisk().containsKey(key));
      assertNull(UserPropertyManagement.getUserProperty(key));
   }
}
