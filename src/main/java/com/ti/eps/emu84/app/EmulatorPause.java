package com.ti.eps.emu84.app;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A Script Element that pauses the playing script until the user resumes it. Written as
 * &lt;pause/&gt;.
 */
public class EmulatorPause implements IEmuScriptElement, Serializable
{
   private static final long serialVersionUID = 1L;
   protected static final String TAG = "pause";

   public EmulatorPause()
   {
   }

   /**
    * A pause carries no data, so the node is only its tag.
    */
   public EmulatorPause(Node node)
   {
   }

   public String getName()
   {
      return "Pause";
   }

   public void addToDocument(Document domDocument)
   {
      domDocument.getFirstChild().appendChild(domDocument.createElement(TAG));
   }
}
