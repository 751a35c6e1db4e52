package com.ti.eps.emu84.app.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.AppTestSupport;

import java.util.Arrays;

import org.junit.Test;

public class MainWindowColoursTest
{
   @Test
   public void onlyTheColoursOfTheViewStayEnabled() throws Exception
   {
      AppTestSupport.form();
      ColorsGUI colors = new ColorsGUI_84();
      colors.FillColorActionMap();
      // an 83 French view offers Standard, Outline and Contrast only
      colors.updateEnabledColors(SkinsConfig.FR_VIEW_83, new SkinGUI_83French());
      for (ACAction action : colors.m_mapColorActions.values())
      {
         boolean offered = Arrays.asList(ColorsGUI.OUTLINE, ColorsGUI.CONTRAST).contains(action.getActionId());
         assertEquals(action.getActionId(), offered, action.isEnabled());
      }
      colors.updateEnabledColors("TI_84_Plus", new SkinGUI_84());
      for (ACAction action : colors.m_mapColorActions.values())
      {
         assertEquals(action.getActionId(), true, action.isEnabled());
      }
   }

   @Test
   public void aColourTheViewLacksBecomesTheViewDefault()
   {
      assertEquals(ColorsGUI.STANDARD, new SkinGUI_83French().fixColorPerView(SkinsConfig.FR_VIEW_83, ColorsGUI.SILVER));
      assertEquals(ColorsGUI.PINK, new SkinGUI_84().fixColorPerView("TI_84_Plus", ColorsGUI.PINK));
      // the 83 French list has no Silver, so a stored Silver is fixed at start
      assertFalse(new ColorsGUI_83French().getValidColors().contains(ColorsGUI.SILVER));
   }
}
