/*
 * Bound to the SaveCalcFile action ID, it shows an error dialog while the main form reports a
 * connection, and otherwise builds a DeviceExplorer over the main frame and the emulator pane's
 * emulator.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

public class SaveCalcFileAction extends com.ti.eps.actioncomponent.ACAction
{ 
  protected static final Logger LOG = Logger.getInstance(SaveCalcFileAction.class);
  
  protected static final String ACTIONID = "SaveCalcFile";
  protected static String lastBrowsedDir;

  protected ApplicationMainForm main = null;

  public SaveCalcFileAction(javax.swing.JFrame parentFrame, ApplicationMainForm main)
  {
    super(SaveCalcFileAction.ACTIONID,
        ResourceManagement.getAPP_NAME(),
        parentFrame);
   
    this.main = main;    
  }
  
  public void action(ActionEvent e)
  {
    action();
  }
  
  public void action()
  {
    // The connection check comes first, so the explorer is never constructed while connected. The
    // error text is passed through TIOptionPane.equalStringLength together with the app name
    // before it is shown.
    if(this.main.isConnected())
    {
        javax.swing.JOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
                com.ti.util.TIOptionPane.equalStringLength(ResourceManagement.getResources().getString("AppName"),
                                       ResourceManagement.getResources().getString("Error.FeatureUnavailableWhileConnected")),
            ResourceManagement.getResources().getString("AppName"), 
            javax.swing.JOptionPane.DEFAULT_OPTION, 
            javax.swing.JOptionPane.ERROR_MESSAGE);      
    }
    else
    {
      // The new explorer is not stored in any field, and the reference is dropped once the
      // constructor returns.
      new com.ti.eps.emu84.deviceExplorer.DeviceExplorer(main.getMainFrame(), main.getEmuPane().getEmulator());
    }
  }
}
