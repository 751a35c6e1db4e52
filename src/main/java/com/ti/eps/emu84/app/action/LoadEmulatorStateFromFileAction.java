/*
 * Loads a file into the running emulator, either picked by the user or passed by path: .84state
 * files replace the whole calculator state, and any other file is sent to the emulator as a
 * calculator file transfer. Every entry point ends in action(File, boolean), which checks the
 * file, can offer to save the current state first, and then hands the load to a SwingWorker off
 * the event thread. For transfers, a second plain thread polls the emulator's progress into a
 * modal ProgressDialog until the worker sets m_sendDone. That flag is the only handshake between
 * the two threads.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.ProgressDialog;
import com.ti.util.TIAppResources;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.wonderly.swing.SwingWorker;

public class LoadEmulatorStateFromFileAction extends ACAction {
	private static final long	serialVersionUID	= 1L;

	protected static final String        ACTIONID = "LoadEmulatorStateFromFile";
	
	private static final Logger LOG = Logger.getInstance(LoadEmulatorStateFromFileAction.class);
	protected ScriptEditorWnd            editor   = null;
	protected ApplicationMainForm        main     = null;
	/**
	 * Static, so it is shared by every instance; it holds the absolute path of the last file
	 * passed to action(File, boolean), not just its folder, and is handed to the next chooser.
	 */
	protected static String              lastBrowsedDir;
	/**
	 * Created lazily by the first transfer's polling thread and reused by later transfers.
	 */
	ProgressDialog m_dlgProg;
	/**
	 * Written by the worker thread and read in the polling loop of another thread, hence volatile;
	 * true makes the poller stop.
	 */
	volatile boolean   m_sendDone = false;

	final TIAppResources res = getAppResources();

	public LoadEmulatorStateFromFileAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) {
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.editor = editor;
		this.main = main;
	}
	

	/**
	 * @see com.ti.eps.actioncomponent.ACAction#action(java.awt.event.ActionEvent)
	 */
	public void action(ActionEvent e) {
		action();
	}

	/**
	 * Interactive entry point: shows an open chooser with the emulator file filters, and only a
	 * file the chooser accepts reaches action(f, true).
	 */
	public void action() {
		// Prompt for file name
		String chooserTitle = getActionResourceString("Chooser.title",
				ResourceManagement.getResources().getString("Action.LoadEmulatorStateFromFile.ShortDescription"));
		
		TIFileChooser fc = null;

		// If last browsed directory is null then use most recently visited
		// directory
		fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac(), parentFrame);
		// With the accept-all filter removed, the user can only pick through the emulator filters.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle(chooserTitle);
		fc.addEmulatorAllFilters();

		// Cancel or close ends the action silently.
		if (fc.showManyFiltersDialog(parentFrame) != JFileChooser.APPROVE_OPTION)
			return; // didn't choose anything
		
		File f = fc.getSelectedFile();
		
		// A file typed in by name can still fail the filter; it gets an error naming the file and
		// is not loaded.
		if (!fc.acceptFile(f)) {
        	 Object[] msgArgs = { fc.getSelectedFile().getName() };
             String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.LoadFileType"), msgArgs);
             JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("AppName")
                   , JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
	     }
		else{
			action(f, true);
	   }
	}
	
	/**
	 * Path-based entry point; it always asks whether to save the current state before a .84state
	 * file is loaded.
	 */
	public void action(String fileName) {
		File file = new File(fileName);

		action(file, true);
	}
	
	
	   /**
	    * Order of checks: missing file, then the save prompt for .84state files or the connection
	    * check for any other file, then the background load. A return at any step leaves the
	    * emulator untouched.
	    */
	   public void action(File file, boolean f_alertForSaveState) {
		      // if file doesn't exist, don't do anything, and report it
		      if(!file.exists())
		      {
			         Object[] msgArgs = { file.getName() };
			         String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileNotFoundII"), msgArgs);
			         JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("AppName")
			               , JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			         return;
		      }
		      
		      // Determine if selected file is a script or an emulator state
		      // and act accordingly
		      lastBrowsedDir = file.getAbsolutePath();
		      // The extension comparisons below are case-sensitive, so a file ending in ".84STATE"
		      // takes the file-transfer path, not the state restore.
		      String ext = TIFileFilter.getExtension(file);

		      // determine if: 84state or script
		      int n;
		      if(ext.equals("84state")){
		         // Prompt for saving current emulator state
		         if(f_alertForSaveState)
		         {
		            // Yes saves first, No loads without saving, and Cancel or any other answer
		            // stops before anything is loaded.
		            n = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Prompt.SaveEmuState"), res.getString("AppName")
		                  , JOptionPane.YES_NO_CANCEL_OPTION);

		            // If cancel, then stop
		            if(n == JOptionPane.CANCEL_OPTION) return;

		            // If yes, then bring up the saveas state dialog and save to the desired file
		   	       if(n == JOptionPane.YES_OPTION)
				         {
				            // Save branch: a second chooser, fixed to the .84state filter, picks
				            // where the current state is written before the new state replaces it.
				            String chooserTitle = getActionResourceString("Chooser.title",
				                  ResourceManagement.getResources().getString("Action.SaveEmulatorStateToFile.ShortDescription"));
				            
				            TIFileChooser chooser = null;

				            // If last browsed directory is null then use most
				            // recently visited directory
		                   chooser = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);

		                   chooser.setAcceptAllFileFilterUsed(true);
		                   chooser.setDialogTitle(chooserTitle);
		                   // Filters on the .84state extension with the state-file description.
		                   chooser.setCustomFilter(false, "84state", TIFileFilter.TI84P_STATE_DESC, true);
		                   chooser.setAccessory(null);

		               // Cancelling this save chooser cancels the whole load, not just the save.
		               if(chooser.showDialog(parentFrame) != JFileChooser.APPROVE_OPTION) return; // didn't choose anything

			              // Makes sure the chosen name carries the .84state extension before it is
			              // checked and written.
			              File savefile = chooser.fixFileExtension(chooser.getSelectedFile(), "84state");
				            if(!chooser.acceptFile(savefile))
				            {
				               Object[] msgArgs = { savefile.getName() };
				               String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveEmuStateAsType"), msgArgs);
				               JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("AppName")
				                     , JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				               return;
				            }
				            // An existing target needs an explicit Yes; any other answer stops the
				            // load.
				            if(savefile.exists())
				            {
				               Object[] msgArgs = { savefile.getName() };
				               String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
				               n = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, res.getString("AppName"), JOptionPane.YES_NO_OPTION);
				               if(n != JOptionPane.YES_OPTION) return;
				            }
				            // If there is no emulator, the save is skipped without a message and
				            // the load still goes ahead.
				            TIEmulator emu = main.getEmuPane().getEmulator();
				            try {
				                if(emu != null){
				                    emu.SaveCalculatorState(savefile);
				                    main.getOpenFileList().addItem(savefile); // add to the recent files list
				                }
				               } catch (Exception e) {
				                  // A failed save gives one of two messages, picked by whether the
				                  // file name length is valid; either way the load stops, so the
				                  // current state is not lost.
				                  if(Filename.isValidFilenameLength(savefile))
				                     JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, 
				                           ResourceManagement.getResources().getString("Error.CantSaveToLocation") , 
				                           ResourceManagement.getResources().getString("AppName"), 
				                           JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				                  else
				                     JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, 
				                           ResourceManagement.getResources().getString("Error.FileNameTooLong") , 
				                           ResourceManagement.getResources().getString("AppName"), 
				                           JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				                  return;
				               }
				         }
		            else if(n != JOptionPane.NO_OPTION) return; // if no option chosen, then do nothing
		         }
		      }
		      else {
		         // if not a state file: error if already connected
		    	  if(main.isConnected())
				         {
				            // Loading anything other than a state file is refused while connected,
				            // and nothing is sent.
				            JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, 
				            		 ResourceManagement.getResources().getString("Error.FeatureUnavailableWhileConnected"), 
				            		 ResourceManagement.getResources().getString("AppName"), 
				                     JOptionPane.DEFAULT_OPTION, 
				                     JOptionPane.ERROR_MESSAGE);
				            return;
				         }
		      }

		      // Restore the state or send the file on a background worker
		      SwingWorker worker = new SwingWorker()
		      {
		         /** Error to report once the work has finished */
		         protected Exception m_err = null;

		         /*
		          * Compute the value.
		          */
		         public Object construct()
		         {
		            // The extension is worked out again here from the same file, so the worker
		            // branches exactly as the checks above did.
		            String ext = TIFileFilter.getExtension(file);
		            if(ext.equals("84state")){
		               try
		               {
		                TIEmulator emu = main.getEmuPane().getEmulator();
                        // Replaces the whole calculator state with the file's contents.
                        emu.RestoreState(file);
		                           // make sure the calc is turned on
		                           emu.PressKey(TIEmulator84Key.ON,false);
		                           // Updates the pane after the restore and the ON key press.
		                           main.getEmuPane().updateTriMode();

		                           // Add file to recent file list
		                           main.getOpenFileList().addItem(file);
		               }
		               catch(Exception err)
		               {
		            	  // The real cause goes only to the log; the user sees the generic
		            	  // Error.LoadStateFile text once finished() runs.
		            	  LOG.error("LoadEmuState - SW - issue opening ", err);
		                  m_err = new RuntimeException(res.getString("Error.LoadStateFile"));
		               }
		            }// emulator state file
		            else
		            {
		               // Perform File Transfer operation
		               try
		               {
		                // Transfer branch: a poller thread shows progress while SendFile runs here
		                // on the worker thread.
		                TIEmulator emu = main.getEmuPane().getEmulator();
		                           Object[] msgArgs = { file.getName() };
		                           // Built here for the overwrite prompt below.
		                           String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists"), msgArgs);
		                           // If the emulator already has a file at this path, the user must confirm
		                           // before the modal progress dialog is shown. Declining sends nothing and
		                           // starts no polling.
		                           boolean f_file_exist = emu.doesFileExist(file.getPath());
		                           if (f_file_exist && JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg) != JOptionPane.YES_OPTION) return null;

		                           // Reset before the poller starts, so a true value left by an
		                           // earlier transfer does not end this poll loop at once.
		                           m_sendDone = false;
		                           new Thread()
		                           {
		                              private final Logger LOG = Logger.getInstance("LoadEmuState");
		                              public void run()
		                              {
		                                 try
		                                 {
		                                    // Modal dialog with a 0 to 100 range; it starts
		                                    // indeterminate until real progress shows.
		                                    if(m_dlgProg == null) m_dlgProg = new ProgressDialog(ApplicationMainForm.m_mainFrame, true, 0, 100);
		                                    m_dlgProg.setIndeterminate(true);
		                                    m_dlgProg.setTitle(ResourceManagement.getResources().getString("SendingDialog.Title"));
		                                    // Shown through the event queue, because a modal show
		                                    // would block the calling thread.
		                                    SwingUtilities.invokeLater(new Runnable()
		                                    {
		                                       public void run()
		                                       {
		                                          m_dlgProg.show();
		                                       }
		                                    });
				                            TIEmulator emu = main.getEmuPane().getEmulator();
		                      int progress = emu.GetFileTransferProgress(true);
		                        // Polls every 150 ms until the worker's finally block sets
		                        // m_sendDone.
		                        while (!m_sendDone)
		                        {
		                           progress = emu.GetFileTransferProgress(true);
		                           m_dlgProg.setProgress(progress);
		                           // Moves to a real progress bar once the reported value passes
		                           // 5; for example, 3 stays indeterminate and 12 shows 12
		                           // percent.
		                           if (progress > 5) m_dlgProg.setIndeterminate(false);
		                           System.out.println("sendfile progress= " + progress);
		                           try
		                           {
		                              Thread.sleep(150);
		                           }
		                           catch(InterruptedException exp)
		                           {
		                           }
		                        }
		                        // Logged at error level even though this is the normal end of the
		                        // loop.
		                        LOG.error("sendfileprogress checker done");

		                                    hideProgress();
		                                 }
		                                 catch (Exception ex)
		                                 {
		                                  LOG.error("Issue when load emu state.", ex);
		                                  // Even if polling fails, the dialog is still hidden when
		                                  // it exists.
		                                  if(null != m_dlgProg) hideProgress();
		                                 }
		                              }
		                              // Queued after the show above, so a transfer that ends before
		                              // the dialog shows still closes it.
		                              private void hideProgress()
		                              {
		                                 SwingUtilities.invokeLater(new Runnable()
		                                 {
		                                    public void run()
		                                    {
		                                       // Hides rather than disposes, so the same dialog can
		                                       // be reused by the next transfer.
		                                       m_dlgProg.setVisible(false);
		                                    }
		                                 });
		                              }
		                           }.start();
		                           // Runs at the same time as the poller; m_sendDone is only set
		                           // in the finally block after this call and any resend below.
		                           emu.SendFile(file.getPath());
		                           System.out.println("SendFile: " + file.getPath());
		                           // When the file was already on the emulator and has the 84k
		                           // extension, it is sent a second time after a 1.5 second pause.
		                           if (f_file_exist && (Filename.getFileExtension(file)).equals("84k"))
		                           {
		                              try
		                              {
		                                 Thread.sleep(1500);
		                                 emu.SendFile(file.getPath());
		                              }
		                              catch (InterruptedException exp)
		                              {
		                              }
		                           }
		                        }
		               catch(Exception err)
		               {
		                // The exception message picks the resource key: a message of "X" reads the
		                // text of "Error.X", which is then formatted with the file path as
		                // argument {0}.
		                MessageFormat fmt = new MessageFormat(res.getString("Error." + err.getMessage()));
		                Object[] fmtArgs = 
		                	{ file.getPath()
		                			};
		                m_err = new RuntimeException(fmt.format(fmtArgs));
		               }
		               finally
		               {
		               // Always set, even on failure, so the polling thread exits.
		               m_sendDone = true; 
		               }
		            }// ti file
		            // The worker's value is unused; results are reported only through m_err.
		            return null;
		         }

		         /*
		          * Called on the event dispatching thread (not on the worker thread)
		          * before construct() is called.
		          */
		         public void setup()
		         {
		            // Runs on the event thread before construct(), so the wait cursor shows for
		            // the whole load.
		            super.setup();

		            // Make the app look busy...
		            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		         }

		         /*
		          * Called on the event dispatching thread (not on the worker thread)
		          * after construct() has been called.
		          */
		         public void finished()
		         {
		            // Runs on the event thread after construct(), so resetting the cursor and
		            // showing the error dialog here are safe Swing calls.
		            super.finished();

		            // Put the app back in regular mode...
		            parentFrame.setCursor(Cursor.getDefaultCursor());

		            // If there was some error, show it.
		            if(m_err != null)
		               showError(m_err);
		         }
		      };

		      // The action returns right away; the rest of the load happens in construct() and
		      // finished().
		      worker.start();
		   }
	   
	public void showError(Throwable t)
	   {
	      Object[] objAry = new Object[1];
	      objAry[0] = t.getMessage();
	      // Only the throwable's message is shown, under the application name as title.
	      JOptionPane.showMessageDialog(parentFrame, t.getMessage(), res.getString("AppName"), JOptionPane.ERROR_MESSAGE);
	   }
	   
	/**
	 * Clears the shared folder so the next chooser falls back to the most recently visited
	 * directory.
	 */
	public static void resetLastBrowsedDir() {
		lastBrowsedDir = null;
	}

}
