/*
 * A modal dialog that lists the emulator calculator's files in a DeviceFileView and copies the
 * selected ones into a chosen directory. The constructor builds the layout and disables both
 * buttons. It then queues the view's sync on the event thread and shows itself, which blocks until
 * the dialog is hidden. The view calls syncDone when the listing is ready, which enables the
 * buttons. Saving asks for a directory, creates it if missing, and copies on a background thread
 * while a progress dialog polls the emulator's transfer progress. Existing files prompt for
 * overwrite. The last chosen directory is kept in static fields, so it carries over between
 * dialogs.
 */
package com.ti.eps.emu84.deviceExplorer;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.util.MarginBox;
import com.ti.util.ProgressDialog;
import com.ti.util.TIAppResources;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This dialog displays a DeviceFileView which lists all the files on the
 * emulator's calculator and provides a mechanism for saving the files to disk.
 *
 */
public class DeviceExplorer extends JDialog implements DeviceSyncListener {

    private static final long serialVersionUID = 1L;
    private static final TIAppResources resources = ResourceManagement.getResources();

    /**
     * Static, so every dialog in the process starts browsing from the directory chosen last.
     */
    private static File m_lastBrowsedDir = null;
    private DeviceFileView m_deviceFileView = null;
    private TIEmulator m_emu = null;
    private Frame m_frame = null;
    private JButton m_saveBtn = null;
    private JButton m_cancelBtn = null;
    private JLabel m_statusText = null;
    /**
     * Start path handed to the file chooser; it stays null until a directory has been chosen.
     */
    protected static String m_stringLastBrowsedDir;
    private static final String headerFontString = "SansSerif-NORMAL-12";

    /**
     * Constructs a new device explorer dialog.
     */
    public DeviceExplorer(Frame frame) {
        // No emulator is supplied, so the view and any save action work with a null emulator.
        this(frame, null);

    }

    /**
     * Constructs a new device explorer dialog.
     *
     * @param frame Parent frame of dialog
     * @param emu TIEmulator that this device explorer will extract files from
     */
    public DeviceExplorer(Frame frame, TIEmulator emu) {
        super(frame,resources.getString("DeviceExplorer.title"), true);
        m_frame = frame;
        m_emu = emu;
        m_statusText = new JLabel(resources.getString("DeviceExplorer.updatingDeviceContents"));
        m_statusText.setFont(Font.decode(headerFontString));
        // The status label sits in a box with a margin of 5 along the top edge.
        Box box = MarginBox.createMarginBox(m_statusText, 5);
        getContentPane().add(box, BorderLayout.PAGE_START);

        m_deviceFileView = new DeviceFileView(m_emu);
        getContentPane().add(m_deviceFileView, BorderLayout.CENTER);
        JPanel buttonPanel = createButtonPanel();
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
        pack();

        // Buttons stay disabled until syncDone, so the user cannot save or close while the listing
        // is loading.
        m_deviceFileView.addDeviceSyncListener(this);
        m_saveBtn.setEnabled(false);
        m_cancelBtn.setEnabled(false);
        setLocationRelativeTo(m_frame);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Queued rather than called directly, so the sync runs inside the modal event loop started
        // by setVisible below, with the dialog already on screen.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                m_deviceFileView.syncWithDevice();
            }
        });

        // For a modal dialog this blocks, so the constructor returns only after the dialog is
        // hidden.
        setVisible(true);
    }

    /**
     * Callback from the view once its listing is complete; it re-enables the buttons, updates the
     * status text and restores the normal cursor.
     */
    public void syncDone(){
        m_saveBtn.setEnabled(true);
        m_cancelBtn.setEnabled(true);
        m_statusText.setText(resources.getString("DeviceExplorer.deviceContents"));
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    protected JPanel createButtonPanel() {
        m_saveBtn = new JButton(resources.getString("DeviceExplorer.saveSelectedItems"));
        m_saveBtn.addActionListener(new SaveActionListener());
        m_cancelBtn = new JButton(resources.getString("Prompt.Close"));
        m_cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog, which releases the blocked setVisible in the constructor.
                setVisible(false);
            }
        });
        JPanel hostPanel = new JPanel();
        hostPanel.add(m_saveBtn);
        hostPanel.add(m_cancelBtn);
        return hostPanel;
    }

    /**
     * This action listener is responsible for saving the selected files in the
     * device file view to a directory provided by a file chooser dialog.
     */
    protected class SaveActionListener implements ActionListener {
        /**
         * Invoked when the user clicks the save button.
         */
        public void actionPerformed(ActionEvent e) {
            DeviceFileInfo[] devFiles = m_deviceFileView.getSelectedFiles();
            // With nothing selected, the click does nothing and no chooser is shown.
            if (devFiles.length == 0) {
                // Nothing to do here, no files selected.
                return;
            }

            // The chooser starts in the last chosen directory, if any.
            if (null != m_lastBrowsedDir) {
                m_stringLastBrowsedDir = m_lastBrowsedDir.getAbsolutePath();
            }

            TIFileChooser chooser = new TIFileChooser(m_stringLastBrowsedDir,
                    TIFileChooser.SAVE_DIALOG,
                    PlatformManagement.isMac(),
                    (JFrame)m_frame);

            chooser.setDialogTitle(resources.getString("DeviceExplorer.selectDir"));
            chooser.setAcceptAllFileFilterUsed(false);
            // Only directories can be picked, and there is no accept-all filter.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setAccessory();
            if (chooser.showDirDialog(m_frame) == JFileChooser.APPROVE_OPTION) {
                // The choice is remembered even if the directory turns out not to exist and cannot
                // be created.
                m_lastBrowsedDir = chooser.getSelectedFile();
                final String dirPath = chooser.getSelectedFile().getAbsolutePath();
                if( ! chooser.getSelectedFile().exists()){
                    // mkdirs creates any missing parents too; its result is not checked here,
                    // because existence is tested again just below.
                    chooser.getSelectedFile().mkdirs();
                }
                if(chooser.getSelectedFile().exists()){
                    // Progress dialog displayed while files are being transfered to our computer.
                    final ProgressDialog progress = new ProgressDialog(m_frame, true, 0,100);
                    progress.setCancelable(true);
                    // The copy runs on its own thread so the progress dialog can be shown and
                    // updated while files transfer. It starts once the dialog is showing.
                    SwingUtilities.invokeLater(new Runnable(){ public void run(){
                        // The copy thread starts a second thread inside getFiles that polls
                        // progress, so the event thread stays blocked in show while both run.
                        new Thread(){ public void run(){super.run(); getFiles(dirPath,devFiles,progress);} }.start();
                    }});
                    // Blocks until the dialog is hidden, which getFiles does in its finally block.
                    progress.show();
                }else {
                    // The chosen path is placed into the localized message shown to the user.
                    String msg = MessageFormat.format(
                            DeviceExplorer.resources.getString("DeviceExplorer.dirNotExistMessage"),
                            new String[]{ dirPath});
                    JOptionPane.showMessageDialog(
                            DeviceExplorer.this,
                            msg,
                            DeviceExplorer.resources.getString("DeviceExplorer.dirNotExistTitle"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        /**
         * Runs on a worker thread. A poller thread reads the emulator's transfer progress every
         * 150 ms and feeds it to the dialog, stopping once the dialog is no longer visible. The
         * main loop copies the files one by one and stops early if the dialog reports
         * cancellation.
         */
        protected void getFiles(String dirPath,DeviceFileInfo[] devFiles,ProgressDialog progressDialog){
            new Thread(){public void run(){super.run(); progressDialog.setProgress(0); progressDialog.setIndeterminate(false);
            int progress = m_emu.GetFileTransferProgress(false);
            while(progressDialog.isVisible()){
                progress = m_emu.GetFileTransferProgress(false);
                progressDialog.setProgress(progress);
                if(progress>5) progressDialog.setIndeterminate(false);
                System.out.println("getfile progress= "+progress);
                try{Thread.sleep(150);}catch(Exception exp){}
            }
            System.out.println("progressdialog-thread ending");
            }}.start();
            // Once set, later existing files are overwritten without asking.
            boolean yesToAll = false;
            try{
                for (int i = 0; i < devFiles.length && !progressDialog.hasBeenCanceled(); i++) {
                    progressDialog.setTitle(DeviceExplorer.resources.getString("DeviceExplorer.saving")+" "+devFiles[i].getName());
                    // Each file is written under the chosen directory, using the name given by
                    // getComputerFileName.
                    File currentFile = new File(dirPath, devFiles[i].getComputerFileName());
                    if (currentFile.exists() && !yesToAll) {
                        String msg = MessageFormat.format( DeviceExplorer.resources.getString("DeviceExplorer.fileExistsMessage"),
                                new String[]{ currentFile.getAbsolutePath()});
                        final Object[] options = {
                            DeviceExplorer.resources.getString("Prompt.Yes"),
                            DeviceExplorer.resources.getString("Prompt.YesToAll"),
                            DeviceExplorer.resources.getString("Prompt.No"),
                            DeviceExplorer.resources.getString("Prompt.Cancel")
                        };
                        int choice = JOptionPane.showOptionDialog( progressDialog,
                                msg,
                                DeviceExplorer.resources.getString("DeviceExplorer.fileExistsTitle"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.ERROR_MESSAGE,
                                null,
                                options,
                                "Yes" );
                        // choice is the index into options: Yes, Yes to all, No, Cancel
                        if (choice == 1) {
                            yesToAll = true;
                        } else {
                            // No skips just this file; Cancel or closing the prompt ends the whole
                            // save, and the finally block still hides the progress dialog. Yes
                            // (index 0) falls through and overwrites the file.
                            if (choice == 2) continue;
                            if (choice == 3 || choice == JOptionPane.CLOSED_OPTION) return;
                        }
                    }
                    // Fetch the file with the calculator.
                    m_emu.getFile(devFiles[i].getName(),devFiles[i].getType(),currentFile.getAbsolutePath());
                }
            }catch(RuntimeException e){
                // The exception message becomes a suffix of a resource key, so a message "X" shows
                // the text stored under "Error.X".
                String errmsg = ResourceManagement.getResources().getString("Error."+e.getMessage());
                JOptionPane.showMessageDialog(progressDialog, errmsg);
            }catch(Exception e){
                // Any other exception is passed as the message object, so the dialog shows its
                // string form.
                JOptionPane.showMessageDialog(progressDialog, e);
            }finally{
                // Hiding the dialog ends the poller loop and releases the blocked show on the
                // event thread.
                progressDialog.setVisible(false);
            }
        }
    }


    /**
     * Hollow main to enable visual testing of this dialog.
     * @param argv ignored
     */
    public static void main(String[] argv){
        // Test harness: builds a frame on the event thread with a button that opens the explorer
        // on a live emulator.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final JFrame frame = new JFrame("DeviceFileView Test");
                final TIEmulator84 emu = new TIEmulator84();
                URL urlRes = DeviceExplorer.class.getClassLoader().getResource("resources/TI84PSE-default.84state");
                File emuStateFile = new File(urlRes.getFile());
                try {
                    // Restores a bundled state file found on the classpath; on an IOException the
                    // trace is printed and setup continues.
                    emu.RestoreState(emuStateFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Resumes the emulator, then presses and releases ON before any explorer is
                // opened.
                emu.Continue();
                emu.PushKeyDown(TIEmulator84Key.ON);
                emu.ReleaseKey(TIEmulator84Key.ON,true);

                frame.getContentPane().setLayout(new BorderLayout());

                JButton btn = new JButton("Launch Device Explorer");
                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Each click opens a new dialog, and the constructor blocks until that
                        // dialog is closed.
                        new DeviceExplorer(frame, emu);
                    }
                });
                frame.getContentPane().add(btn, BorderLayout.CENTER);
                frame.pack();
                frame.setVisible(true);
                // Closing the test frame exits the JVM.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        });
    }
}
