package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.dnd.ImageIconArraySelection;
import com.ti.util.Logger;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Copies, moves and drags script icons between script panels and out of the keypress history.
 * The selection of a ScriptEditorPanel is exported as an ImageIconArraySelection of its icons;
 * an editable panel imports such a selection at its caret (or at the drop point). A move removes
 * the exported selection once it has been taken. The handler keeps its own clipboard until it is
 * given the system clipboard.
 */
public class PictureTransferHandler extends TransferHandler
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(PictureTransferHandler.class);

   /** The flavor in which ImageIconArraySelection hands over its TIScriptIcon[] in this JVM. */
   private DataFlavor m_iconsFlavor = null;

   private Clipboard m_clipboard = new Clipboard("PictureTransferHandler");

   // The selection exported last, removed by a move
   private ScriptEditorPanel m_exportSource = null;
   private Position m_exportStart = null;
   private Position m_exportEnd = null;

   public PictureTransferHandler()
   {
      try
      {
         m_iconsFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\""
               + TIScriptIcon[].class.getName() + "\"", null, TIScriptIcon.class.getClassLoader());
      } catch (ClassNotFoundException e)
      {
         LOG.error("PictureTransferHandler: unable to create data flavor", e);
      }
   }

   /**
    * From now on copy and paste use clipboard.
    */
   public void setSystemClipboard(Clipboard clipboard)
   {
      m_clipboard = clipboard;
   }

   /**
    * @return the clipboard copy and paste use
    */
   public Clipboard getClipboard()
   {
      return m_clipboard;
   }

   /**
    * A read-only panel, like the keypress history, can only be copied from.
    */
   public int getSourceActions(JComponent c)
   {
      if (c instanceof ScriptEditorPanel)
      {
         return ((ScriptEditorPanel) c).isEditable() ? COPY_OR_MOVE : COPY;
      }
      return NONE;
   }

   protected Transferable createTransferable(JComponent c)
   {
      if (!(c instanceof ScriptEditorPanel))
      {
         return null;
      }
      ScriptEditorPanel panel = (ScriptEditorPanel) c;
      int start = panel.getSelectionStart();
      int end = panel.getSelectionEnd();
      if (start == end)
      {
         return null;
      }
      try
      {
         m_exportStart = panel.getDocument().createPosition(start);
         m_exportEnd = panel.getDocument().createPosition(end);
         m_exportSource = panel;
      } catch (BadLocationException e)
      {
         LOG.error("Selection outside the document.", e);
         return null;
      }
      return new ImageIconArraySelection(panel.getSelectionFromScriptPanel());
   }

   protected void exportDone(JComponent source, Transferable data, int action)
   {
      if ((MOVE == action) && (null != m_exportSource) && (source == m_exportSource) && m_exportSource.isEditable())
      {
         int start = m_exportStart.getOffset();
         int end = m_exportEnd.getOffset();
         if (end > start)
         {
            try
            {
               m_exportSource.getDocument().remove(start, end - start);
               m_exportSource.setDirty(true);
            } catch (BadLocationException e)
            {
               LOG.error("Moved icons could not be removed.", e);
            }
         }
      }
      m_exportSource = null;
      m_exportStart = null;
      m_exportEnd = null;
   }

   public boolean canImport(TransferSupport support)
   {
      Object target = support.getComponent();
      return (target instanceof ScriptEditorPanel) && ((ScriptEditorPanel) target).isEditable()
            && (null != m_iconsFlavor) && support.isDataFlavorSupported(m_iconsFlavor);
   }

   public boolean importData(TransferSupport support)
   {
      if (!canImport(support))
      {
         return false;
      }
      ScriptEditorPanel panel = (ScriptEditorPanel) support.getComponent();
      if (support.isDrop())
      {
         int index = ((JTextComponent.DropLocation) support.getDropLocation()).getIndex();
         // Dropped onto the dragged selection itself: nothing to do.
         if ((panel == m_exportSource) && (index >= m_exportStart.getOffset()) && (index <= m_exportEnd.getOffset()))
         {
            return false;
         }
         panel.setCaretPosition(index);
      }
      return importData(panel, support.getTransferable());
   }

   /**
    * Inserts the icons of t at the caret of comp, an editable ScriptEditorPanel.
    */
   public boolean importData(JComponent comp, Transferable t)
   {
      if (!(comp instanceof ScriptEditorPanel) || !((ScriptEditorPanel) comp).isEditable() || (null == m_iconsFlavor)
            || !t.isDataFlavorSupported(m_iconsFlavor))
      {
         return false;
      }
      try
      {
         TIScriptIcon[] icons = (TIScriptIcon[]) t.getTransferData(m_iconsFlavor);
         ((ScriptEditorPanel) comp).myinsertIcons(icons);
         return true;
      } catch (UnsupportedFlavorException e)
      {
         LOG.error("Icons could not be taken.", e);
      } catch (IOException e)
      {
         LOG.error("Icons could not be taken.", e);
      }
      return false;
   }
}
