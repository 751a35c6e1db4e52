package com.ti.eps.emu84.app.skins;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.action.ACColorAction;
import com.ti.util.Logger;
import com.ti.util.TIJMenu;

import javax.swing.ButtonGroup;

/**
 * Face colors of the 83 French build: Standard (the default), Outline and Contrast.
 */
public class ColorsGUI_83French extends ColorsGUI
{
   private static final Logger LOG = Logger.getInstance(ColorsGUI_83French.class);

   @Override
   public void FillValidColors()
   {
      m_validColors.add(STANDARD);
      m_validColors.add(OUTLINE);
      m_validColors.add(CONTRAST);
   }

   @Override
   public void setDefaultColor()
   {
      m_DefaultColor = STANDARD;
   }

   @Override
   public void FillColorActionMap()
   {
      m_mapColorActions.clear();
      // The action id is the color name (ACColorAction).
      for (String color : m_validColors)
      {
         m_mapColorActions.put(color, new ACColorAction(color));
      }
   }

   @Override
   public TIJMenu setColorMenu()
   {
      try
      {
         TIJMenu submenu = new TIJMenu("MainMenuBar.View.Color.Name");
         String mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.View.Color.MnemonicKey", "###");
         submenu.setMnemonic(mnemonicStr.charAt(0));
         submenu.setIcon(ACMenuItem.BLANK_ICON);

         // updateColorSelection finds the items through this group
         ButtonGroup group = new ButtonGroup();
         for (String color : m_validColors)
         {
            ACAction action = m_mapColorActions.get(color);
            if (null != action)
            {
               ACRadioButtonMenuItem it = new ACRadioButtonMenuItem(action, true);
               submenu.add(it);
               group.add(it);
               it.setSelected(color.equals(SkinsConfig.getCurrentColor()));
            }
         }
         m_group = group;
         m_ColorMenu = submenu;
      } catch (Exception ex)
      {
         LOG.error("Issues when creating Color Menu: ", ex);
      }
      return m_ColorMenu;
   }
}
