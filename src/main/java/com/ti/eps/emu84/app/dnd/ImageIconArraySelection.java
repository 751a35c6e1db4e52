package com.ti.eps.emu84.app.dnd;

import com.ti.eps.emu84.app.EmuScriptElementKey;
import com.ti.eps.emu84.app.IEmuScriptElement;
import com.ti.eps.emu84.app.TIScriptIcon;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.util.PlatformManagement;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 *
 * This transferable class is capable of transferring Key Icons,
 * working like a array of icons, to the clipboard, keeping their order,
 * and for external application it will
 * copy the html version of it, that is an array of images, or a array of fonts.
 * This way any external application can receive it't respective content.
 * This class wraps a TIScriptIcon Array.
 *
 */

public class ImageIconArraySelection implements Transferable, ClipboardOwner {

    /** HTML text data flavor */
    private final DataFlavor htmlFlavor = new DataFlavor("text/html; class=java.io.InputStream", "Html text");
    /** The data flavor of the TIScriptIcon for local transfer operations. */
    DataFlavor localTIScriptIconArrayFlavor;
    /** The data flavor of the TIScriptIcon for serial transfer operations. */
    DataFlavor serialTIScriptIconArrayFlavor;
    /** The data flavor of the image for external transfer operations. */
    DataFlavor imageFlavor;
    /** The string representation of the flavor. */
    String localTIScriptIconArrayType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + TIScriptIcon[].class.getName() + "\"";
    /** The array of Icons being copied to the clipboard. */
    protected TIScriptIcon[] imageIconArray;
    /** The image being copied to the clipboard. */
    protected Image img;
    /** The image Vector in order to save as Files */
    protected Vector imageList;
    /** Checks wether the html result is to be as images, or as fonts*/
    boolean f_copyasfont;
    /** Variable to hold the system temporary dir*/
    File systemTempDir = null;


    /**
     * Creates a Transferable capable of transferring the specified array of
     * Icons. The array itself is kept, not copied.
     *
     * @param anImArray is an array of TIScriptIcon
     */
    public ImageIconArraySelection(TIScriptIcon[] anImArray) {
        // The local flavor is matched only within this JVM, and getTransferData hands receivers
        // the very array held here rather than a copy.
        try {
            /*Sets the data flavor of the local flavor*/
            localTIScriptIconArrayFlavor = new DataFlavor(localTIScriptIconArrayType);
        } catch (ClassNotFoundException e) {
            System.out.println("PictureTransferHandler: unable to create data flavor");
        }
        /*Sets the data flavor of the serial flavor*/
        serialTIScriptIconArrayFlavor = new DataFlavor(TIScriptIcon[].class, "TIScriptIconArray");
        /*Gets the array of icons to be sent to the clipboard*/
        imageIconArray = anImArray;
        f_copyasfont = false;
        File tempFile = null;
        // A throwaway temp file is created only to learn the platform temp directory. Every PNG
        // from saveIconImageToFile and every img tag for the html flavor uses that directory.
        try {
          tempFile = File.createTempFile( "tempemulatorfile", "");
        } catch (IOException ioe) {}
        this.systemTempDir = new File(tempFile.getParent());
        // The probe file is removed at once; only its parent directory is kept.
        tempFile.delete();
    }

    /**
     * Copy as It is, or as a image
     * true: copy as a font,
     * false: copy as an image if possible.
     * */
    public void setCopyAsFont(boolean f) {
        // Only the html and string flavors read this flag; the others return the same data either
        // way.
        f_copyasfont = f;
    }

    /**
     * Returns an object which represents the data to be transferred.  The class
     * of the object returned is defined by the representation class of the flavor.
     *
     * @param flavor the requested flavor for the data
     * @see DataFlavor#getRepresentationClass
     * @exception IOException                if the data is no longer available
     *              in the requested flavor.
     * @exception UnsupportedFlavorException if the requested data flavor is
     *              not supported.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Each html or string request rebuilds the string and rewrites the PNG files, so asking
        // twice writes the files twice.
        Object retval = null;
        /*Depending on the format requested gets the respective content*/
        if (flavor.equals(DataFlavor.imageFlavor)) {
            /*if is an image, the icons are drawn once, in a row*/
            if (null == img) {
                int width = 0;
                int height = 0;
                for (TIScriptIcon icon : imageIconArray) {
                    width += icon.getIconWidth();
                    height = Math.max(height, icon.getIconHeight());
                }
                BufferedImage row = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
                Graphics g = row.createGraphics();
                for (int i = 0, x = 0; i < imageIconArray.length; x += imageIconArray[i++].getIconWidth()) {
                    imageIconArray[i].paintIcon(null, g, x, 0);
                }
                g.dispose();
                img = row;
            }
            retval = img;
        } else if (flavor.equals(localTIScriptIconArrayFlavor) || flavor.equals(serialTIScriptIconArrayFlavor)) {
            /*If the flavor is the local or the serial one, just send the icon array.*/
            retval = imageIconArray;
        } else if (flavor.equals(htmlFlavor) || flavor.equals(DataFlavor.stringFlavor)) {
            /*If the flavor is html or string, then build an string*/
            int len = imageIconArray.length;
            //builds an empty array based on the icon array lenght.
            String[] name = new String[len];
            char[] buf = new char[len];
            //the list of images to send
            String file_name_list = "";
            //starts with a empty string
            String tempStr = "";
            //we'll go through the array
            for (int i = 0; i < len; i++) {
                /*if the icon has an script element*/
                IEmuScriptElement element = imageIconArray[i].getScriptElement();
                // Elements that are not keys are treated as user pictures and handled in the last
                // branch.
                if (element instanceof EmuScriptElementKey) {
                    // A key that is not an icon only yields output when its description is a
                    // newline or a tab. A newline becomes a paragraph and a tab becomes the
                    // character reference for code 9.
                    if (imageIconArray[i].isIcon()) {
                        /*if is a icon proper*/
                        EmuScriptElementKey key = (EmuScriptElementKey) element;
                        //copy the image of the key to a tempfile
                        saveIconImageToFile(imageIconArray[i]);
                        /*Checking if the file is to be send as a image or as a
                         * font substitution*/
                        if (f_copyasfont) {
                            TIScriptIcon icon = imageIconArray[i];
                            // In font mode each key becomes its key code as a numeric character
                            // reference, repeated when the icon allows it. For example, key code
                            // 200 with repeat count 3 gives "&#200;&#200;&#200;". A repeat count
                            // of 0 or 1 still yields one reference.
                            if (null != icon && icon.allowsRepeat() && 1 < icon.getRepeatCount()) {
                                //checking if can supply with the repeat
                                //number of characters
                                for (int repCount = 0; repCount < icon.getRepeatCount(); repCount++) {
                                    //add to temp string
                                    tempStr = tempStr + "&#" + Integer.toString(key.getKeyCode()) + ";";
                                }
                            } else {
                                //if not then just print one character
                                tempStr = tempStr + "&#" + Integer.toString(key.getKeyCode()) + ";";
                            }
                        } else {
                            //copy as a file and build the respective img tag
                            if (PlatformManagement.isMac()) {
                                // The src path must match the file name saveIconImageToFile
                                // builds: temp dir, "/", element name, duration suffix, ".png". On
                                // the Mac it is given as a file URL on localhost.
                                name[i] = "<img src=\"file://localhost"
                                    + systemTempDir.getPath()
                                    + "/" + key.getName()
                                    + imageIconArray[i].getDurationSufix()
                                    + ".png"
                                    +"\" alt=\"Border\" align=\"bottom\"/>";
                            }
                            else {
                                // Same name scheme as above, written as a bare path instead of a
                                // URL.
                                name[i] = "<img src=\"" + systemTempDir.getPath() + "/"
                                    + key.getName()
                                    + imageIconArray[i].getDurationSufix()
                                    + ".png"
                                    +"\" alt=\"Border\" align=\"bottom\"/>";
                            }
                            //add that image to the list of images
                            file_name_list = file_name_list + name[i];
                        }
                    } else {
                        /*If is not an icon it could be an enter character*/
                        if (f_copyasfont) {
                           //or just a enter
                           if (imageIconArray[i].getDescription().equals("\n")) {
                               //build the new line
                               tempStr = tempStr + "<p>" +
                                       "\n" +
                                       "</p>";
                           } else if (imageIconArray[i].getDescription().equals("\t")) {
                               //or the tab if it is the case
                               tempStr = tempStr + "&#09;";
                           }
                        } else {
                            //or just a enter
                            if (imageIconArray[i].getDescription().equals("\n")) {
                                //build the new line
                                name[i] = "<p>" +
                                        "\n" +
                                        "</p>";
                            } else if (imageIconArray[i].getDescription().equals("\t")) {
                                //or the tab if it is the case
                                name[i] = "&#09;";
                            }
                            //add that entry to the list, if there is one
                            if (null != name[i]) file_name_list = file_name_list + name[i];
                        }
                    }
                } else {
                   // In font mode a user picture has no character to stand for it, so no file is
                   // written and it adds nothing to the output.
                   if (!f_copyasfont) {
                     //if the element is just a user picture
                     saveIconImageToFile(imageIconArray[i]);
                     if (PlatformManagement.isMac()) {
                       name[i] = "<img src=\"file://localhost"
                           + systemTempDir.getPath()
                           + "/" + element.getName()
                           + imageIconArray[i].getDurationSufix()
                           + ".png"
                           +"\" alt=\"Border\" align=\"bottom\"/>";
                     }
                     else {
                       name[i] = "<img src=\"" + systemTempDir.getPath() + "/"
                           + element.getName()
                           + imageIconArray[i].getDurationSufix()
                           + ".png"
                           +"\" alt=\"Border\" align=\"bottom\"/>";
                     }
                     file_name_list = file_name_list + name[i];
                   } else {
                     name[i] = "";
                   }
                }
            }
            /*build the file list, by casting the char array as a string*/
            String s;
            // In font mode only tempStr reaches the output; the file list is not part of this
            // string.
            if (f_copyasfont) {
                file_name_list = new String(buf);
                String fontName = SkinsConfig.getFontName();
                //surrounds the elements by the font tag.
                s = "<html>" +
                        "<font "+
                        "face=\"" + fontName +
                        "\" " +
                        "size = 3" +
                        ">" +
                        tempStr +
                        "</font>" +
                        "</html>";
            } else {
                //esclose the list within the html tags
                s = "<html>" + file_name_list + "</html>";
            }
            /*we return the string as it is, or for html as an input stream*/
            retval = flavor.equals(DataFlavor.stringFlavor) ? s : new ByteArrayInputStream(s.getBytes("UTF-8"));
        } else {
            /*if the flavor is not any of the above, throw an UnsupportedFlavorException*/
            throw new UnsupportedFlavorException(flavor);
        }
        return retval;
    }

    /**
     * saves the image of the given icon into a temporary file
     * */
    public boolean saveIconImageToFile(TIScriptIcon icon) {
       //creates a Temp File for this specific icon
       IEmuScriptElement element = icon.getScriptElement();
       // Icons with the same element name and duration suffix map to the same file, so a later one
       // overwrites an earlier one. The html refers to all of them by this one name.
       String filename = systemTempDir.getPath() 
           + "/" + element.getName() 
           + icon.getDurationSufix() 
           + ".png";
       //gets the image object for it's semigraph icon.
       Image img = icon.getImage();
       //builds a media tracker to ensure that the image finished loading before it's conversion to bufferedImg
       try{
          // Images load asynchronously. Waiting here keeps getWidth and getHeight from returning
          // -1, which would make the BufferedImage constructor throw. An interrupted or failed
          // wait is ignored.
          MediaTracker tracker = new MediaTracker( null );
          tracker.addImage(img, 0);
          tracker.waitForID(0);
        }catch(Exception e){
          
        }
       //gets the actual proportions icons
       int iw = img.getWidth(null);
       // Source and target rectangles are the same size, so the PNG keeps the icon's pixel size
       // without scaling.
       int ih = img.getHeight(null);
       //set up a new image within the correct proportions
       //to avoid enlargment or reduction at this point
       BufferedImage image = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
       //gets the graphics
       Graphics big = image.createGraphics();
       //draws the image with the correct width and height
       big.drawImage(img, 0, 0, iw, ih, 0, 0, iw, ih, null);
       
       try {
           //creates a new File with the new file_path given
           File jfile = new File(filename);
           //saves the image, as a png file.
           ImageIO.write(image, "png", jfile);
       } catch (IOException ex) {
           // A write failure is only printed; the method still returns true, so callers cannot
           // detect it.
           ex.printStackTrace();
       }
       
       //always reports success, even when writing the file failed
       return true;
    }
    /**
     * @return an array of DataFlavors handled by this ImageSelection
     * namely string, image, html and the local and serial icon array flavors.
     */
    public DataFlavor[] getTransferDataFlavors() {
        // Receivers read this array in order of preference, so the string flavor is offered first.
        return new DataFlavor[] {
            DataFlavor.stringFlavor, DataFlavor.imageFlavor, htmlFlavor, localTIScriptIconArrayFlavor, serialTIScriptIconArrayFlavor
        };
    }

    /**
     * @return a boolean that reports wether the flavor request is handled by this
     * transferable or not.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor) ||
             DataFlavor.stringFlavor.equals(flavor) ||
             serialTIScriptIconArrayFlavor.equals(flavor) ||
             localTIScriptIconArrayFlavor.equals(flavor) ||
             htmlFlavor.equals(flavor);
    }
    /**
     * Nothing to do now
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {};
}
