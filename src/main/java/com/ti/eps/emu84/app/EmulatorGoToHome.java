package com.ti.eps.emu84.app;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A Script Element that takes the calculator back to its home screen (QUIT, then CLEAR) when
 * played. Written as &lt;home/&gt;.
 */
public class EmulatorGoToHome implements IEmuScriptElement, Serializable
{
   private static final long serialVersionUID = 1L;
   protected static final String TAG = "home";

   public EmulatorGoToHome()
   {
   }

   /**
    * A go-to-home carries no data, so the node is only its tag.
    */
   public EmulatorGoToHome(Node node)
   {
   }

   public String getName()
   {
      return "GoToHome";
   }

   public void addToDocument(Document domDocument)
   {
      domDocument.getFirstChild().appendChild(domDocument.createElement(TAG));
   }
}
