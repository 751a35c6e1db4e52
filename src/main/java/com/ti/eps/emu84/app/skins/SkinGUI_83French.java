/*
 * Supplies the French 83 build's three calculator views and builds the radio-button menu that
 * switches between them. The SkinGUI constructor fills the views first. FillViewActionMap then
 * creates one ACViewAction per view, keyed by skin ID. setViewMenu turns each mapped action into a
 * menu item in one ButtonGroup and preselects the item matching SkinsConfig's current view.
 */
package com.ti.eps.emu84.app.skins;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.action.ACViewAction;
import com.ti.util.Logger;
import com.ti.util.TIJMenu;

import javax.swing.ButtonGroup;

public class SkinGUI_83French extends SkinGUI {
    
    private static final Logger LOG = Logger.getInstance(SkinGUI_83French.class);

    @Override
    public void FillValidSkins() {
        // 83 skin
        String [] tempcolors = {ColorsGUI.STANDARD, ColorsGUI.OUTLINE, ColorsGUI.CONTRAST};
        // All three views share this color list, and because STANDARD comes first,
        // SkinView.loadColors makes it each view's default color.
        m_validSkins.add(new SkinView(SkinsConfig.FR_VIEW_83, tempcolors));
        // 84 skin
        m_validSkins.addLast(new SkinView(SkinsConfig.FR_VIEW_84, tempcolors));
        // Nspire skin
        m_validSkins.addLast(new SkinView(SkinsConfig.FR_VIEW_NSPIRE, tempcolors));
    }
    
    @Override
    public void FillViewActionMap() {
        for (SkinView validSkin : m_validSkins) {
            ACViewAction action = new ACViewAction(validSkin.getSkinID());
            m_mapViewActions.put(validSkin.getSkinID(), action);
        }
    } // FillViewActionMap method ends
    

    @Override
    public TIJMenu setViewMenu () {
        TIJMenu submenu = null;

        try {
            submenu = new TIJMenu("MainMenuBar.View.Model.Name");
            String mnemonicStr=ResourceManagement.getResources().getString("MainMenuBar.View.Model.MnemonicKey", "###");
            
            // Only the first character is used, widened to its code point; with the "###" fallback
            // the mnemonic is '#', 35.
            int mnemonicInt= new Integer(mnemonicStr.charAt(0));
            submenu.setMnemonic(mnemonicInt);
            
            submenu.setIcon(ACMenuItem.BLANK_ICON);

            ButtonGroup group = new ButtonGroup();
            

            //Display array of views
            ACAction action = null;

            for (SkinView validSkin : m_validSkins) {
                action = m_mapViewActions.get(validSkin.getSkinID());
                if (null != action) {
                    ACRadioButtonMenuItem it = new ACRadioButtonMenuItem(action, true);

                    submenu.add(it);
                    group.add(it);

                    boolean bSelected = (SkinsConfig.getCurrentView().compareTo(action.getActionId()) == 0);
                    it.setSelected(bSelected);

                }
            }

            m_ViewMenu = submenu;

        } catch (Exception ex) {
            LOG.error("Issues when creating View Menu: ", ex);
        }

        return m_ViewMenu;
    }
    
}
