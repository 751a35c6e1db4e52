package com.ti.eps.emu84.app.skins;

import com.ti.eps.emu84.app.ResourceManagement;

/**
 * Class to store the current version of the application
 */
public final class Version {
    public static final String APP_SV_PROP_VERSION = "ProjectVersion";

    // Stores the current version
    protected static String m_svVersion = ResourceManagement.getAPP_NAME();

    //*************************************************************************
    // Constants
    //*************************************************************************

    public final static String VERSION_84 = "TI84PlusEmulator";
    /**
     * These constants are compared exactly against the application name.
     */
    public final static String VERSION_73 = "TI73PlusEmulator";
    public final static String VERSION_83FRENCH = "TI83PlusEmulator";

    //*************************************************************************
    // Methods
    //*************************************************************************
    
    /**
     * Resource application is 83French
     * 
     * @return "True" for 83French, "False" for any other
     */
    public static boolean is83French() {
        // The name is read once when Version is loaded. The comparison is case-sensitive, and an
        // unmatched name makes all three checks false.
        boolean bResult = (m_svVersion.equals(Version.VERSION_83FRENCH)) ? true : false;
        return bResult;
    }

    /**
     * Resource application is 84
     * 
     * @return "True" for 84, "False" for any other
     */
    public static boolean is84() {
        boolean bResult = (m_svVersion.equals(Version.VERSION_84)) ? true : false;
        return bResult;
    }

    /**
     * Resource application is 73
     * 
     * @return "True" for 73, "False" for any other
     */
    public static boolean is73() {
        boolean bResult = (m_svVersion.equals(Version.VERSION_73)) ? true : false;
        return bResult;
    }
}
