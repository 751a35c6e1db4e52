package com.ti.eps.emu84.app;

import org.w3c.dom.Document;

/**
 * One element of a script: a key press, a pause, a delay, a text point or a go-to-home.
 */
public interface IEmuScriptElement
{
   /**
    * @return a fixed name of the element, safe as a file name: the key name for a key, the element
    *         type otherwise. It is also the name written on the element's icon.
    */
   public String getName();

   /**
    * Appends this element to the root of the script document, which is its first child.
    * 
    * @param domDocument
    *           The XML Document to be saved to
    */
   public void addToDocument(Document domDocument);
}
