package com.ti.eps.emu84.app.skins;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.util.Logger;
import com.ti.util.TIJMenu;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Base for a model's face-color menu. Subclasses supply the valid colors, the default color, the
 * menu and the color actions.
 */
public abstract class ColorsGUI {
       private static final Logger LOG = Logger.getInstance(ColorsGUI.class);
    // Possible colors
    public static final String STANDARD = "Standard";
    public static final String SILVER = "Silver";
    public static final String BLUE = "Blue";
    public static final String ORANGE = "Orange";
    public static final String PINK = "Pink";
    public static final String CONTRAST = "Contrast";
    public static final String OUTLINE = "Outline";
    public static final String PROPERTY_FACECOLOR = "CalcFaceColor";
    
    // Collection containing all valid colors
    protected LinkedList<String> m_validColors = new LinkedList<String>();
    
    // ColorMenuGUI
    protected TIJMenu m_ColorMenu = null;
    ButtonGroup m_group = null;
    
    /**
     * The overridable setters run from this constructor, before any subclass field initializers.
     * Overrides must not rely on their own instance fields being set yet.
     */
    public ColorsGUI() {
         setValidColors();
         setDefaultColor();
    }
    
    /**
     * Returns a linked list of valid colors for degaults.
     * @return LinkedList<String> 
     */
    public LinkedList<String> getValidColors () {
        // Returns the live list, so changes by callers change the valid set.
        return m_validColors;
    }
    
    /**
     * Returns the list of valid colors.
     * @return A String[] of valid color ID's.
     */
    public String [] getValidColorsArray () {
        // Keeps the list order; the presized array is filled in place.
        String [] array = new String [m_validColors.size()];
        array = m_validColors.toArray(array);
        
        return array;
    }
    
    protected void setValidColors() {
        FillValidColors();
    }
    
    protected String m_DefaultColor = SILVER;
    
    public String getDefaultColor() {
        // Silver, by default
        return m_DefaultColor;
    }
    
    public abstract void setDefaultColor();
    
    /**
     * Add the possible colors to the list of valid colors.
     */
    public abstract void FillValidColors();
    
    
    
    /**
     * Returns the menu for skin selection
     * @return The menu for selecting colors
     */
    public TIJMenu getColorMenu() {
        return m_ColorMenu;
    }
    
    /**
     * Set the menu for skin selection
     * @return The menu for selecting colors
     */
    public abstract TIJMenu setColorMenu();
    
    /**
     * Clear collection of color actions, and the color actions that are needed by the GUI for multiple goals
     */
    public abstract void FillColorActionMap();
    
    /**
     * Collection containing only the color actions of the current view
     */
    protected HashMap<String, ACAction> m_mapColorActions = new HashMap<String, ACAction>();
    

    /**
     * Enable/disable color actions that aren't related to the current skin.
     */
    public void updateEnabledColors (SkinView modelView) {
        
        // If current view doesn't exist, or doesn't have actions assigned
        if (modelView.getColors().isEmpty()) {
            // A view with no colors leaves every action's enabled state as it was.
            return;
        }
        
        // Each mapped action ends up enabled exactly when the view lists its action ID. Actions
        // not in the map are not touched.
        for (ACAction currAction : m_mapColorActions.values()) {
            
            // If valid action for current view
            if (modelView.getColors().contains(currAction.getActionId())) {
                currAction.setEnabled(true);
            } else {
                currAction.setEnabled(false);
            }
        }
    }
    
    public void updateEnabledColors (String view, SkinGUI skinGUI) {
        // Lookup works with a name-only SkinView because SkinView equality compares only the ID.
        // An unknown view changes nothing.
        int index = skinGUI.getValidSkins().indexOf(new SkinView(view));
        SkinView currentViewObj = index >= 0 ? skinGUI.getValidSkins().get(index) : null;
        if (null != currentViewObj) {
            updateEnabledColors (currentViewObj);
        }
    }

    /**
     * Selects the menu option of the given color.
     */
    public void updateColorSelection (String strColor) {
        if (null != m_ColorMenu && null != m_group && null != m_ColorMenu.getComponents()) {

            // Selects each option whose action ID equals strColor, and strColor must not be null.
            // With no match, the current selection stays.
            Enumeration<AbstractButton> buttons = m_group.getElements();

            while (buttons.hasMoreElements()) {
                AbstractButton button = buttons.nextElement();
                if (null != button && button instanceof ACRadioButtonMenuItem) {
                    // Cast to ACRadioButtonMenuItem
                    ACRadioButtonMenuItem option = (ACRadioButtonMenuItem) button;
                    // Get action
                    ACAction action = (ACAction)option.getAction();
                    
                    // If valid action for current view
                    if (strColor.equals(action.getActionId())) {
                        option.setSelected(true);
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing until a menu has been set.
     */
    public void setEnableMenu(boolean enableStatus) {
        if (null != m_ColorMenu) {
            m_ColorMenu.setEnabled(enableStatus);
        }
    }
}
