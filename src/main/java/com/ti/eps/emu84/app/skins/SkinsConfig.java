package com.ti.eps.emu84.app.skins;

import com.ti.eps.emu84.app.EmuFactory;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.UserPropertyManagement;
import com.ti.util.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Static holder of the selected view and face color and of the model's view and color GUIs.
 */
public final class SkinsConfig {

    private static final Logger LOG = Logger.getInstance(SkinsConfig.class);
    
    /**
     * @brief Default constructor. Private, to prevent instantiation.
     */
    private SkinsConfig() {
    }
 
    protected static SkinGUI m_SkinGUI = null;
    protected static ColorsGUI m_ColorsGUI = null;

    // Property name: Calculator's view
    public static final String USER_PREF_PROPERTY = "CalcView";

    public static final String APP_PROP_SUGGESTED_VIEW_ = "DefaultView";
    public static final String FR_VIEW_83 = "TI_83_Plus_fr";
    public static final String FR_VIEW_84 = "TI_84_Plus";
    public static final String FR_VIEW_NSPIRE = "TI_Nspire_84_Plus";
    
    // Stores the current view selected
    protected static String m_currentView = "";
    
    // Stores the current face color selected
    protected static String m_currentFaceColor = ColorsGUI.SILVER;

    
    static {
        // The order matters. Properties load first, then the GUI constructors fill the valid
        // lists, then the view is fixed, then the color is fixed against that fixed view.
        loadPropValues();
        setGUI();
        fixDefaultView();
        fixDefaultColor();
    }

    /**
     * 
     * @return Calculator's current view.
     */
    public static String getCurrentView() {
        return m_currentView;
    }

    /**
     * Indicate a new view to be selected.
     * 
     * @param newView New view name to change to
     */
    public static void setCurrentView(String newView) {
        // If view hasn't change, nothing to do
        if (newView == m_currentView) {
            return;
        }
        // Unknown view IDs are ignored. The stored face color is not changed here; only the menu
        // bullet uses the view-adjusted color.
        if (m_SkinGUI.getValidSkins().contains(new SkinView(newView))) {
            m_currentView = newView;

            m_ColorsGUI.updateEnabledColors(m_currentView, m_SkinGUI);

            // Update the color bullet
            setColorBullet(m_currentFaceColor);
        }
    }

    /**
     * Load values from Property Files.
     */
    private static void loadPropValues() {
        try {
            // Load current view
            String prop = ResourceManagement.getVersionResources().getString(APP_PROP_SUGGESTED_VIEW_, "TI_84_Plus");
            
            if(Version.is83French()){
                prop = UserPropertyManagement.getUserProperty(USER_PREF_PROPERTY);
            }

            if (null != prop && !"".equals(prop)) {
                m_currentView = prop;
            }
            
            // Load current face color
            prop = UserPropertyManagement.getUserProperty(ColorsGUI.PROPERTY_FACECOLOR);
            // A missing or empty stored color keeps Silver.
            if (null != prop && !"".equals(prop)) {
               m_currentFaceColor= prop;
            }
        } catch (Exception ex) {
            // An exception leaves the values not yet loaded at their defaults.
            LOG.error("Error getting view values: ", ex);
        }
    }
    
    /**
     * Store current value to Property File.
     */
    public static void SetUserPropView() {
        UserPropertyManagement.setUserProperty(USER_PREF_PROPERTY, m_currentView);
    }

    public static void SetUserPropColor() {
        // Update Color
        UserPropertyManagement.setUserProperty(ColorsGUI.PROPERTY_FACECOLOR, m_currentFaceColor);
    }

    private static void fixDefaultView() {
        try {
            // Check if suggested view is valid
            if (m_SkinGUI.getValidSkins().isEmpty()) {
                LOG.error("There must exist at least one skin.");
                return;
            }

            // If not valid, store first available value
            if (!m_SkinGUI.getValidSkins().contains(new SkinView(m_currentView))) {
                // Store first view available
                m_currentView = m_SkinGUI.getValidSkins().getFirst().getSkinID();
            }
        } catch (Exception ex) {
            LOG.error("Skins communication issues. ", ex);
        }
    }

    private static void fixDefaultColor() {
        try {
            // Check if suggested color is valid
            if (m_ColorsGUI.getValidColors().isEmpty()) {
                LOG.error("There must exist at least one color.");
                return;
            }

            // If not valid, use the color fitting the current view
            if (m_currentFaceColor.equals("") ||
                !m_ColorsGUI.getValidColors().contains(m_currentFaceColor)) {
                m_currentFaceColor = m_SkinGUI.fixColorPerView(m_currentView, m_currentFaceColor);
            }
        } catch (Exception ex) {
            LOG.error("Colors communication issues. ", ex);
        }
    }

    private static void setGUI() {
        // Any other app name, including the 73 one, uses the 84 GUIs.
        if (Version.is83French()) {
            m_SkinGUI = new SkinGUI_83French();
            m_ColorsGUI = new ColorsGUI_83French();
        } else if (Version.is84()) {
            m_SkinGUI = new SkinGUI_84();
            m_ColorsGUI = new ColorsGUI_84();
        } else {
            m_SkinGUI = new SkinGUI_84();
            m_ColorsGUI = new ColorsGUI_84();
        }
    }

    public static SkinGUI getSkinGUI() {
        return m_SkinGUI;
    }

    public static ColorsGUI getColorsGUI() {
        return m_ColorsGUI;
    }
    
    public static String getCurrentColor() {
       return m_currentFaceColor;
    }
    
    public static void setCurrentColor(String newColor) {
        // The color must be on the model list. It is then swapped for the view default if the
        // current view lacks it.
        if(!m_ColorsGUI.getValidColors().contains(newColor)) {
            return;
        }
        m_currentFaceColor = validateColor(newColor);
    }

    
    /**
     * 
     * @param color Color to check against the current view
     * @return The color, or the current view's default color if the view doesn't support it
     */
    public static String validateColor(String color) {
        return m_SkinGUI.fixColorPerView(m_currentView,color);
    }

    /**
     * 
     * @param color Color whose menu option gets selected
     */
    public static void setColorBullet(String color) {
        m_ColorsGUI.updateColorSelection(validateColor(color));
    }
    
    /**
     * Return the text for the font key in the skin properties file that
     * contains the font name for the current skin.
     * 
     * @return The font name
     */
    public static String getFontName() {
        String newFontName = "TI84EmuKeys";

        // For view TI_84_Plus this is /resources/TI_84_Plus/KeyFonts/font.properties.
        String path = "/resources/" + getCurrentView() + "/KeyFonts/font.properties";

        Properties properties = new Properties();
        try (InputStream in = EmuFactory.getClassLoader().getResourceAsStream(path)) {
            properties.load(in);
            // A missing fontFace key gives null. A missing resource makes load throw, which
            // restores the fallback name.
            newFontName = properties.getProperty("fontFace");
        } catch (Exception e) {
            LOG.info("There were a problem getting font face", e);
            newFontName = "TI84EmuKeys";
        }

        return newFontName;
    }
}
