package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.eps.emu84.app.TIScriptIcon;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * The undoable change of the repeat count of one icon in a script. The icon in the document has
 * already been changed when this edit is made; undo gives it back its count from before, redo its
 * count from after.
 */
public class UndoableTIScriptIcon extends AbstractUndoableEdit
{
   private static final long serialVersionUID = 1L;

   protected TIScriptIcon m_icon;
   protected int m_countBefore;
   protected int m_countAfter;
   protected ScriptEditorPanel m_script;

   /**
    * @param iconCurrent
    *           the icon in the document, already changed
    * @param iconBefore
    *           a copy of that icon from before the change
    * @param script
    *           the script holding the icon
    */
   public UndoableTIScriptIcon(TIScriptIcon iconCurrent, TIScriptIcon iconBefore, ScriptEditorPanel script)
   {
      m_icon = iconCurrent;
      m_countAfter = iconCurrent.getRepeatCount();
      m_countBefore = (null != iconBefore) ? iconBefore.getRepeatCount() : m_countAfter;
      m_script = script;
   }

   @Override
   public String getPresentationName()
   {
      return "Repeat Change";
   }

   @Override
   public void undo()
   {
      super.undo();
      setCount(m_countBefore);
   }

   @Override
   public void redo()
   {
      super.redo();
      setCount(m_countAfter);
   }

   private void setCount(int count)
   {
      m_icon.setRepeatCount(count);
      m_icon.refreshImage();
      if (null != m_script)
      {
         m_script.setDirty(true);
         m_script.repaint();
      }
   }
}
