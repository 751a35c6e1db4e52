package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * This is the main action which allows the user to save the current
 * script with the current name.
 * 
 * This action is responsible for the following,
 * 1) Searching for the script, then retrieving the current active one.
 * 2) Creating a file chooser dialog, if the script still has its default name.
 * 3) Calling out to "exportToXML()", which will perform the save.
 */
public class SaveAction extends com.ti.eps.actioncomponent.ACAction
{    
  private static final long serialVersionUID = 1L;
  protected static final Logger LOG = Logger.getInstance(SaveAction.class);
  protected static final String SCRIPT_TITLE_CHANGED = "Script Title Changed";
  protected static final String ACTIONID = "Save";
  protected ScriptEditorWnd editor = null;
  protected ApplicationMainForm main = null;
  /**
   * Shared by all SaveAction instances and passed to each new chooser. It is written only through
   * the static setters below; saves record their path in SaveAsAction's field instead.
   */
  protected static String lastBrowsedDir;
  
  /**
   * The constructor calls super to pass the ID and
   * then sets the local variables with the value passed into this function.
   * 
   * @param   editor  this is the ScriptEditorWnd for the currently
   * selected document
   * @param   main  this is the application's main form.
   * @param   parentFrame is the frame for the application
   */
  public SaveAction(javax.swing.JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
  {
    super(SaveAction.ACTIONID,
        ResourceManagement.getAPP_NAME(),
        parentFrame);
    
    this.editor = editor;  
    this.main = main;
  }

  /**
   * The action function is called from the UI when the user
   * selects the menu item or toolbar button
   * 
   * @param   e is the event that triggered this action. (unused)
   */
  public void action(ActionEvent e)
  {
    action();
  }
  
  /**
   * This method retrieves the current active document, then
   * prepares to save.  If the given name for the document is
   * the same as the default name, then a file chooser dialog
   * is provided to the user to ask for the new name for the 
   * document.  If this doesn't happen, then exportToXML()
   * is called with the current file's name.
   */
  public void action()
  {
    // Any exception raised before the save is scheduled is logged and shown to the user, like the
    // failures inside the scheduled save.
    try
    {
      // The selected tab decides what is saved, not the editor given to the constructor. If it is
      // not a ScriptEditorWnd, nothing happens.
      Object tempObj = main.getTabbedPane().getSelectedComponent();
      if (tempObj instanceof ScriptEditorWnd)
      {
        //Since were saving, regardless of what our scripteditorwnd was
        //set to initially, go with whatever is on top.
        editor = (ScriptEditorWnd)tempObj;          
        int tabindex = editor.getTabindex();
        if (tabindex == 0)
        {
          //If it's the CLI screen, then fail here.  Succeed, below.
          return;
        }

        String defaultname = editor.getDefaultName();
        String saved_path = editor.getFilePath();

        // A file path equal to the default name means the script has never been saved, so a name
        // must be asked for. Otherwise the save goes straight to the existing path with no dialog.
        if (defaultname.equals(saved_path))
        {
          String chooserTitle = getActionResourceString("Chooser.title",
                                         ResourceManagement.getResources().getString("SaveAs.Title"));

          TIFileChooser fc = null;
          fc = new TIFileChooser(lastBrowsedDir,
                                 TIFileChooser.SAVE_DIALOG,
                                 com.ti.eps.emu84.util.PlatformManagement.isMac(),
                                 parentFrame);

          fc.setAcceptAllFileFilterUsed(false);
          fc.setDialogTitle(chooserTitle);
    
          fc.setCustomFilter(false,
                             "84script",
                             TIFileFilter.TI84P_SCRIPT_DESC,
                             true);
    
          //set the default name based on the document.
          File file = new File(defaultname);
          fc.setSelectedFile(file);
          
          //Show the dialog
          if (fc.showDialog(parentFrame) == JFileChooser.APPROVE_OPTION)
          {
            file = fc.getSelectedFile();
            file = fc.fixFileExtension(fc.getSelectedFile(), "84script");
            file = fc.fixFileNameSymbols(file);
            // This path is taken after the extension and symbol fixes, so the open-file checks
            // compare the path that would really be written, ignoring case.
            String filename = file.getPath();
      
            // This check runs after the extension and symbol fixes, so it validates the name that
            // would really be written.
            if (!fc.acceptFile(file))
            {
              String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
              Object[] msgArgs = {truncateFileName};
              String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveScriptAsType"), msgArgs);
              javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                  msg,
                  getAppResources().getString("AppName"),
                  javax.swing.JOptionPane.DEFAULT_OPTION,
                  javax.swing.JOptionPane.ERROR_MESSAGE);
              return;
            }

            //Need to check if this file is open.  If it is and it
            //isn't this one, throw up an error.
            int size = main.getTabbedPane().getTabCount();
            boolean f_fileopened = false;
            int i = 0;            
            
            if (!(filename.toLowerCase()).equals(editor.getFilePath().toLowerCase()))
            {              
              // Tabs 0 and 1 are skipped. Every tab from index 2 is cast to ScriptEditorWnd, and
              // any other component there throws, which the outer catch logs and shows.
              if (size > 2)
              {
                //Skip placeholder and CLI
                for (i = 2; i <  size; i++)
                {
                  ScriptEditorWnd scriptwnd =  (ScriptEditorWnd)main.getTabbedPane().getComponentAt(i);
    
                  if ((filename.toLowerCase()).equals(scriptwnd.getFilePath().toLowerCase()))
                  {
                    f_fileopened = true;
                    break;
                  }
                }
              }

              //Put up error here.
              if (f_fileopened)
              {
                String truncateFileName = Filename.truncatePathname(filename, ApplicationMainForm.MAX_FILENAME_LENGTH);
                Object[] msgArgs = {truncateFileName};
                String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyOpen"), msgArgs);
                javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                    msg,
                    getAppResources().getString("AppName"),
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
              }
            }
            
            //See if file already exists.  At this point the editor shouldn't be null but just in case,
            //check for that too, and that the file name has actually changed.
            if (file.exists() && editor != null && !(filename.toLowerCase()).equals(editor.getFilePath().toLowerCase()))
            {              
              String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
              Object[] msgArgs = {truncateFileName};
              String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
              int n = javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                          msg,
                          getAppResources().getString("AppName"),
                          javax.swing.JOptionPane.YES_NO_OPTION);
              // Closing the prompt or answering No leaves the document unsaved.
              if (n != javax.swing.JOptionPane.YES_OPTION)
              {
                 return;
              }
            }
            // This saves to the fixed-up file compared above.
            action(file);
          }
          //This is the return for initial canceling or "no" options.
          return;
        }
        action(saved_path);
      }
      //end of save
    }
    catch (Exception e)
    {
      LOG.error("Issue when trying to save document.", e);
      Utils.showError(e, ApplicationMainForm.m_mainFrame);
    }
  } //end of action()   
  
  /**
   * This calls exportToXML() with a given file name for the 
   * current script.
   * 
   * @param   fileName = filename to save the current document.
   */
  public void action(String fileName)
  {   
    File file = new File(fileName);
    action(file);
  }
  
  /**
   * This function calls exportToXML().
   */
  public void action(final File file)
  {
    // The full file path, not its directory, goes into SaveAsAction's field, so the next Save As
    // chooser is created with this path.
    SaveAsAction.lastBrowsedDir = file.getAbsolutePath();
    
    // The cursor is set before scheduling, so the wait cursor shows while the save runs later on
    // the event thread.
    parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // The selected tab is read when the save is scheduled, so a tab change before it runs doesn't
    // save another script to this file.
    final Object tempObj = main.getTabbedPane().getSelectedComponent();
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        try
        {
          if ( (null == tempObj) || !(tempObj instanceof ScriptEditorWnd) )
          {
            return;
          }
          editor = (ScriptEditorWnd)tempObj;
          int tabindex = editor.getTabindex();
          if (tabindex == 0)
          {
            return;
          }
          String filename = file.getPath();
          // On failure the name, path, dirty flag and open-file list are left unchanged, and the
          // cursor is still reset in finally.
          if (!editor.getScriptEditor().exportToXML(filename, false))
          {
            //dialog for error box is already shown...
            return;
          }

          // Name and path are updated before the title event, so listeners that relabel the tab
          // read the new values.
          editor.setGivenName(file.getName());
          editor.setFilePath(filename);

          //Fix up the tab's label here.
          main.tabTitleChangedSource.fireActionPerformed(new ActionEvent
              (editor, editor.getTabindex(), SCRIPT_TITLE_CHANGED));
          
          //Set our editor flag to 'not dirty' since we just saved.
          editor.getScriptEditor().setDirty(false);

          // The file is added to the open-file list only after a successful export.
          main.getOpenFileList().addItem(file);

        }
        catch (Exception e)
        {
          // Exceptions here are shown to the user.
          Utils.showError(e, ApplicationMainForm.m_mainFrame);
        }
        finally
        { 
          // The cursor reset is queued once more, so it runs after the events already pending.
          SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
              parentFrame.setCursor(Cursor.getDefaultCursor());
            }
          });
        }
      }
      }); //end of invokeLater.
  }

  /**
   * This sets our local variable for the scriptEditorWnd
   * 
   * @param   editor = pointer to the scriptEditorWnd
   */  
  public void setScriptEditorWnd(ScriptEditorWnd editor)
  {
    this.editor = editor;
  }
  
  /**
   * This gets the current scriptEditorWnd stored in this file.
   * 
   * @return = pointer to the scriptEditorWnd
   */
  public ScriptEditorWnd getScriptEditorWnd()
  {
    return this.editor;
  }
  
  public static void setLastBrowseDir(String s)
  {
    lastBrowsedDir = s;
  }
  
  public static String getLastBrowseDir()
  {
    return lastBrowsedDir;
  }

  public static void resetLastBrowsedDir()
  {
    lastBrowsedDir = null;
  }
  
}
