package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.action.OpenRecentAction;
import com.ti.eps.recentFiles.RecentFilesList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Holds the recent files list and the actions of the File menu's recent file entries, one per
 * slot, named "fileOpenRecent_<n>" with n counted from 1.
 */
public class ApplicationState
{
   private static final String RECENT_ACTION_PREFIX = "fileOpenRecent_";

   private final RecentFilesList m_openFileList;
   private final Map<String, Action> m_actions = new HashMap<String, Action>();

   public ApplicationState(ApplicationMainForm main)
   {
      // The list comes first: each action registers with it as it is built.
      m_openFileList = new RecentFilesList(new File(UserPropertyManagement.getUserDataPath()));
      for (int n = 1; n <= RecentFilesList.MAX_FILES; n++)
      {
         OpenRecentAction action = new OpenRecentAction(this, Integer.toString(n), null, null, null, null, null,
               main, n - 1);
         // Entries loaded before the action listened to the list sent it no change, so the slot
         // takes its file now. An empty slot keeps the action's own default.
         try
         {
            action.setFile(((RecentFilesList.RecentFile) m_openFileList.get(n - 1)).getFile());
         }
         catch (Exception ex)
         {
            // no entry in this slot yet
         }
         m_actions.put(RECENT_ACTION_PREFIX + n, action);
      }
   }

   public RecentFilesList getOpenFileList()
   {
      return m_openFileList;
   }

   /**
    * Returns the action registered under name, or null.
    */
   public Action getAction(String name)
   {
      return m_actions.get(name);
   }

   /**
    * Enables the named action and sets its description. The name is left alone, because the menu
    * item showing it has its own numbered text.
    */
   public void enableAction(String name, String longName)
   {
      Action action = m_actions.get(name);
      if (null != action)
      {
         action.setEnabled(true);
         action.putValue(Action.SHORT_DESCRIPTION, longName);
      }
   }
}
