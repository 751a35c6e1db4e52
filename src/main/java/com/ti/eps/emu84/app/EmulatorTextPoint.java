package com.ti.eps.emu84.app;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Script Element holding a note that is shown when the script plays it. Written as
 * &lt;textpoint text="..."/&gt;.
 */
public class EmulatorTextPoint implements IEmuScriptElement, Serializable
{
   private static final long serialVersionUID = 1L;
   protected static final String TAG = "textpoint";
   protected static final String textAttrName = "text";

   private String m_text = "";

   public EmulatorTextPoint()
   {
   }

   /**
    * A missing text attribute gives an empty text.
    */
   public EmulatorTextPoint(Node node)
   {
      setText(((Element) node).getAttribute(textAttrName));
   }

   public String getText()
   {
      return m_text;
   }

   public void setText(String text)
   {
      m_text = text;
   }

   /**
    * @return the text as HTML for a tool tip: markup characters escaped, line breaks kept.
    */
   public String getHTML()
   {
      StringBuilder html = new StringBuilder("<html>");
      for (char c : m_text.toCharArray())
      {
         switch (c)
         {
            case '<': html.append("&lt;"); break;
            case '>': html.append("&gt;"); break;
            case '&': html.append("&amp;"); break;
            case '"': html.append("&quot;"); break;
            case '\n': html.append("<br>"); break;
            default: html.append(c);
         }
      }
      return html.append("</html>").toString();
   }

   public String getName()
   {
      return "TextPoint";
   }

   public void addToDocument(Document domDocument)
   {
      Element textNode = domDocument.createElement(TAG);
      textNode.setAttribute(textAttrName, m_text);
      domDocument.getFirstChild().appendChild(textNode);
   }
}
