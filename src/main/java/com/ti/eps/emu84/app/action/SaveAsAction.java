package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

/**
 * This action is responsible for presenting a file chooser dialog
 * to the user, to save the current document with a given name.  The
 * actual save is chained to "SaveAction".
 * 
 * This action is responsible for the following,
 * 1) Searching for the script, then retrieving the current active one.
 * 2) Creating a file chooser dialog.
 * 3) Calling out to "saveActionChain", which will perform the actual save.
 */
public class SaveAsAction extends com.ti.eps.actioncomponent.ACAction
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(SaveAsAction.class);
  protected static final String ACTIONID = "Save_Script_As";
  protected ScriptEditorWnd editor = null;
  protected SaveAction saveActionChain = null;
  protected ApplicationMainForm main = null;
  /**
   * SaveAction sets this after every save, and setLastBrowseDir can too. It holds a file path, not
   * necessarily a directory.
   */
  protected static String lastBrowsedDir;
  
  /**
   * Accepts directories and files whose extension, as returned by TIFileFilter.getExtension, is
   * exactly "84script". The compare is case-sensitive, so a differently cased extension is
   * rejected.
   */
  protected static final javax.swing.filechooser.FileFilter fileFilter =  new javax.swing.filechooser.FileFilter()
  {
    public boolean accept(File f)
    {
      if (f.isDirectory())
      {
        return(true);
      }
      
      String ext = com.ti.util.TIFileFilter.getExtension(f);
      if ( (ext != null) && ext.equals("84script") )
      {
        return true;
      }
      
      if (LOG.isTraceEnabled())
      {
        LOG.trace("Filename '"+f.getName()+"' does not end with '."+"84script"+"' so is not be offered.");
      }
      return false;
    }
      
    public String getDescription()
    {
      return( ResourceManagement.getResources().getString("ScriptType.Description") );
    }
  }; 
  
  /**
   * The constructor calls super to send in the ID, then
   * sets local variables to our passed in parameters.
   * 
   * @param   editor  this is a pointer to the scriptEditorWnd
   * @param   main  this is a pointer to the main application
   * @param   parentFrame is the frame for the application
   * @param   saveActionChain  pointer to the code that actually saves stuff
   */
  
  public SaveAsAction(javax.swing.JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor, SaveAction saveActionChain)
  {
    super(SaveAsAction.ACTIONID,
        ResourceManagement.getAPP_NAME(),
        parentFrame);
    
    this.editor = editor;  
    this.main = main;
    this.saveActionChain = saveActionChain;
  }

  /**
   * The action function is called to handle saving this document
   * when the menu item or toolbar button is pressed.
   * 
   * @param   e is the event that triggered this action. (unused)
   */
  public void action(ActionEvent e)
  {
    action();
  }
  
  /**
   * This action's function shows a file chooser to the user to save
   * the current document under a new name, then forwards the chosen
   * file to the save action.
   */
  public void action()
  {
    // Unlike SaveAction.action(), nothing here catches exceptions; they go to the caller. A tab
    // that is not a script does nothing.
    Object tempObj = null;
    
    tempObj = main.getTabbedPane().getSelectedComponent();
    if(tempObj instanceof ScriptEditorWnd)
    {
      editor = (ScriptEditorWnd)tempObj;          
      int tabindex = editor.getTabindex();
      if (tabindex == 0)
      {
        //If it's the CLI screen, then fail here.  Succeed, below.
        return;
      }

      String chooserTitle = getActionResourceString("Chooser.title",
                                                    ResourceManagement.getResources().getString("SaveAs.Title"));
    
      TIFileChooser fc = null;
      File f = null;
    
      // Both branches build the same chooser. Only the preselected file differs: the default name
      // for a never-saved script, otherwise its current path.
      if (editor.getFilePath().equals(editor.getDefaultName()))
      {
        fc = new TIFileChooser(lastBrowsedDir,
                               TIFileChooser.SAVE_DIALOG,
                               com.ti.eps.emu84.util.PlatformManagement.isMac(),
                               parentFrame);
        f = new File(editor.getDefaultName());
      }
      else
      {
        f = new File(editor.getFilePath());
        fc = new TIFileChooser(lastBrowsedDir,
                               TIFileChooser.SAVE_DIALOG,
                               com.ti.eps.emu84.util.PlatformManagement.isMac(),
                               parentFrame);
      }
    
      fc.setAcceptAllFileFilterUsed(false);
      fc.setDialogTitle(chooserTitle);
     
      fc.setCustomFilter(false,
                         "84script",
                         com.ti.util.TIFileFilter.TI84P_SCRIPT_DESC,
                         true);
      
    
      //set the default name based on the document.      
      f = fc.fixFileExtension(f, "84script"); 
      // The extension was fixed first, so the suggested name already ends in the script extension.
      fc.setSelectedFile(f);
      fc.setAccessory( null );

      //Show the dialog
      if (fc.showDialog(parentFrame) == JFileChooser.APPROVE_OPTION)
      {
        File file = fc.getSelectedFile();
        file = fc.fixFileExtension(fc.getSelectedFile(), "84script");
        file = fc.fixFileNameSymbols(file);
      
        // This check runs after the extension and symbol fixes. A chosen path that is an existing
        // directory also passes, since the filter accepts directories.
        if (fileFilter.accept(file) != true)
        {
          // The name is cut to 50 characters for the message.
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
        
        //See if file already exists.
        if (file.exists())
        {
          String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
          Object[] msgArgs = {truncateFileName};
          String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
          int n = javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                          msg,
                          getAppResources().getString("AppName"),
                          javax.swing.JOptionPane.YES_NO_OPTION);
          if (n != javax.swing.JOptionPane.YES_OPTION)
          {
             return;
          }
        }
        //Perform the action with the user's filename.
        action(file);
      }
    }
    //endif Script screen
    return;
  }
  /**
   * This function calls our "saveActionChain" to perform a save
   * with the given filename.
   * 
   * @param   fileName = filename to save the current document as.
   */
  public void action(String fileName)
  {
    File file = new File(fileName);
    action(file);
  }
  
  /**
   * This funciton calls our "saveActionChain" to perform a save
   * with the given filename.
   * 
   * @param   file = File pointer to save the current document as.
   */
  public void action(File file)
  {
    // The actual save and the update of the document's name and path happen in SaveAction.
    // saveActionChain must be non-null.
    saveActionChain.action(file);
  }
  
  public static void setLastBrowseDir(String s)
  {
    lastBrowsedDir = s;
  }
  
  public static String getLastBrowseDir()
  {
    return lastBrowsedDir;
  }

}
