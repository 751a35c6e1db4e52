/*
 * Offers the single TI_84_Plus view with six face colors, Silver first and so its default; no view
 * actions or menu are built, so setViewMenu returns null.
 */
package com.ti.eps.emu84.app.skins;

import com.ti.util.Logger;
import com.ti.util.TIJMenu;

public class SkinGUI_84 extends SkinGUI {

    private static final Logger LOG = Logger.getInstance(SkinGUI_84.class);

    @Override
    public void FillValidSkins() {
        // 84 skin
        String[] tempcolors = {ColorsGUI.SILVER, ColorsGUI.BLUE, ColorsGUI.ORANGE,
                               ColorsGUI.PINK, ColorsGUI.CONTRAST, ColorsGUI.OUTLINE};
        m_validSkins.add(new SkinView("TI_84_Plus", tempcolors));
    }

    @Override
    public void FillViewActionMap() {
    }

    @Override
    public TIJMenu setViewMenu() {
        return null;
    }

}
