package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.skins.Version;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 
 * This class handles the launching of the Help document.
 * 
 * 
 */
public class Help {

  private static final Logger LOG = Logger
      .getInstance(Help.class);

  /* property name for the application install directory */
  public static String INSTALL_DIR_PROP_NAME = "appInstallDir";

  /**
   * Read once when the class loads.
   */
  private static String openHelp_Command = ResourceManagement.getResources().getString(
                                                                          "OpenHelp.Execute.Command");

  private Help() {
    // Do nothing here.
  }

  /**
   * Opens the help file with the configured help viewer command.
   */
  public static Process launchAndBrowse() {
    String url = "";
    String exePathFilename = openHelp_Command; // the
    // path name for the
    // executable
    // application must
    // be provided.
    String fileName = "";
    Process p = null;

    try {
      url = ResourceManagement.getResources().getString("Help.Filepath", "");

      // Drop any anchor, e.g. "help.html#intro" becomes "help.html", so the remainder can be used
      // as a file path.
      if (url.contains("#")) {
        int index = url.indexOf("#");
        url = url.substring(0, index);
      }

      /*
       * For TI calculators, use the path relative to the current directory
       * for the help file.
       */
      if (Version.is84() || Version.is83French()) {
        try {
          File currentDirectory = new File(".");
          // The configured path is appended directly to the canonical path, so Help.Filepath needs
          // a leading separator, e.g. "/help/index.html".
          File helpFile = new File(currentDirectory.getCanonicalPath() + url);

          if (helpFile == null) {
            throw(new Exception("There is not any help file available "
                    + helpFile.toString()));
          }
          fileName = helpFile.toString();

          // A missing file is only logged; the launch is still attempted.
          if (!helpFile.exists()){
            LOG.error("Help file doesn't exist. "+ fileName);
          }

        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }

      Runtime runtime = Runtime.getRuntime();
      try {
        if (PlatformManagement.isMac()) {
          // On macOS the file is opened with its default application.
          String[] cmd = {"open", fileName}; // open fName
            p = runtime.exec(cmd);
        } else {
          // The configured command runs with the file name as its one argument.
          p = runtime.exec(new String[] {exePathFilename, fileName});
        }

      } catch (IOException e) {
        e.printStackTrace();
      }

    } catch (Exception ex) {
      LOG.error("Issue launching help. " + ex);
    }
    // Null when the launch failed.
    return p;
  }

  /**
   * Launch the help document.
   * 
   * @param args
   *          arguments to the method (not used)
   */
  public static void main(String[] args) {
    try {
      launchAndBrowse();
    } catch (Exception ex) {
      LOG.error("Issue loading help.");
    }
  }

}
