package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.util.JarClassLoader;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * Class that creates dynamical Java type objects from string descriptions.
 * 
 */
public class EmuFactory
{

    //
    // Caches of skin class loaders and key images, only valid one application run
    //
    private static HashMap<String, JarClassLoader> m_ClassLoaderCache = new HashMap<String, JarClassLoader>();
    /**
     * Neither cache is ever evicted. Entries last for the whole run, and loaders are keyed by skin
     * view name.
     */
    private static HashMap<URL, Image> m_KeyImagesCache = new HashMap<URL, Image>();

    /**
     * Returns a Swing control for easy drag and drop scripting. It makes
     * possible recording multiple scripts by just retrieving its reference to
     * panel.
     * 
     * @param element
     *            Reference to the configuration of function string
     * @return reference to Script panel, or null if element is null
     */
    public static TIScriptIcon createTIScriptIcon(IEmuScriptElement element)
    {
        boolean addDurationIndicator = false;

        if (null != element)
        {

            // Extends icon with visual indicator of duration
            if (element instanceof EmuScriptElementKey)
            {
                int duration = ((EmuScriptElementKey) element).getDuration();

                // Only a positive duration adds the indicator; zero or a negative duration does
                // not.
                if (0 < duration)
                {
                    addDurationIndicator = true;
                }
            }

            return new TIScriptIcon(element.getName(), element, addDurationIndicator);
        }
        return null;
    }

    /**
     * Returns a image URL pointing at the indicated image path/filename.
     * 
     * @param path
     *            Path and filename to the image we would like to load.
     * @return URL pointing to the requested image. If the image cannot be found
     *         or if the provided URL is not parsable then null.
     */
    public static URL createImageURL(String path)
    {
        // The path is resolved under /resources/images/ on this class's classpath. A missing
        // resource gives null and is reported on stderr.
        URL imageURL = EmuFactory.class.getResource("/resources/images/" + path);

        if (null == imageURL)
        {
            System.err.println("Unable to locate an image resource at: " + path);
        }

        return imageURL;
    }

    /**
     * Returns a image URL pointing at the image of the indicated key in the
     * current skin.
     * 
     * @param keyName
     *            Name of the key whose image we would like to load.
     * @return URL pointing to the requested image. If the image cannot be found
     *         then null.
     */
    public static URL createImageURLFromKey(String keyName)
    {
        String color = SkinsConfig.getCurrentColor();
        String prefix = "/resources/" + SkinsConfig.getCurrentView() + "/KeyImages/";
        // Only the "Outline" color has its own folder, for example
        // /resources/<view>/KeyImages_Outline/. Every other color shares
        // /resources/<view>/KeyImages/.
        if (color.equals("Outline"))
        {
            prefix = "/resources/" + SkinsConfig.getCurrentView() + "/KeyImages_" + color + "/";
        }
        // Key images are looked up through the current skin's jar loader, not this class's
        // classpath.
        URL imageURL = getClassLoader().getResource(prefix + keyName + ".png");

        if (null == imageURL)
        {
            System.err.println("Unable to locate an image resource at: " + keyName + ".png");
        }

        return imageURL;
    }

    /**
     * Helper method for getting a Image from the system.
     * 
     * @param url
     *            Url to Image resource.
     * @return Reference to Image loaded.
     */
    public static Image loadImage(URL url)
    {
        Image image = m_KeyImagesCache.get(url);
        if (image == null)
        {
            // Toolkit.createImage returns before the pixels are loaded. Caching keeps one Image
            // object per URL, so repeated calls share that object's loading.
            image = Toolkit.getDefaultToolkit().createImage(url);
            m_KeyImagesCache.put(url, image);
        }
        return image;
    }

    /**
     * Returns the ClassLoader that loads resources from the jar of the current
     * skin, cached per skin.
     * 
     * @return Returns a JarClassLoader (ClassLoader) for loading resources, that
     *          include special key images/etc.
     */
    public static JarClassLoader getClassLoader()
    {

        String skin = SkinsConfig.getCurrentView();

        JarClassLoader jarLoader = m_ClassLoaderCache.get(skin);
        // One loader per skin view, so switching skins back reuses the earlier loader.
        if (jarLoader != null) return jarLoader;

        URL url = null;

        try
        {
            // Gives a jar URL relative to the working directory, for example
            // jar:file:./resources/<skin>.jar!/.
            url = new URL("jar", "", "file:./resources/" + skin + ".jar" + "!/");
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        jarLoader = new JarClassLoader(url);
        m_ClassLoaderCache.put(skin, jarLoader);
        return jarLoader;
    }

    /**
     * Returns a Swing control for easy drag and drop scripting that takes only
     * a string as parameter: it wraps that plain text.
     * 
     * @param name
     *            the plain text to wrap
     * @return reference to Script panel
     */
    public static TIScriptIcon createTIScriptIconForNoneScriptElement(String name)
    {
        return new TIScriptIcon(name, new EmuScriptElementKey(TIEmulator84Key.ONE));
    }

    /**
     * Creates a scripted element (it's assumed node is correct)
     * 
     * @param scriptNode
     *            Reference to XML node to extract information.
     */
    public static IEmuScriptElement createScriptElement(Node scriptNode)
    {
        String nodeName = scriptNode.getNodeName();
        // Lower-casing makes tag matching case-insensitive. An unrecognized tag returns null.
        nodeName = nodeName.toLowerCase();
        IEmuScriptElement scriptElement = null;
        if ("key".equals(nodeName))
        {
            scriptElement = new EmuScriptElementKey(scriptNode);
        }
        else if ("pause".equals(nodeName))
        {
            scriptElement = new EmulatorPause(scriptNode);
        }
        else if ("delay".equals(nodeName))
        {
            scriptElement = new EmulatorDelay(scriptNode);
        }
        else if ("textpoint".equals(nodeName))
        {
            scriptElement = new EmulatorTextPoint(scriptNode);
        }
        else if ("home".equals(nodeName))
        {
            scriptElement = new EmulatorGoToHome(scriptNode);
        }

        return scriptElement;

    }
}
