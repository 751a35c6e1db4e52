/*
 * Lets the user pick a file and writes the emulator's calculator state to it. action() shows a
 * save dialog filtered to the 84state extension and fixes the extension. It rejects files the
 * chooser won't accept and asks before overwriting an existing one. It then passes the file to
 * action(File), which records the path and creates a missing parent directory. The save then runs
 * on a SwingWorker: setup shows the wait cursor, construct writes the state and keeps any error in
 * m_err, and finished restores the cursor and reports a failure.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;

import org.wonderly.swing.SwingWorker;

public class SaveEmulatorStateToFileAction extends com.ti.eps.actioncomponent.ACAction
{ 
  private static final long serialVersionUID = 1L;
  protected static final Logger LOG = Logger.getInstance(SaveEmulatorStateToFileAction.class);
  
  protected static final String ACTIONID = "SaveEmulatorStateToFile";
  protected ScriptEditorWnd editor = null;
  protected ApplicationMainForm main = null;
  
  /**
   * This field is static, so every instance shares it, and it seeds each chooser's starting
   * location. action(File) sets it to the saved file's full path, not only its directory, and
   * resetLastBrowsedDir clears it to null.
   */
  protected static String lastBrowsedDir;
  
  public SaveEmulatorStateToFileAction(javax.swing.JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
  {
    super(SaveEmulatorStateToFileAction.ACTIONID,
        ResourceManagement.getAPP_NAME(),
        parentFrame);
    
    this.editor = editor;  
    this.main = main;
  }
  
  public void action(ActionEvent e)
  {
    action();
  }
  
  public void action()
  {
    
    String chooserTitle = getActionResourceString("Chooser.title",
    ResourceManagement.getResources().getString("Action.SaveEmulatorStateToFile.Name"));
    TIFileChooser fc = null;
    
    fc = new TIFileChooser(lastBrowsedDir,
                         TIFileChooser.SAVE_DIALOG,
                         com.ti.eps.emu84.util.PlatformManagement.isMac(),
                         parentFrame);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setDialogTitle(chooserTitle);
    
    fc.setCustomFilter(false,
                       "84state",
                       com.ti.util.TIFileFilter.TI84P_STATE_DESC,
                       true);
    
    fc.setAccessory( null );
    
    //Show the dialog
    if (fc.showDialog(parentFrame) == JFileChooser.APPROVE_OPTION)
    {
      // The extension is fixed before the accept and exists checks, so both of them test the path
      // that will actually be written.
      File file = fc.fixFileExtension(fc.getSelectedFile(), "84state");
      if (fc.acceptFile(file) != true)
      {
        String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
        Object[] msgArgs = {truncateFileName};
        String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveEmuStateAsType"), msgArgs);
        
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
        // Any answer other than Yes, including closing the dialog, returns without saving.
        int n = javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                        msg,
                        getAppResources().getString("AppName"),
                        javax.swing.JOptionPane.YES_NO_OPTION);
        if (n != javax.swing.JOptionPane.YES_OPTION)
        {
          return;
        }
      }
      
      // action(File) only schedules the save, so this method returns before the file is written.
      action(file);
    }
  }
  
  public void action(String fileName)
  {
    File file = new File(fileName);
    action(file);
  }
  
  public void action(final File file)
  {
    lastBrowsedDir = file.getAbsolutePath();
    File parentDir = new File(file.getParent());
    // mkdir creates only this one directory, not any missing ancestors.
    if(!parentDir.exists())
    {
        parentDir.mkdir();
    }

    SwingWorker worker = new SwingWorker()
    {
        // Exceptions thrown while saving are caught here and kept in m_err so that finished can
        // report them.
        public Object construct()
        {
            try
            {
                TIEmulator emu = SaveEmulatorStateToFileAction.this.main.getEmuPane().getEmulator();
                emu.SaveCalculatorState(file);
                // The file joins the open-file list only after SaveCalculatorState returns without
                // throwing.
                main.getOpenFileList().addItem(file);
            }
            catch (IOException e) 
            {
              //Remove a partially written state file.
              file.delete();
              m_err = e;
            }
            catch (Exception e)
            {
              m_err = e;
            }
            
            return null;
        }
        // m_err stays null on success, and finished reads it to decide whether to show an error.
        protected Exception m_err = null;
        
        // setup runs when the worker starts and puts up the wait cursor. finished restores the
        // default cursor on success and failure alike.
        public void setup()
        {
          super.setup();
          SaveEmulatorStateToFileAction.this.parentFrame.setCursor(
                  Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
          
        public void finished()
        {        
          super.finished();

          SaveEmulatorStateToFileAction.this.parentFrame.setCursor(
              Cursor.getDefaultCursor());

          if (m_err != null)
          {            
            // A failed save gets one of two messages. If Filename accepts the name's length, the
            // generic cannot-save text is shown; otherwise the name-too-long text is shown. The
            // exception's own message is never displayed.
            if ( Filename.isValidFilenameLength(file) )
            {
              javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                  ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
                  ResourceManagement.getResources().getString("AppName"), 
                  javax.swing.JOptionPane.DEFAULT_OPTION, 
                  javax.swing.JOptionPane.ERROR_MESSAGE);
            }
            else
            {
              javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                  ResourceManagement.getResources().getString("Error.FileNameTooLong"),
                  ResourceManagement.getResources().getString("AppName"), 
                  javax.swing.JOptionPane.DEFAULT_OPTION, 
                  javax.swing.JOptionPane.ERROR_MESSAGE);            
            }
            return;
          }
        }
    };
    // start returns at once, and the cursor reset and any error dialog happen later in the
    // worker's callbacks.
    worker.start();    
  }
  
  public void setScriptEditorWnd(ScriptEditorWnd editor)
  {
    this.editor = editor;
  }
  
  public ScriptEditorWnd getScriptEditorWnd()
  {
    return this.editor;
  }
  
  public static void resetLastBrowsedDir()
  {
    lastBrowsedDir = null;
  }
}
