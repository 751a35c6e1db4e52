package com.ti.eps.emu84.app.skins;

/**
 * Face colors of the 83 French build: Standard (the default), Outline and Contrast. The color
 * actions and the color menu are built as for the 84 build, from these colors.
 */
public class ColorsGUI_83French extends ColorsGUI_84
{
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
}
