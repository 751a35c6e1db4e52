package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.TIScriptIcon;

/**
 * One planned change of the script document, collected by CollapseRepeated and carried out by
 * its replaceIcons: an insertion of a new icon (no assigned icon), a change of the repeat count
 * of an icon already in the document, or the deletion of that icon.
 * <p>
 * The new icon of a change is a clone of the assigned icon holding the values to give it; the
 * assigned icon itself is only changed by applyChange.
 */
public class IConXChangeSet
{
   private TIScriptIcon m_assignedIcon;
   private TIScriptIcon m_newIcon;
   private TIScriptIcon m_beforeIcon;
   private boolean m_delete = false;

   /**
    * @param assignedIcon
    *           the icon in the document, or null for an insertion
    * @param newIcon
    *           the icon to insert, or the values to give the assigned icon
    */
   public IConXChangeSet(TIScriptIcon assignedIcon, TIScriptIcon newIcon)
   {
      m_assignedIcon = assignedIcon;
      m_newIcon = newIcon;
      if (null != assignedIcon) m_beforeIcon = assignedIcon.getClone();
   }

   public boolean toInsert()
   {
      return null == m_assignedIcon;
   }

   public boolean toDelete()
   {
      return m_delete;
   }

   /**
    * Turns a change into the deletion of the assigned icon.
    */
   public void fromChangeToDelete()
   {
      if (null != m_assignedIcon) m_delete = true;
   }

   /**
    * @return true for a change of an icon in the document, even one that leaves its count as it
    *         was.
    */
   public boolean readyToChange()
   {
      return (null != m_assignedIcon) && !m_delete;
   }

   /**
    * @return true if the assigned icon and the new icon have the same repeat count; an insertion
    *         is never equal.
    */
   public boolean isRepeatEquals()
   {
      return (null != m_assignedIcon) && (m_assignedIcon.getRepeatCount() == m_newIcon.getRepeatCount());
   }

   public TIScriptIcon getNewIcon()
   {
      return m_newIcon;
   }

   public TIScriptIcon getAssignedIcon()
   {
      return m_assignedIcon;
   }

   /**
    * @return the document position: the new icon's for an insertion, the assigned icon's
    *         otherwise.
    */
   public int getPosition()
   {
      return toInsert() ? m_newIcon.getTransitionPos() : m_assignedIcon.getTransitionPos();
   }

   /**
    * Gives the assigned icon the new icon's repeat count and redraws it.
    */
   public void applyChange()
   {
      if (null == m_assignedIcon) return;
      m_beforeIcon = m_assignedIcon.getClone();
      m_assignedIcon.setRepeatCount(m_newIcon.getRepeatCount());
      m_assignedIcon.refreshImage();
   }

   /**
    * @return a copy of the assigned icon as it was before applyChange.
    */
   public TIScriptIcon getBeforeValueIcon()
   {
      return m_beforeIcon;
   }
}
