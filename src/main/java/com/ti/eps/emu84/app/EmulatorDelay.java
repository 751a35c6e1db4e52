package com.ti.eps.emu84.app;

import com.ti.util.Logger;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Script Element that makes the playing script wait. Written as &lt;delay ms="1000"/&gt;.
 */
public class EmulatorDelay implements IEmuScriptElement, Serializable
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(EmulatorDelay.class);
   protected static final String TAG = "delay";
   protected static final String msAttrName = "ms";
   /** The delay of a newly inserted element, in milliseconds. */
   public static final int DEFAULT_DELAY = 1000;

   private int m_delay = DEFAULT_DELAY;

   public EmulatorDelay()
   {
   }

   /**
    * A missing or unreadable ms attribute keeps the default delay.
    */
   public EmulatorDelay(Node node)
   {
      if (node instanceof Element && ((Element) node).hasAttribute(msAttrName))
      {
         String value = ((Element) node).getAttribute(msAttrName);
         try
         {
            int delay = Integer.parseInt(value.trim());
            if (delay >= 0)
            {
               m_delay = delay;
            }
            else
            {
               LOG.error("Bad Delay Value " + value);
            }
         }
         catch (NumberFormatException nfe)
         {
            LOG.error("Bad Delay Value " + value);
         }
      }
   }

   /**
    * @return the delay in milliseconds.
    */
   public int getDelay()
   {
      return m_delay;
   }

   public String getName()
   {
      return "Delay";
   }

   public void addToDocument(Document domDocument)
   {
      Element delayNode = domDocument.createElement(TAG);
      delayNode.setAttribute(msAttrName, Integer.toString(m_delay));
      domDocument.getFirstChild().appendChild(delayNode);
   }
}
