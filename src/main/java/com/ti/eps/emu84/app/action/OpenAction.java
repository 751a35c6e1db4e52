/*
 * Opens .84script files in a script editor tab, from a chooser or from a path. action(File)
 * rejects missing files and, when the path is already open in a tab, offers to switch to that tab
 * instead of opening it again. Otherwise it records the path for the next chooser and queues the
 * real opening on the event queue behind a wait cursor.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The open action handles open operations from either the menu or accelerator
 * button. It opens a script file in a script editor window, or switches to the
 * tab where that file is already open.
 */
public class OpenAction extends ACAction {

	private static final long serialVersionUID = 1L;
	private final static Logger LOG = Logger.getInstance(OpenAction.class);

	protected static final String ACTIONID = "Open";

	protected ScriptEditorWnd editor = null;

	protected ApplicationMainForm main = null;

	/**
	 * Kept apart from the load action's own last-browsed value; it holds the full path of the last
	 * script opened.
	 */
	protected static String lastBrowsedDir;

	public OpenAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) {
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
	 * Any exception in the chooser flow is only logged, so the user sees nothing when it fails.
	 */
	public void action() {

		// Prompt for file name
		try {
			String chooserTitle = getActionResourceString("Chooser.title", ResourceManagement
					.getResources().getString("Action.Open.ShortDescription"));

			TIFileChooser fc = null;

			fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.OPEN_DIALOG,
					PlatformManagement.isMac(), parentFrame);
			fc.setAcceptAllFileFilterUsed(false);
			fc.setDialogTitle(chooserTitle);
			fc.setMultiSelectionEnabled(false);
			fc.setAccessory(null);
			// Only .84script files are offered, and multi-selection is off, so at most one file
			// comes back.
			fc.setCustomFilter(false, "84script",
					TIFileFilter.TI84P_SCRIPT_DESC, true);

			if (fc.showManyFiltersDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				if (!fc.acceptFile(f)) {
					Object[] msgArgs = { fc.getSelectedFile() };
					String msg = MessageFormat.format(ResourceManagement.getResources().getString(
							"Error.FileTypeCantBeLoad"), msgArgs);
					JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg,
							getAppResources().getString("AppName"), JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE);
				} else
					action(f);
			}
		} catch (Exception e) {
			LOG.error("Issue when opening file. ", e);
		}
	}

	public void action(String fileName) {

		File file = new File(fileName);

		action(file);
	}

	public void action(File file) {

		if (!file.exists()) {
			Object[] msgArgs = { file.getName() };
			String msg = MessageFormat.format(ResourceManagement.getResources().getString(
					"Action.Open.ExceptionDialog.FNF.message"), msgArgs);
			JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg,
					getAppResources().getString("AppName"), JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		String fileName = file.getPath();
		int size = main.getTabbedPane().getTabCount();
		boolean f_fileopened = false;
		int i = 0;
		// Script tabs start after the first two tabs
		if (size > 2) {
			// Tabs from index 2 on are cast to ScriptEditorWnd, and paths are compared without
			// regard to case, so C:\A.84script matches c:\a.84script.
			for (i = 2; i < size; i++) {
				ScriptEditorWnd scriptwnd = (ScriptEditorWnd) main.getTabbedPane().getComponentAt(i);
				if (fileName.toLowerCase().equals(scriptwnd.getFilePath().toLowerCase())) {
					f_fileopened = true;
					break;
				}
			}
		}

		// i still indexes the matching tab because the loop broke on it; Yes selects that tab, and
		// No does nothing.
		if (f_fileopened) {
			Object[] msgArgs = { fileName };
			String msg = MessageFormat.format(ResourceManagement.getResources().getString(
					"Error.FileViewAlreadyOpen"), msgArgs);
			int n = JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg,
					getAppResources().getString("AppName"), JOptionPane.YES_NO_OPTION);
			if (n != JOptionPane.YES_OPTION)
				return;
			else {
				main.getTabbedPane().setSelectedIndex(i);
				return;
			}
		}

		lastBrowsedDir = file.getAbsolutePath();
		parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The open runs in a later event-queue pass, after the wait cursor above is set.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// Uses the editor given to the constructor if there is one; otherwise a new
					// script window is created for this file.
					ScriptEditorWnd editor = OpenAction.this.editor;
					if (editor == null) {
						editor = main.createScriptWindow();
					}
					editor.openFile(file);
					// Keypress history is restored after the script loads, and the file is added
					// to the recent list only if both steps succeed.
					main.RestoreKeypressHistory();

					// Add file to list of recently opened files
					main.getOpenFileList().addItem(file);
				} catch (Exception e) {
					System.out.println(e);
					Utils.showError(e, ApplicationMainForm.m_mainFrame);
				} finally {
					// The cursor reset is queued again, so it runs after this pass even when the
					// open fails.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							parentFrame.setCursor(Cursor.getDefaultCursor());
						}
					});
				}
			}
		});
	}

	public static void resetLastBrowsedDir() {
		lastBrowsedDir = null;
	}

}
