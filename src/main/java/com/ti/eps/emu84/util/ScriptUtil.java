package com.ti.eps.emu84.util;

import com.ti.eps.emu84.app.EmuFactory;
import com.ti.eps.emu84.app.EmuScriptElementKey;
import com.ti.eps.emu84.app.IEmuScriptElement;
import com.ti.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Helpers for reading script files.
 */
public class ScriptUtil
{
   private static final Logger LOG = Logger.getInstance(ScriptUtil.class);

   private ScriptUtil()
   {
   }

   /**
    * Reads the children of the script's root element in document order.
    * 
    * @param domDocument
    *           a parsed .84script document
    * @return a TIScriptIcon (repeat count 1) for each element and a String for each CDATA section
    *         or non-blank text. Unknown or malformed elements are logged and left out.
    */
   public static List<Object> documentToScriptIcons(Document domDocument)
   {
      List<Object> items = new ArrayList<Object>();
      for (Node node = domDocument.getDocumentElement().getFirstChild(); null != node; node = node.getNextSibling())
      {
         switch (node.getNodeType())
         {
            case Node.ELEMENT_NODE:
               IEmuScriptElement element = EmuFactory.createScriptElement(node);
               if (null == element || (element instanceof EmuScriptElementKey
                     && null == ((EmuScriptElementKey) element).getKeyName()))
               {
                  LOG.error("Unknown or malformed script element <" + node.getNodeName() + "> skipped");
               }
               else
               {
                  items.add(EmuFactory.createTIScriptIcon(element));
               }
               break;
            case Node.CDATA_SECTION_NODE:
               items.add(node.getNodeValue());
               break;
            case Node.TEXT_NODE:
               // Whitespace between elements only formats the file.
               if (node.getNodeValue().trim().length() > 0) items.add(node.getNodeValue());
               break;
            default:
               break;
         }
      }
      return items;
   }
}
