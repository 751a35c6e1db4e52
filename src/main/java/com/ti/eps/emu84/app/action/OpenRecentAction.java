/*
 * Menu item bound to one slot of the main form's recent-files list, tracked by index. A listener
 * on that list refreshes m_file whenever the list changes. On activation, a missing file is
 * reported and dropped from the list, and an existing one is sent by extension to the main form's
 * load action or open action.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ApplicationState;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.Utils;
import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;
import com.ti.util.MnemonicInfo;
import com.ti.util.TIFileFilter;
import com.ti.util.TIOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class OpenRecentAction extends BaseApplicationAction
{

   private ApplicationMainForm               m_authoringToolMain;
   /**
    * Holds an empty path until the list reports the file at this slot.
    */
   private File                                                     m_file = new File("");
   /**
    * Fixed slot in the recent-files list; the file at this slot can change, but the index does
    * not.
    */
   private int                                                      m_recentFileIndex;
   private RecentFilesListener m_updateRecentFileListener = new UpdateRecentFileListener();

   /**
    * Creates a new OpenRecentAction object for the recent file at the given index.
    */
   public OpenRecentAction(ApplicationState as, String label, Icon smallIcon, Icon mediumIcon, String longDescription, KeyStroke accelerator, MnemonicInfo mnemonic, ApplicationMainForm authoringToolMain, int recentFileIndex)
   {
      super(as, label, smallIcon, mediumIcon, longDescription, accelerator, mnemonic);
      m_authoringToolMain    = authoringToolMain;
      m_recentFileIndex    = recentFileIndex;
      addRecentFileListener();
   }
   /**
    * On every list change, reads the entry at this action's index again; when that read throws,
    * for example because the list is now shorter, the file is set to null.
    */
   class UpdateRecentFileListener implements RecentFilesListener {
	   public void recentFilesChanged(RecentFilesChangeEvent e) {
		   RecentFilesList rflist = getController().getOpenFileList();
		   try {
			   RecentFilesList.RecentFile r = (RecentFilesList.RecentFile) rflist.get(m_recentFileIndex);
			   setFile(r.getFile());
		   } catch(Exception ex) {
			   setFile(null);
		   }
	   }
   }

   protected void addRecentFileListener() {
      getController().getOpenFileList().addRecentFilesListener( m_updateRecentFileListener);
   }

   /** Updates the underlying file information. */
   public void setFile(File f)
   {
      m_file = f;
   }
   
   /**
    * The base handling runs first, then the file stored at that moment is checked and opened.
    */
   protected void doActionPerformed(ActionEvent evt)
   {
      super.doActionPerformed(evt);
      File file = m_file;
      String pathname = file.getAbsolutePath();
      // determine whether the recent file still exists
      if(!file.exists())
      { // it does not exist
         Object[] args =
         {
            file.getName()
         };
         String msg = MessageFormat.format(
               ResourceManagement.getResources().getString("Error.FileNotFoundII"), args);
         // The message is adjusted against the application name by equalStringLength before it is
         // shown.
         JOptionPane.showConfirmDialog(m_authoringToolMain.getMainFrame(),
               TIOptionPane.equalStringLength(ResourceManagement.getResources().getString("AppName"), msg), ResourceManagement.getResources().getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
         Object[] args2 =
         {
            pathname
         };

         // A stale entry is removed from the list after the user is told it is missing.
         getController().getOpenFileList().removeItem(file); // remove item
                                                             // from recentlist
      }
      else
      { // it does exist; open it
         try
         {
            // Open failures are shown to the user and are not rethrown.
            open(file);
         }
         catch(Exception e)
         {
            // Exceptions while opening are shown to the user.
            Utils.showError(e, m_authoringToolMain.getMainFrame());
         }
      }
   }

   /**
    * The choice is made on an exact, case-sensitive extension: 84state goes to the load action
    * with the save prompt on, 84script goes to the open action, and anything else is only printed
    * to standard output.
    */
   public void open(File f)
   {
      String ext = TIFileFilter.getExtension(f);
      if(ext.equals("84state"))
      {
         m_authoringToolMain.getLoadAction().action(f, true);
      }
      else if (ext.equals("84script"))
      {
         m_authoringToolMain.getOpenAction().action(f);
      }
      else
         System.out.println("File "+ f.getAbsolutePath() +"attempted to be opened from recent list");
   }
   
   /**
    * Returns the file name, with no path information.
    * 
    * @return The file name.
    */
   public String getFileName()
   {
      return m_file.getName();
   }

}
