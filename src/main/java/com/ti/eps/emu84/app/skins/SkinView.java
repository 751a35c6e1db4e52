package com.ti.eps.emu84.app.skins;

import java.util.LinkedList;

/**
 * A skin identified only by its ID, with its ordered list of valid colors and a default color.
 */
public class SkinView {
    //**************************************************************************
    // Private attributes
    //**************************************************************************
    
    // ID
    String m_skinID;
    // Valid colors
    protected LinkedList<String> m_colors = new LinkedList<String>();

    //**************************************************************************
    // Constructors
    //**************************************************************************
    
    public SkinView(String skinID) {
      setSkinID(skinID);
    }
    
    /**
     * 
     * @param skinID Skin ID
     * @param colors Valid colors of the skin
     */
    public SkinView(String skinID, String [] colors) {
        setSkinID(skinID);
        loadColors(colors);
    }
    
    /**
     * 
     * @param skinID Skin ID
     * @param colors Valid colors of the skin
     * @param defColor Default color of the skin
     */
    public SkinView(String skinID, String [] colors, String defColor) {
        // The default is set before loading colors, and loadColors only fills an empty default, so
        // an explicit non-empty defColor is kept. Passing "" falls back to the first color.
        setSkinID(skinID);
        setDefaultColor(defColor);
        loadColors(colors);
    }

    //**************************************************************************
    // Get Methods
    //**************************************************************************
    
    public LinkedList<String> getColors() { return m_colors; }
    public LinkedList<String> loadColors(String path) { return m_colors; }
    public LinkedList<String> loadColors(String[] colors)
    {
        // A null or empty array leaves the list as is. Colors are appended, so a second call adds
        // duplicates.
        if (null != colors && 0 < colors.length ) {
            for (int i=0 ; i < colors.length ; ++i ) {
                // The first color becomes the default when none is set
                if ("".equals(m_DefaultColor)) {
                    m_DefaultColor = colors[i];
                }
                
                if (null != colors[i] && !"".equals(colors[i])) {
                    m_colors.add(colors[i]);
                }
            }
        } else {
            return m_colors;
        }
        
        return m_colors;
    }
    
    public String getSkinID() { return m_skinID; }
    private void setSkinID(String skinID) throws IllegalArgumentException {
      if (null == skinID && "".equals(skinID)) {
        throw new IllegalArgumentException("Skin name is not valid.");
      }
      m_skinID = skinID;
    }

    //**************************************************************************
    // Overriding Object methods
    //**************************************************************************
    
    /**
     * Returns the skin ID
     */
    @Override
    public String toString() {
        return m_skinID;
    }

    /**
     * Check if another SkinView object has the same ID, to be considered equal.
     */
    @Override
    public boolean equals( Object anObject ) {
        if (this==anObject) {
            return true;
        }
        if (anObject instanceof SkinView) {
            SkinView anotherSkin = (SkinView)anObject;
            return anotherSkin.getSkinID().equals(getSkinID());
        }
        return false;
    }

    /**
     * Field initializers run before any constructor body, so "" is already set when loadColors
     * checks it.
     */
    protected String m_DefaultColor = "";
    
    public String getDefaultColor() {
        return m_DefaultColor;
    }
    
    private void setDefaultColor(String color) {
        m_DefaultColor = color;
    }

}
