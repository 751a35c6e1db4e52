package com.ti.eps.emu84.app.skins;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.util.Logger;
import com.ti.util.TIAutomation;
import com.ti.util.TIJMenu;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Base for the view (skin) menu of one calculator model. Subclasses fill the valid skins, the view
 * actions and the menu.
 */
public abstract class SkinGUI implements TIAutomation {
    
    private static final Logger LOG = Logger.getInstance(SkinGUI.class);
    
    // Collection containing all valid skins
    protected LinkedList<SkinView> m_validSkins = new LinkedList<SkinView>();
    
    // ViewMenuGUI
    protected TIJMenu m_ViewMenu = null;
    protected TIJMenu m_PopupMenu = null;
    protected HashMap<String, ACAction> m_mapViewActions = new HashMap<String, ACAction>();
    
    // ButtonGroup 
    protected ButtonGroup m_group = null;
    protected ButtonGroup m_groupPopup = null;
    
    /**
     * Class Constructor
     */
    public SkinGUI() {
        // FillValidSkins runs before subclass field initializers, so overrides may only rely on
        // fields declared here.
        setValidSkins();
    }
    
    /**
     * Returns a linked list of valid skins for degaults.
     * @return LinkedList<SkinView> 
     */
    public LinkedList<SkinView> getValidSkins() {
        return m_validSkins;
    }
    
    protected void setValidSkins() {
        FillValidSkins();
    }
    
    /**
     * Add the possible skins to the list of valid skins.
     */
    public abstract void FillValidSkins();
    
    /**
     * Returns the menu for view selection
     * @return The menu for selecting view
     */
    public TIJMenu getViewMenu() {
        return m_ViewMenu;
    }
    
    /**
     * Set the menu for view selection
     * @return The menu for selecting view
     */
    public abstract TIJMenu setViewMenu();
    
    /**
     * Clear collection of view actions, and the view actions that are needed by the GUI for multiple goals
     */
    public abstract void FillViewActionMap();
    
    /**
     * Returns the given color if the view supports it, otherwise the view's default color.
     */
    public String fixColorPerView (String view, String color) {
        String returnColor = color;
            // A name-only SkinView finds the full entry because equals compares only the skin ID.
            int index = getValidSkins().indexOf(new SkinView(view));
            SkinView currentViewObj = index >= 0 ? getValidSkins().get(index) : null;
            // An unknown view or a supported color returns the color unchanged. Otherwise the
            // view's default is returned. For example, a view listing Standard, Outline and
            // Contrast turns Silver into Standard.
            if (null != currentViewObj &&
                    !currentViewObj.getColors().contains(color)) {
                returnColor = currentViewObj.getDefaultColor();
            }
        return returnColor;
    }
    
    /**
     * 
     * @param enableStatus Whether the view menu is enabled
     */
    public void setEnableMenu (boolean enableStatus) {
        if (null != m_ViewMenu) {
            m_ViewMenu.setEnabled(enableStatus);
        }
    }
    
    /**
     * Selects the menu option of the given view.
     */
    public void updateViewSelection (String view) {
        // view must not be null once the menu and group exist.
        if (null != m_ViewMenu && null != m_group && null != m_ViewMenu.getComponents()) {

            Enumeration<AbstractButton> buttons = m_group.getElements();

            while (buttons.hasMoreElements()) {
                AbstractButton button = buttons.nextElement();
                if (null != button && button instanceof ACRadioButtonMenuItem) {
                    // Cast to ACRadioButtonMenuItem
                    ACRadioButtonMenuItem option = (ACRadioButtonMenuItem) button;
                    // Get action
                    ACAction action = (ACAction)option.getAction();

                    // If valid action for current view
                    if (view.equals(action.getActionId())) {
                        option.setSelected(true);
                    }
                    
                    // Every radio item gets its automation name from its action, whether or not it
                    // matched.
                    setAutoName(button,action.getAutoID());
                }
            }
        }
    }
    
    public String getAutoID(){
        LOG.error("There is no Auto ID.");
        return "";
    }
    
    /**
     * Sets automation name
     * 
     * @param comp Component to add automation name
     * @param name Automation name to be added
     */
    public void setAutoName(Component comp, String name)
    {
        // Failures are logged and not rethrown; a null component ends up here as a
        // NullPointerException.
        try
        {
            comp.setName(name);
        }
        catch (Exception ex)
        {
            LOG.error("Issue setting Automation name to component. " + name, ex);
        }
    }

}
