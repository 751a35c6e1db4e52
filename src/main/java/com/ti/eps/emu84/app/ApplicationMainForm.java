/*
 * Builds and runs the main window of a calculator emulator. The static main shows a splash screen,
 * queues file paths from the command line and starts a thread that builds the frame. The
 * constructor creates the shared static actions first, then the menu bar, toolbars, emulator pane,
 * three-view panel and tabbed pane. Tab 0 holds the keypress history and tab 1 the large screen,
 * while script editors are added from tab 2 on. Changing the selected tab rebuilds the Scripts
 * menu and enables or disables Edit items. On exit, screenshots and scripts may be saved,
 * preferences and calculator state are stored, and the process ends.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACButton;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.actioncomponent.ACToggleButton;
import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.closeandmaxtabbedpane.CloseListener;
import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu84.app.SDA.SubscriptionGUI;
import com.ti.eps.emu84.app.action.ACPlaySpeedAction;
import com.ti.eps.emu84.app.action.ACSizeAction;
import com.ti.eps.emu84.app.action.AboutAction;
import com.ti.eps.emu84.app.action.ActivationAction;
import com.ti.eps.emu84.app.action.AlwaysOnTopAction;
import com.ti.eps.emu84.app.action.ClearkeypressHistoryAction;
import com.ti.eps.emu84.app.action.CloseAction;
import com.ti.eps.emu84.app.action.ConnectToStreamAction;
import com.ti.eps.emu84.app.action.CopyAction;
import com.ti.eps.emu84.app.action.CopyAsFontAction;
import com.ti.eps.emu84.app.action.CutAction;
import com.ti.eps.emu84.app.action.ExitAction;
import com.ti.eps.emu84.app.action.ExportToMovieAction;
import com.ti.eps.emu84.app.action.HelpAction;
import com.ti.eps.emu84.app.action.InsertDelayPointAction;
import com.ti.eps.emu84.app.action.InsertGoToHomeAction;
import com.ti.eps.emu84.app.action.InsertPausePointAction;
import com.ti.eps.emu84.app.action.InsertTextPointAction;
import com.ti.eps.emu84.app.action.LoadEmulatorStateFromFileAction;
import com.ti.eps.emu84.app.action.NewScriptAction;
import com.ti.eps.emu84.app.action.OpenAction;
import com.ti.eps.emu84.app.action.PasteAction;
import com.ti.eps.emu84.app.action.PlayPauseScriptAction;
import com.ti.eps.emu84.app.action.ReDoAction;
import com.ti.eps.emu84.app.action.RecordAction;
import com.ti.eps.emu84.app.action.ResetEmulatorAction;
import com.ti.eps.emu84.app.action.SaveAction;
import com.ti.eps.emu84.app.action.SaveAsAction;
import com.ti.eps.emu84.app.action.SaveCalcFileAction;
import com.ti.eps.emu84.app.action.SaveEmulatorStateToFileAction;
import com.ti.eps.emu84.app.action.SelectAllAction;
import com.ti.eps.emu84.app.action.ShowOrHideKeypressHistoryAction;
import com.ti.eps.emu84.app.action.ShowOrHideTrimodeAction;
import com.ti.eps.emu84.app.action.StepScriptAction;
import com.ti.eps.emu84.app.action.StopAction;
import com.ti.eps.emu84.app.action.TakeScreenCaptureAction;
import com.ti.eps.emu84.app.action.UnDoAction;
import com.ti.eps.emu84.app.action.View3OptionsAction;
import com.ti.eps.emu84.app.skins.ColorsGUI;
import com.ti.eps.emu84.app.skins.FileQueue;
import com.ti.eps.emu84.app.skins.SkinGUI;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.svg.ACSVGButton;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;
import com.ti.eps.emu84.app.svg.FixFrame;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;
import com.ti.util.Logger;
import com.ti.util.MnemonicInfo;
import com.ti.util.OpenFileListener;
import com.ti.util.OpenFileSocketListener;
import com.ti.util.TIFileFilter;
import com.ti.util.TIJMenu;
import com.ti.util.TIOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;

/**
 TI-84 Plus Emulator -- The main frame and overall user interface.

 **/
public class ApplicationMainForm
        extends JComponent
        implements ActionListener, CloseListener, ChangeListener, RecentFilesListener,
        OpenFileListener, IApplicationMain {
    private static final long serialVersionUID = 1L;

    /**
     * Queue of file paths waiting to be opened. main creates it and fills it from the arguments,
     * openRequested adds to it at run time, and openFiles drains it. It stays null until main
     * runs, so getFileQueue returns null before then.
     */
    private static FileQueue m_FileQueue = null;
    private static Object m_synchOpeningFiles = new Object();

    protected JScrollPane scrollPane;

    protected KPHPanel kphPanel;

    /**
     * The most recently created script window, set by createScriptWindow. Other script tabs are
     * reached through tabbedPane instead.
     */
    protected ScriptEditorWnd script;

    /**
     * Screen-capture window, created lazily on the first TakeScreenCapture and reused afterwards.
     * exitApp reads its list size to decide whether to offer saving screenshots.
     */
    protected ScreenShotWindow singleScreen = null;

    /**
     * One transfer handler shared by the keypress history and every script window. The constructor
     * points it at the system clipboard when the security manager allows that.
     */
    protected PictureTransferHandler picHandler;

    protected JFileChooser fc = new JFileChooser();

    protected ContentPane contentPane;

    /**
     * Holds the recent-files list and the numbered actions that reopen recent files;
     * refreshMenuOpenFileList reads both.
     */
    protected ApplicationState m_holder;

    protected EmuPane m_Emupane = null;

    /**
     * Skin and colour helpers taken from SkinsConfig. InitActions fills their action maps and
     * createMenuBar adds their menus to View.
     */
    protected SkinGUI m_SkinGui = SkinsConfig.getSkinGUI();
    protected ColorsGUI m_ColorsGui = SkinsConfig.getColorsGUI();

    /**
     * Static press state shared with the SVG buttons. disableButton deactivates auxButton and
     * clears it.
     */
    public static boolean isPressed = false;
    public static String btnPressed = "";
    public static ACSVGButton auxButton = null;


    /**
     * Face size most recently applied by setEmuPane.
     */
    private String m_faceSize;


    // Calculator face sizes
    protected static final String SMALL = ResourceManagement.getAPP_NAME() + "_800";
    /**
     * Face size keys. setEmuPane compares them with equals and m_mapSizeActions uses them as keys,
     * so each must be distinct.
     */
    protected static final String MEDIUM = "TI84PlusEmulator_1024";
    protected static final String LARGE = "TI84PlusEmulator_1280";

    // Size of the calculator in pixels: Height
    protected static final int SMALL_HEIGHT = 600;
    /**
     * Heights in pixels for each face. setEmuPane uses them directly as frame height, and
     * multiplied by the SVG factor as frame width.
     */
    protected static final int MEDIUM_HEIGHT = 750;
    protected static final int LARGE_HEIGHT = 950;

    // Default size at starting
    protected static final String DEFAULT_SIZE = SMALL;
    /**
     * Parallel arrays: index i pairs a face size key with the name of its size action. InitActions
     * walks both with one index, so they must have the same length.
     */
    protected static final String m_faceSizes[] = {SMALL, MEDIUM, LARGE};
    protected static final String m_faceSizeActionNames[] = {"ViewSmallEmu", "ViewMediumEmu", "ViewLargeEmu"};

    /**
     * User property key for the face size. The constructor reads it, and exitApp always writes
     * DEFAULT_SIZE back to it.
     */
    protected static final String PROPERTY_FACESIZE = "CalcFaceSize";
    /**
     * Face size handed to the emulator pane; the constructor replaces it with the stored property
     * when that is present and non-empty.
     */
    protected String m_defaultFaceSize = DEFAULT_SIZE;

    // Size item for each size of calculator
    protected HashMap<String, ACAction> m_mapSizeActions = new HashMap<String, ACAction>();
    /**
     * User property keys: whether the three-view panel is shown and which view fills each of its
     * three slots. The constructor reads them and exitApp stores them.
     */
    public static final String VIEWCUBED_SHOW = "viewcubed_show";
    public static final String VIEW_1 = "view_1";
    public static final String VIEW_2 = "view_2";
    public static final String VIEW_3 = "view_3";

    private MultiScreenView m_multiscreenPane;
    private CloseAndMaxTabbedPane tabbedPane;
    /**
     * True while the tabbed pane is hidden. It starts false, is toggled by
     * ShowOrHideKeypressHistory and RestoreKeypressHistory, and drops the keypress width from
     * ensureMinimumSize when set.
     */
    private boolean f_hide_keypress_history;

    /**
     * Whether the three-view panel is shown. Static so that isF_show_trimode can be called without
     * an instance. It is loaded from VIEWCUBED_SHOW and defaults to true when that property is
     * absent.
     */
    private static boolean f_show_trimode;

    private OSXAppAdapter osxAppAdapter;

    /**
     * Action singletons created once by InitActions. They are static so that static code such as
     * openFiles can reach openAction and loadEmulatorStateFromFileAction, and menu items and
     * toolbar buttons wrap these same objects.
     */
    protected static OpenAction openAction = null;
    protected static NewScriptAction newscriptAction = null;
    protected static CloseAction closeAction = null;
    protected static SaveAsAction saveAsAction = null;
    protected static SaveAction saveAction = null;
    protected static ExportToMovieAction exportToMovieAction = null;
    protected static UnDoAction undoAction = null;
    protected static ReDoAction redoAction = null;
    protected static CutAction cutAction = null;
    protected static CopyAction copyAction = null;
    protected static PasteAction pasteAction = null;
    protected static SelectAllAction selectAllAction = null;
    protected static SaveEmulatorStateToFileAction saveEmulatorStateToFileAction = null;
    protected static SaveCalcFileAction saveCalcFileAction = null;
    protected static LoadEmulatorStateFromFileAction loadEmulatorStateFromFileAction = null;
    protected static ClearkeypressHistoryAction clearKeypressHistoryAction = null;
    protected static ShowOrHideKeypressHistoryAction showOrHideKeypressHistoryAction = null;
    protected static ShowOrHideTrimodeAction showOrHideTrimodeAction = null;
    protected static View3OptionsAction view3OptionsAction = null;
    /**
     * Set once the first separator after the recent-file items has been inserted, so
     * refreshMenuOpenFileList adds that separator a single time.
     */
    protected static boolean separatorAdded = false;

    protected static AlwaysOnTopAction alwaysOnTopAction = null;
    protected static TakeScreenCaptureAction takeScreenCaptureAction = null;
    protected static ResetEmulatorAction resetEmulatorAction = null;
    protected static ConnectToStreamAction connectToStreamAction = null;
    protected static CopyAsFontAction copyAsFontAction = null;
    protected static ExitAction exitAction = null;
    protected static ACPlaySpeedAction slowAction = null;
    protected static ACPlaySpeedAction oneAction = null;
    protected static ACPlaySpeedAction twoAction = null;
    protected static ACPlaySpeedAction threeAction = null;
    protected static ACPlaySpeedAction fourAction = null;
    protected static ACPlaySpeedAction fiveAction = null;
    protected static ACPlaySpeedAction sixAction = null;
    protected static ACPlaySpeedAction sevenAction = null;
    protected static ACPlaySpeedAction eightAction = null;
    protected static ACPlaySpeedAction fastAction = null;
    protected static RecordAction recordScriptAction = null;
    protected static PlayPauseScriptAction playPauseScriptAction = null;
    protected static StopAction stopAction = null;
    protected static StepScriptAction stepScriptAction = null;
    protected static InsertTextPointAction insertTextPointAction = null;
    protected static InsertDelayPointAction insertDelayPointAction = null;
    protected static InsertPausePointAction insertPausePointAction = null;
    protected static InsertGoToHomeAction insertGoToHomeAction = null;
    protected static AboutAction AboutAction = null;
    protected static HelpAction HelpAction = null;
    protected static ActivationAction ActivationAction_2 = null;
    /**
     * The top-level frame. It is static and public, so other classes and static methods use it as
     * the parent for dialogs.
     */
    public static FixFrame m_mainFrame = null;

    //Action Sources help to communicate ScriptEditorWnd with MainForm
    public TIActionSource recordScriptSource = new TIActionSource();

    public TIActionSource recordingStoppedSource = new TIActionSource();

    public TIActionSource playScriptSource = new TIActionSource();

    public TIActionSource playingStoppedSource = new TIActionSource();

    public TIActionSource tabTitleChangedSource = new TIActionSource();

    public TIActionSource playpausedSource = new TIActionSource();

    private static final Logger LOG = Logger.getInstance(ApplicationMainForm.class);

    // Variables for ensureMinimumSize
    // Note that "sansEmu" means "not including Emu84Pane size".
    private static final int FULL_HEIGHT_SANS_EMU = 95;

    /**
     * Fixed width added to the emulator width in ensureMinimumSize.
     */
    private static final int WIDTH_SANS_EMU = 7;

    /**
     * Fixed size of the three-view panel, used as its size, preferred size and minimum size, and
     * added to the minimum frame width while it is shown.
     */
    public static final int TRI_MODE_PANE_WIDTH = 215;
    public static final int TRI_MODE_PANE_HEIGHT = 500;

    /**
     * Edit and File items kept as fields so stateChanged and actionPerformed can enable or disable
     * them as the selected tab or the playback state changes.
     */
    ACMenuItem it_save;

    ACMenuItem it_saveas;

    ACMenuItem it_closescript;

    ACMenuItem it_cut;

    ACMenuItem it_paste;

    ACMenuItem it_redo;

    ACMenuItem it_undo;

    ACMenuItem it_copyasfont;

    ACMenuItem it_copy;

    ACMenuItem it_selectall;

    public ACMenuItem it_help;

    public ACMenuItem it_about;

    /**
     * Static so that the static setMenuEnabled can change it.
     */
    public static ACMenuItem it_activation;

    private JButton new_script_btn;

    private JToggleButton kph_btn;

    private JToggleButton trimode_btn;

    private Dimension frame_dimension;

    private TIJMenu filemenu;

    private LargeScreenPanel largeScreenPanel = null;

    /**
     * Scripts menu; UpdateScriptMenu empties it and refills it on every tab change.
     */
    TIJMenu scriptmenu;

    /**
     * Items currently shown in the Scripts menu. They point either at the selected script window's
     * own items or at the disabled placeholders below.
     */
    JMenuItem it_playpause = null;

    JMenuItem it_record = null;

    JMenuItem it_stop = null;

    JMenuItem it_step = null;

    JMenuItem it_insertdelay = null;

    JMenuItem it_insertPause = null;

    JMenuItem it_insertText = null;

    JMenuItem it_insertGoToHome = null;

    ACRadioButtonMenuItem it_slow = null;

    ACRadioButtonMenuItem it_one = null;

    ACRadioButtonMenuItem it_two = null;

    ACRadioButtonMenuItem it_three = null;

    ACRadioButtonMenuItem it_four = null;

    ACRadioButtonMenuItem it_five = null;

    ACRadioButtonMenuItem it_six = null;

    ACRadioButtonMenuItem it_seven = null;

    ACRadioButtonMenuItem it_eight = null;

    ACRadioButtonMenuItem it_fast = null;

    /**
     * Placeholder items created disabled in createMenuBar and shown while no script tab is
     * selected.
     */
    JMenuItem it_playpause1 = null;

    JMenuItem it_record1 = null;

    JMenuItem it_stop1 = null;

    JMenuItem it_step1 = null;

    JMenuItem it_insertdelay1 = null;

    JMenuItem it_insertPause1 = null;

    JMenuItem it_insertText1 = null;

    JMenuItem it_insertGoToHome1 = null;

    ACRadioButtonMenuItem it_slow1 = null;

    ACRadioButtonMenuItem it_one1 = null;

    ACRadioButtonMenuItem it_two1 = null;

    ACRadioButtonMenuItem it_three1 = null;

    ACRadioButtonMenuItem it_four1 = null;

    ACRadioButtonMenuItem it_five1 = null;

    ACRadioButtonMenuItem it_six1 = null;

    ACRadioButtonMenuItem it_seven1 = null;

    ACRadioButtonMenuItem it_eight1 = null;

    ACRadioButtonMenuItem it_fast1 = null;

    /**
     * Key code of the last key pressed while both meta and control were held, used by isKeyHold to
     * consume the matching release.
     */
    protected int lastKeyPressed;

    /**
     * Tabbed pane size captured when the keypress history is hidden; RestoreKeypressHistory uses
     * its width.
     */
    private Dimension sizeBeforeHideKPH = null;

    /**
     * Tabbed pane size captured when the three-view panel is hidden; used to resize the tabbed
     * pane when it is shown again.
     */
    private Dimension sizeBeforeHideView3 = null;

    private JMenuBar menuBar = null;

    private TIJMenu viewMenu = null;



    private static boolean active = false;

    /**
     * Last value passed to setMenuEnabled.
     */
    private static boolean isActivationEnabled = true;

    public static SplashScreen splashScreen;

    /**
     // the maximum number of chars to display in a filename in the
     // tab of each script window
     **/
    public static int MAX_FILENAME_LENGTH = 50;

    /**
     * Singleton instance, set first thing in the constructor and assigned again in
     * createAndShowGUI.
     */
    private static ApplicationMainForm INSTANCE;

    private ProductConfig mProductConfig = null;

    private License mLicense = null;

    //Font for Arial
    private final static String Arial = "Arial";

    /**
     * Returns null until the constructor has run.
     */
    public static ApplicationMainForm getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the whole user interface in a fixed order. Actions must exist before the menu bar,
     * the menu bar before the content pane, and the content pane before the sizing calls at the
     * end. The ordering matters because setEmuPane reads the menu bar height and
     * refreshMenuOpenFileList needs both the File menu and the application state.
     */
    public ApplicationMainForm(FixFrame mainFrame) {

        // Sets the Singleton
        INSTANCE = this;

        // Initialize logging
        Logger.initLogging();

        // Prints the running Java version to standard output.
        System.out.println("javaversion: " + System.getProperty("java.version"));

        m_mainFrame = mainFrame;

        m_mainFrame.setResizable(true);
        // Makes closing the window go through exitApp via the inner windowListener.
        m_mainFrame.addWindowListener(new windowListener());
        // Register the macOS application adapter
        if (PlatformManagement.isMac()) {
            // On macOS, an adapter is registered with the platform for the application.
            osxAppAdapter = OSXAppAdapter.getInstance(this);
            osxAppAdapter.registerMacOSXApplication();
        }

        //init license
        mProductConfig = ProductConfig.getInstance();
        // The license object must exist before createMenuBar, which checks it while building the
        // Help menu.
        mLicense = new License(this);

        // Initialize the ApplicationState
        m_holder = new ApplicationState(this);
        // Be notified when recent file list changed.
        (m_holder.getOpenFileList()).addRecentFilesListener(this);

        // An empty or missing property keeps DEFAULT_SIZE.
        String prop = UserPropertyManagement.getUserProperty(PROPERTY_FACESIZE);
        if ((null != prop) && ("".equals(prop) == false)) {
            m_defaultFaceSize = prop;
        }

        // A missing property means the three-view panel is shown; any value other than "true"
        // (ignoring case) hides it.
        prop = UserPropertyManagement.getUserProperty(VIEWCUBED_SHOW);
        if (null == prop) {
            prop = "true";
        }
        f_show_trimode = Boolean.valueOf(prop).booleanValue();
        f_hide_keypress_history = false;
        // If reading the system clipboard throws SecurityException, the handler keeps the
        // clipboard it was built with.
        picHandler = new PictureTransferHandler();
        try {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            if (clipboard != null) {
                picHandler.setSystemClipboard(clipboard);
            }
        } catch (SecurityException exp) {
            // already inited to InternalClipboard, so just continue
        }
        // Registers this form on every script event source so that actionPerformed receives script
        // state and title changes.
        recordScriptSource.addActionListener(this);
        recordingStoppedSource.addActionListener(this);
        playScriptSource.addActionListener(this);
        playingStoppedSource.addActionListener(this);
        playpausedSource.addActionListener(this);
        tabTitleChangedSource.addActionListener(this);
        // Fills the static action fields that every menu item and button below wraps.
        InitActions();

        // Help, About and Activation items are built here, before createMenuBar, which adds them
        // to the Help menu.
        it_help = new ACMenuItem(HelpAction, true);
        it_about = new ACMenuItem(AboutAction, true);
        it_activation = new ACMenuItem(ActivationAction_2, true);
        // The menu bar is installed before the content pane is built, because setEmuPane reads its
        // preferred height.
        mainFrame.setJMenuBar(createMenuBar());

        // createContentPane returns null if it fails with an exception other than
        // FileNotFoundException, and the frame then gets a null content pane.
        mainFrame.setContentPane(createContentPane());

        // Lists the recent files in the File menu, which createMenuBar has just built.
        refreshMenuOpenFileList();

        // Trap key events targeted to the emulator and forward them
        // to the emulator.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            // Runs for every key event in the application before normal dispatch. Returning false
            // lets the event continue to its target; returning true stops it there.
            public boolean dispatchKeyEvent(KeyEvent e) {
                boolean eatIt = false;
                isKeyHold(e);

                // Send the event to the emulator if the event's originator
                // belongs to one of the following categories:
                //
                // * Is the emulator or a child of the emulator
                // * Is the keypress history or the large display
                // * Is the SVG canvas or a view3 screen
                // and lives in the main frame.
                Component originatingComp = e.getComponent();
                // Events without a source component are never forwarded. A matching event is
                // forwarded to the emulator and is also still delivered normally.
                if (originatingComp != null) {
                    if (((getEmuPane() == originatingComp) || getEmuPane().isAncestorOf(originatingComp)
                            || (originatingComp instanceof KPHPanel) || (originatingComp instanceof LargeScreenPanel)
                            || (originatingComp instanceof EmuSVGCanvas) || (originatingComp instanceof View3Screen))
                            && (((JComponent) originatingComp).getTopLevelAncestor() == m_mainFrame)) {
                        // The original KeyEvent becomes the source of the ActionEvent so that
                        // listeners of the mediator can read the key.
                        EmuPane.keyPressMediatorSource.fireActionPerformed(new ActionEvent(e, e.getID(), ""));
                    }
                }

                // Swallow function keys pressed together with a modifier
                if ((e.isControlDown() || e.isShiftDown() || e.isAltDown() || e.isMetaDown()) && (isFKey(e.getKeyCode()))) {
                    // Returning true for a function key with any modifier keeps that combination
                    // from reaching any component.
                    System.out.println("eating special F-key!");
                    eatIt = true;
                }
                return eatIt;
            } // dispatchKeyEvent

            // Consumes the release of a key that was pressed with meta and control held
            private void isKeyHold(KeyEvent e) {

                // Records the key code on a press with both meta and control held.
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    if (e.isMetaDown() && e.isControlDown()) {
                        lastKeyPressed = e.getKeyCode();
                    }
                }

                // On release, consumes the event when meta is down and the key code matches the
                // one recorded. Control need not still be held.
                if (e.getID() == KeyEvent.KEY_RELEASED) {
                    if (e.isMetaDown() && e.getKeyCode() == lastKeyPressed) {
                        e.consume();
                        LOG.debug("The key " + e.getKeyCode() + " was consumed!!");
                    }
                }
            }

        });
        /*Instrumentation */
        String displayMessageID = System.getProperty("displayMessage.and.exit");
        // Startup hook: the system property names a resource key whose text is shown as an error
        // before the process exits with status 1. A missing key shows "###".
        if (displayMessageID != null) {
            String localizedMsg = ResourceManagement.getResources().getString(displayMessageID, "###");
            JOptionPane.showMessageDialog(m_mainFrame, localizedMsg,
                    ResourceManagement.getResources().getString("AppName", "###"), JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        // Second hook: shows an information message instead and continues. When
        // displayMessage.substr is set, it fills placeholder {0} of the message through
        // MessageFormat.
        displayMessageID = System.getProperty("displayMessage");
        if (displayMessageID != null) {
            String localizedMsg = ResourceManagement.getResources().getString(displayMessageID, "###");

            String substitutionString = System.getProperty("displayMessage.substr");
            if (substitutionString != null) {
                String[] subStrArray = new String[1];
                subStrArray[0] = substitutionString;
                localizedMsg = MessageFormat.format(localizedMsg, subStrArray);
            }
            JOptionPane.showMessageDialog(m_mainFrame, localizedMsg,
                    ResourceManagement.getResources().getString("AppName", "###"),
                    JOptionPane.INFORMATION_MESSAGE);
        }

        // The content pane is sized first, then the frame is fitted to the content pane's
        // preferred size, and finally the stored window size overrides both if present.
        contentPane.resetSize();
        resetSize();
        setInitialSize();
        // Gives the emulator keyboard focus so that typing reaches the calculator right away.
        getEmuPane().requestFocus();

    }

    /**
     * Clears the static auxButton after deactivating it; it does nothing when no button is stored.
     */
    public static void disableButton() {
        if (auxButton != null) {
            auxButton.deActivateButton();
            auxButton = null;
        }
    }

    /**
     * True for the function key codes listed, from F1 to F24. F4 is not in the list, so it returns
     * false.
     */
    public static boolean isFKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.VK_F1:
            case KeyEvent.VK_F2:
            case KeyEvent.VK_F3:
            case KeyEvent.VK_F5:
            case KeyEvent.VK_F6:
            case KeyEvent.VK_F7:
            case KeyEvent.VK_F8:
            case KeyEvent.VK_F9:
            case KeyEvent.VK_F10:
            case KeyEvent.VK_F11:
            case KeyEvent.VK_F12:
            case KeyEvent.VK_F13:
            case KeyEvent.VK_F14:
            case KeyEvent.VK_F15:
            case KeyEvent.VK_F16:
            case KeyEvent.VK_F17:
            case KeyEvent.VK_F18:
            case KeyEvent.VK_F19:
            case KeyEvent.VK_F20:
            case KeyEvent.VK_F21:
            case KeyEvent.VK_F22:
            case KeyEvent.VK_F23:
            case KeyEvent.VK_F24:
                return true;
            default:
                return false;
        }
    }

    // If there is no connection action (i.e. connectToStreamAction is null)
    // false is returned.
    public boolean isConnected() {
        // Returns false when InitActions has not yet created the stream action.
        if (connectToStreamAction != null)
            return connectToStreamAction.isConnected();
        else
            return false;
    }

    public FixFrame getMainFixFrame() {
        return m_mainFrame;
    }

    public JFrame getMainFrame() {
        return m_mainFrame;
    }

    public OpenAction getOpenAction() {
        return openAction;
    }

    public NewScriptAction getNewScriptAction() {
        return newscriptAction;
    }

    public LoadEmulatorStateFromFileAction getLoadAction() {
        return loadEmulatorStateFromFileAction;
    }

    /**
     * Returns null before the constructor has created the application state.
     */
    public RecentFilesList getOpenFileList() {
        if (null == m_holder) {
            return null;
        }
        return m_holder.getOpenFileList();
    }

    /**
     * Creates every shared action; each takes the frame as dialog parent and most take this form
     * to call back into it. Speed actions get levels 1 (Slow) to 10 (Fast). saveAction is created
     * before saveAsAction because Save As receives it.
     */
    protected void InitActions() {
        //Script Actions
        recordScriptAction = new RecordAction(m_mainFrame, this, null);
        playPauseScriptAction = new PlayPauseScriptAction(m_mainFrame, this, null);
        stopAction = new StopAction(m_mainFrame, this, null);
        stepScriptAction = new StepScriptAction(m_mainFrame, this, null);
        insertTextPointAction = new InsertTextPointAction(m_mainFrame, this, null);
        insertDelayPointAction = new InsertDelayPointAction(m_mainFrame, this, null);
        insertPausePointAction = new InsertPausePointAction(m_mainFrame, this, null);
        insertGoToHomeAction = new InsertGoToHomeAction(m_mainFrame, this, null);
        slowAction = new ACPlaySpeedAction("Slow", 1, null, m_mainFrame);
        oneAction = new ACPlaySpeedAction("1", 2, null, m_mainFrame);
        twoAction = new ACPlaySpeedAction("2", 3, null, m_mainFrame);
        threeAction = new ACPlaySpeedAction("3", 4, null, m_mainFrame);
        fourAction = new ACPlaySpeedAction("4", 5, null, m_mainFrame);
        fiveAction = new ACPlaySpeedAction("5", 6, null, m_mainFrame);
        sixAction = new ACPlaySpeedAction("6", 7, null, m_mainFrame);
        sevenAction = new ACPlaySpeedAction("7", 8, null, m_mainFrame);
        eightAction = new ACPlaySpeedAction("8", 9, null, m_mainFrame);
        fastAction = new ACPlaySpeedAction("Fast", 10, null, m_mainFrame);

        // Instantiate actions
        openAction = new OpenAction(m_mainFrame, this, null);
        newscriptAction = new NewScriptAction(m_mainFrame, this, null);
        closeAction = new CloseAction(m_mainFrame, this, null);
        saveAction = new SaveAction(m_mainFrame, this, null);
        saveAsAction = new SaveAsAction(m_mainFrame, this, null, saveAction);
        exportToMovieAction = new ExportToMovieAction(m_mainFrame, this, null);
        setUndoAction(new UnDoAction(m_mainFrame, this, null));
        setRedoAction(new ReDoAction(m_mainFrame, this, null));
        cutAction = new CutAction(m_mainFrame, this, null);
        copyAction = new CopyAction(m_mainFrame, this, null);
        pasteAction = new PasteAction(m_mainFrame, this, null);
        selectAllAction = new SelectAllAction(m_mainFrame, this, null);
        saveEmulatorStateToFileAction = new SaveEmulatorStateToFileAction(m_mainFrame, this, null);
        saveCalcFileAction = new SaveCalcFileAction(m_mainFrame, this);
        loadEmulatorStateFromFileAction = new LoadEmulatorStateFromFileAction(m_mainFrame, this, null);
        copyAsFontAction = new CopyAsFontAction(m_mainFrame, this, null);
        clearKeypressHistoryAction = new ClearkeypressHistoryAction(m_mainFrame, this, null);
        showOrHideKeypressHistoryAction = new ShowOrHideKeypressHistoryAction(m_mainFrame, this, null);
        showOrHideTrimodeAction = new ShowOrHideTrimodeAction(m_mainFrame, this);
        view3OptionsAction = new View3OptionsAction(m_mainFrame, this);
        takeScreenCaptureAction = new TakeScreenCaptureAction(m_mainFrame, this);
        resetEmulatorAction = new ResetEmulatorAction(m_mainFrame, this);
        connectToStreamAction = new ConnectToStreamAction(m_mainFrame, this);
        // Fills the skin and colour action maps that the View menu builds on in createMenuBar.
        m_SkinGui.FillViewActionMap();
        m_ColorsGui.FillColorActionMap();

        // One size action per face size, keyed by the face size key so that createMenuBar can look
        // them up in the same order.
        for (int idxSize = 0; idxSize < m_faceSizes.length; ++idxSize) {
            ACSizeAction action = new ACSizeAction(m_faceSizeActionNames[idxSize], m_faceSizes[idxSize], this,
                    m_mainFrame);
            m_mapSizeActions.put(m_faceSizes[idxSize], action);
        }
        alwaysOnTopAction = new AlwaysOnTopAction(m_mainFrame);

        exitAction = new ExitAction(m_mainFrame, this);
        HelpAction = new HelpAction(m_mainFrame);
        AboutAction = new AboutAction(m_mainFrame);
        ActivationAction_2 = new ActivationAction(m_mainFrame);

    }

    /**
     * Builds File, Edit, View, Tools, Scripts and Help menus from the static actions. Menu labels,
     * mnemonics and descriptions come from resource keys. The Scripts menu is filled through
     * UpdateScriptMenu, which depends on the placeholder items created at the top.
     */
    public JMenuBar createMenuBar() {

        String mnemonicStr = "";
        Integer mnemonicInt = 0;

        // disabled script items, used while no script tab is selected
        it_playpause1 = new ACMenuItem(playPauseScriptAction, true);
        it_playpause1.setEnabled(false);
        it_record1 = new ACMenuItem(recordScriptAction, true);
        it_record1.setEnabled(false);
        it_stop1 = new ACMenuItem(stopAction, true);
        it_stop1.setEnabled(false);
        it_step1 = new ACMenuItem(stepScriptAction, true);
        it_step1.setEnabled(false);
        it_insertdelay1 = new ACMenuItem(insertDelayPointAction, true);
        it_insertdelay1.setEnabled(false);
        it_insertPause1 = new ACMenuItem(insertPausePointAction, true);
        it_insertPause1.setEnabled(false);
        it_insertText1 = new ACMenuItem(insertTextPointAction, true);
        it_insertText1.setEnabled(false);
        it_insertGoToHome1 = new ACMenuItem(insertGoToHomeAction, true);
        it_insertGoToHome1.setEnabled(false);
        it_slow1 = new ACRadioButtonMenuItem(slowAction, true);
        it_one1 = new ACRadioButtonMenuItem(oneAction, true);
        it_two1 = new ACRadioButtonMenuItem(twoAction, true);
        it_three1 = new ACRadioButtonMenuItem(threeAction, true);
        it_four1 = new ACRadioButtonMenuItem(fourAction, true);
        it_five1 = new ACRadioButtonMenuItem(fiveAction, true);
        it_six1 = new ACRadioButtonMenuItem(sixAction, true);
        it_seven1 = new ACRadioButtonMenuItem(sevenAction, true);
        it_eight1 = new ACRadioButtonMenuItem(eightAction, true);
        it_fast1 = new ACRadioButtonMenuItem(fastAction, true);

        menuBar = new JMenuBar();
        filemenu = new TIJMenu("MainMenuBar.File.Name");
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.File.MnemonicKey", "");
        // The mnemonic is the first character of the resource string; an empty string makes
        // charAt(0) throw StringIndexOutOfBoundsException.
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        filemenu.setMnemonic(mnemonicInt.intValue());

        filemenu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("MainMenuBar.File.Description"));

        menuBar.add(filemenu);

        ACMenuItem menuOption = new ACMenuItem(newscriptAction, true);
        filemenu.add(menuOption);
        menuOption = new ACMenuItem(openAction, true);
        filemenu.add(menuOption);
        it_closescript = new ACMenuItem(closeAction, true);
        filemenu.add(it_closescript);
        filemenu.addSeparator();

        // File menu order matters: refreshMenuOpenFileList locates the Save Calc File item by its
        // label and inserts the recent files two positions after it.
        it_save = new ACMenuItem(saveAction, true);
        filemenu.add(it_save);
        it_saveas = new ACMenuItem(saveAsAction, true);
        filemenu.add(it_saveas);

        menuOption = new ACMenuItem(saveEmulatorStateToFileAction, true);
        filemenu.add(menuOption);
        menuOption = new ACMenuItem(saveCalcFileAction, true);
        filemenu.add(menuOption);

        filemenu.addSeparator();

        menuOption = new ACMenuItem(loadEmulatorStateFromFileAction, true);
        filemenu.add(menuOption);

        filemenu.addSeparator();

        menuOption = new ACMenuItem(exitAction, true);
        filemenu.add(menuOption);

        TIJMenu editMenu = new TIJMenu("MainMenuBar.Edit.Name");
        // A missing key yields "###", so the mnemonic becomes '#'.
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Edit.MnemonicKey", "###");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        editMenu.setMnemonic(mnemonicInt.intValue());
        editMenu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("MainMenuBar.Edit.Description"));
        menuBar.add(editMenu);

        it_undo = new ACMenuItem(getUndoAction(), true);
        editMenu.add(it_undo);
        it_redo = new ACMenuItem(getRedoAction(), true);
        editMenu.add(it_redo);
        editMenu.addSeparator();

        it_cut = new ACMenuItem(cutAction, true);
        editMenu.add(it_cut);

        it_copy = new ACMenuItem(copyAction, true);
        editMenu.add(it_copy);

        it_copyasfont = new ACMenuItem(copyAsFontAction, true);
        editMenu.add(it_copyasfont);

        it_paste = new ACMenuItem(pasteAction, true);
        editMenu.add(it_paste);
        editMenu.addSeparator();

        menuOption = new ACMenuItem(clearKeypressHistoryAction, true);
        editMenu.add(menuOption);
        it_selectall = new ACMenuItem(selectAllAction, true);
        editMenu.add(it_selectall);

        viewMenu = new TIJMenu("MainMenuBar.View.Name");
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.View.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        viewMenu.setMnemonic(mnemonicInt.intValue());
        viewMenu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("MainMenuBar.View.Description"));
        menuBar.add(viewMenu);
        menuOption = new ACMenuItem(showOrHideKeypressHistoryAction, true);
        viewMenu.add(menuOption);
        menuOption = new ACMenuItem(showOrHideTrimodeAction, true);
        viewMenu.add(menuOption);
        viewMenu.addSeparator();

        // setViewMenu returns null when there is no skin submenu, in which case nothing is added.
        if (null != m_SkinGui.setViewMenu()) {
            viewMenu.add(m_SkinGui.getViewMenu());
        }
        TIJMenu submenu = new TIJMenu("MainMenuBar.View.Size.Name");
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.View.Size.MnemonicKey", "");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        submenu.setMnemonic(mnemonicInt.intValue());
        submenu.setIcon(ACMenuItem.BLANK_ICON);
        viewMenu.add(submenu);

        // The group makes the size items mutually exclusive, so only one size shows as chosen.
        ButtonGroup group = new ButtonGroup();

        for (int idxSize = 0; idxSize < m_faceSizes.length; ++idxSize) {
            ACAction action = m_mapSizeActions.get(m_faceSizes[idxSize]);
            ACMenuItem it = new ACMenuItem(action, false);
            submenu.add(it);
            group.add(it);
        }

        // Marks the current colour and enables only the colours valid for the current view before
        // adding the colour submenu.
        if (null != m_ColorsGui.setColorMenu()) {
            SkinsConfig.setColorBullet(SkinsConfig.getCurrentColor());
            m_ColorsGui.updateEnabledColors(SkinsConfig.getCurrentView(), m_SkinGui);
            viewMenu.add(m_ColorsGui.getColorMenu());
        }

        viewMenu.addSeparator();

        viewMenu.add(new ACMenuItem(view3OptionsAction, true));

        // alwaysOnTop action
        ACRadioButtonMenuItem alwaysOnTop = new ACRadioButtonMenuItem(alwaysOnTopAction, true);
        viewMenu.addSeparator();
        viewMenu.add(alwaysOnTop);

        TIJMenu toolsMenu = new TIJMenu("MainMenuBar.Tools.Name");
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Tools.MnemonicKey", "");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        toolsMenu.setMnemonic(mnemonicInt.intValue());
        toolsMenu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("MainMenuBar.Tools.Description"));
        menuBar.add(toolsMenu);

        toolsMenu.add(new ACMenuItem(takeScreenCaptureAction, true));

        toolsMenu.add(new ACMenuItem(resetEmulatorAction, true));

        toolsMenu.add(new ACMenuItem(connectToStreamAction, true));

        scriptmenu = new TIJMenu("MainMenuBar.Scripts.Name");
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Scripts.MnemonicKey", "");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        scriptmenu.setMnemonic(mnemonicInt.intValue());
        scriptmenu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("MainMenuBar.Scripts.Description"));

        menuBar.add(scriptmenu);

        // This form is not a script window, so UpdateScriptMenu fills the Scripts menu with the
        // disabled placeholders.
        UpdateScriptMenu(this);

        TIJMenu helpMenu = new TIJMenu("MainMenuBar.Help.Name", " ");
        mnemonicStr = ResourceManagement.getResources().getString("MainMenuBar.Help.MnemonicKey");
        mnemonicInt = new Integer(mnemonicStr.charAt(0));
        helpMenu.setMnemonic(mnemonicInt.intValue());
        helpMenu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("MainMenuBar.Help.Description"));
        menuBar.add(helpMenu);

        helpMenu.add(it_help);
        // See if we need to disable the item
        updateActActions();
        // updateActActions has just enabled or disabled this item from the license's paid state.
        helpMenu.add(it_activation);
        try {
            // The subscription menu is added only when license checking is on, the license is a
            // paid subscription and preferences are writable. Any failure is logged and the menu
            // is skipped.
            if (mLicense.isLicenseCheckEnabled() && mLicense.isPaidSubsriptionLicense() && mLicense.hasWriteAccessToPrefs()) {
                SubscriptionGUI subsGUI = new SubscriptionGUI();
                helpMenu.add(subsGUI.getSubsMenu());
            }
        } catch (Exception ex) {
            LOG.error("Issue adding Subscription menu items");
        }
        helpMenu.add(it_about);

        // A debug menu is added whenever a user property named "debug" exists, whatever its value.
        if (null != UserPropertyManagement.getUserProperty("debug")) {
            DebugTests.createDebugMenu(this, menuBar);
        }
        return menuBar;

    }

    /**
     * Records the flag even before the activation item exists, and applies it once it does.
     */
    public static void setMenuEnabled(boolean enabled) {
        isActivationEnabled = enabled;
        if (it_activation != null) {
            it_activation.setEnabled(enabled);
        }
    }

    /**
     * Returns the MultiScreenView instance.
     */
    public MultiScreenView getMultiScreenView() {
        return m_multiscreenPane;
    }

    /**
     * Creates toolbars, emulator pane, three-view panel, large screen panel and tabbed pane, then
     * wraps them in the content pane. A missing emulator resource file shows an error and exits.
     * Any other exception is logged and leaves contentPane unset.
     */
    public Container createContentPane() {

        try {

            //Create a panel that holds the toolbars.
            JPanel toolbarpane = new JPanel();

            // The toolbar must be built before ShowOrHideTrimode below, which updates trimode_btn.
            CreateToolBar(toolbarpane);

            // Emulator
            m_Emupane = new EmuPane_84SVG(this, m_defaultFaceSize, SkinsConfig.getCurrentColor(),
                    m_ColorsGui.getValidColorsArray());

            // Multi Screen View
            m_multiscreenPane = new MultiScreenView((IMultiScreenEmulator) getEmuPane().getEmulator());

            //Initialize multi screen view.
            m_multiscreenPane.setViewIdentity(UserPropertyManagement.getUserProperty(VIEW_1), 0, false);
            // Each stored view identity fills one of the three slots; the last argument is false
            // in all three calls.
            m_multiscreenPane.setViewIdentity(UserPropertyManagement.getUserProperty(VIEW_2), 1, false);
            m_multiscreenPane.setViewIdentity(UserPropertyManagement.getUserProperty(VIEW_3), 2, false);
            // The panel is pinned to a fixed size so that layout cannot shrink it.
            m_multiscreenPane.setSize(new Dimension(TRI_MODE_PANE_WIDTH, TRI_MODE_PANE_HEIGHT));
            m_multiscreenPane.setPreferredSize(new Dimension(TRI_MODE_PANE_WIDTH, TRI_MODE_PANE_HEIGHT));
            m_multiscreenPane.setMinimumSize(new Dimension(TRI_MODE_PANE_WIDTH, TRI_MODE_PANE_HEIGHT));

            // Large Screen Panel
            largeScreenPanel = new LargeScreenPanel(m_Emupane.getBigCalcScreen(), this);

            //Create the tabbed pane
            tabbedPane = new CloseAndMaxTabbedPane(true);

            // largeScreenPanel must exist before this call, because the keypress history tab's
            // split pane is built around it.
            CreateTabbedPane(tabbedPane);

            //Set the Container for the tabbed pane
            largeScreenPanel.setContainer(tabbedPane);

            // Flip the trimode setting so that it gets switched
            f_show_trimode = !f_show_trimode;
            // Since flipped, calling ShowOrHideTrimode will do the right thing.
            ShowOrHideTrimode();

            // Content Pane
            contentPane = new ContentPane(m_mainFrame, m_Emupane, m_multiscreenPane, tabbedPane, largeScreenPanel);

            // The toolbars sit along the top edge of the content pane.
            contentPane.add(toolbarpane, BorderLayout.PAGE_START);

        } catch (FileNotFoundException exp) {
            // If the emulator pane cannot find its file, the error is shown and the process exits
            // with status 1.
            JOptionPane.showMessageDialog(m_mainFrame, ResourceManagement.getResources().getString(
                    "Error.FileNotFound"), ResourceManagement.getResources().getString("AppName"),
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        } catch (Exception e) {
            // Other failures are only logged, so the method may return null.
            LOG.error("Error when creating Content Pane.", e);
        }

        return contentPane;

    } //createContentPane

    /**
     * Lays out two non-floating toolbars side by side: one for new script, open and screen
     * capture, and one holding the two toggle buttons for the side panels.
     */
    protected void CreateToolBar(JPanel toolbarpane) {

        JToolBar toolBar = null;

        toolbarpane.setLayout(new BoxLayout(toolbarpane, BoxLayout.LINE_AXIS));

        //Create a toolbar
        toolBar = new JToolBar("Top-level toolbar");

        toolBar.setFloatable(false);
        new_script_btn = new ACButton(newscriptAction);
        toolBar.add(new_script_btn);
        toolBar.add(new ACButton(openAction));
        toolBar.add(new ACButton(takeScreenCaptureAction));
        toolBar.addSeparator();
        // Add the first toolbar to the toolbar panel.
        toolbarpane.add(toolBar);

        // Create the second toolbar
        toolBar = new JToolBar("kph toolbar");
        toolBar.setFloatable(false);
        // Selected from the flag before createContentPane inverts it. ShowOrHideTrimode then
        // inverts it back and selects the button again, so with the flag true the button ends
        // selected.
        trimode_btn = new ACToggleButton(showOrHideTrimodeAction);
        trimode_btn.setSelected(f_show_trimode);
        toolBar.add(trimode_btn);
        kph_btn = new ACToggleButton(showOrHideKeypressHistoryAction);
        // Starts selected to match the keypress history being shown.
        kph_btn.setSelected(true);
        toolBar.add(kph_btn);
        // Add the second toolbar to the toolbar panel
        toolbarpane.add(toolBar);

        toolbarpane.setBorder(BorderFactory.createEtchedBorder());
    } //createToolBar

    /**
     * Adds the keypress history tab at index 0 and the large screen tab at index 1. Other methods
     * depend on these positions: they cast those tabs to KPHSplitPane and treat tabs from 2 on as
     * script windows.
     */
    protected void CreateTabbedPane(CloseAndMaxTabbedPane tabbedPane) {

        tabbedPane.addCloseListener(this);
        tabbedPane.addChangeListener(this);

        //Create the keypress history panel

        kphPanel = new KPHPanel(this);
        // Lets the SVG emulator pane react to the keypress history's focus changes.
        if (null != getEmuPane() && getEmuPane() instanceof EmuPane_84SVG) {
            kphPanel.addFocusListener((EmuPane_84SVG) getEmuPane());
        }

        scrollPane = new JScrollPane(kphPanel);

        // Caret whose selection painter is a line highlighter, so selections in the keypress
        // history are drawn as whole highlighted lines.
        Caret lineHighlightPainterCaret = new DefaultCaret() {

            private Highlighter.HighlightPainter lhp = new LineHighlightPainter();

            @Override
            protected Highlighter.HighlightPainter getSelectionPainter() {
                return lhp;
            }

        };

        kphPanel.setTransferHandler(picHandler);
        kphPanel.setCaret(lineHighlightPainterCaret);

        //set up keypress listener
        kphPanel.addKeyListener(kphPanel);
        //set drag feature
        kphPanel.setDragEnabled(true);
        // Each finished emulator key press is reported to the keypress history so that it can
        // append an entry.
        EmuPane.emulatorKeyPressDoneSource.addActionListener(kphPanel);

        //Create another panel to add scroll pane and the button
        JPanel KPH_pane = new JPanel(new BorderLayout());
        JPanel kph_toolbarpane = new JPanel();

        // The clear button also notifies this form; actionPerformed ignores it because its source
        // is not a script window.
        JButton clear_kph_btn = new ACButton(clearKeypressHistoryAction);
        // Not focusable, so clicking it does not take keyboard focus from the emulator.
        clear_kph_btn.setFocusable(false);
        clear_kph_btn.setText(ResourceManagement.getResources().getString(
                "MainTabbedPane.Button.ClearKeyPressHistory.Name"));
        clear_kph_btn.addActionListener(this);
        kph_toolbarpane.add(clear_kph_btn);

        KPH_pane.add(scrollPane, BorderLayout.CENTER);
        KPH_pane.add(kph_toolbarpane, BorderLayout.PAGE_END);

        //Add the keypress history panel to the first tab and the large screen to the second
        KPHSplitPane TabKPH = null;
        KPHSplitPane TabLarge = null;

        try {
            // The keypress tab holds the large screen panel on top, hidden, and the history below
            // with no divider. The large screen tab starts empty. stateChanged moves components
            // between the two split panes when either is selected and empty.
            TabKPH = new KPHSplitPane(largeScreenPanel, KPH_pane, m_mainFrame, true);
            TabKPH.setTopVisible(false);
            TabKPH.setBottomVisible(true);
            TabKPH.setDividerSize(0);

            TabLarge = new KPHSplitPane(null, null, m_mainFrame, true);
            TabLarge.setTopVisible(true);
            TabLarge.setBottomVisible(false);
            TabLarge.setDividerSize(5);

        } catch (Exception e) {
            // On failure the tabs below are added with null components.
            LOG.error("Error loading KPHSplitPane" + e.getMessage(), e);
        }

        tabbedPane.addTab(
                ResourceManagement.getResources().getString("MainTabbedPane.Tab.KeyPressHistory.Name"), TabKPH);

        tabbedPane.addTab(ResourceManagement.getResources().getString(
                "MainTabbedPane.Tab.LargeScreen.Name"), TabLarge);
    } //createTabbedPane

    public EmuPane getEmuPane() {
        return m_Emupane;
    }

    // this sets the face size per what is passed to us
    public void setEmuPane(String faceSize) {

        // be defensive.
        if ((contentPane == null) || (m_Emupane == null) || (m_mainFrame == null)) {
            return;
        }

        // calc new size for the frame
        double newHeight = 0, newWidth = 0, diffWidth = 0;
        // Frame width is the face height times the SVG factor. For SMALL with a factor of 0.5, the
        // width becomes 600 * 0.5 = 300. A face size matching none of the three keys leaves width
        // and height at 0.
        double svgFactor = ((EmuPane_84SVG) m_Emupane).getSVGFactor();
        if (faceSize.equals(SMALL)) {
            newWidth = (SMALL_HEIGHT * svgFactor);
        } else if (faceSize.equals(MEDIUM)) {
            newWidth = (MEDIUM_HEIGHT * svgFactor);
        } else if (faceSize.equals(LARGE)) {
            newWidth = (LARGE_HEIGHT * svgFactor);
        }

        m_faceSize = faceSize;

        // The menu bar's preferred height is added to the face height. For SMALL with a 22-pixel
        // menu bar, the frame height is 600 + 22 = 622.
        int addFrameHeight = (int) m_mainFrame.getJMenuBar().getPreferredSize().getHeight();
        if (faceSize.equals(SMALL)) {
            newHeight = (SMALL_HEIGHT + addFrameHeight);
        } else if (faceSize.equals(MEDIUM)) {
            newHeight = (MEDIUM_HEIGHT + addFrameHeight);
        } else if (faceSize.equals(LARGE)) {
            newHeight = (LARGE_HEIGHT + addFrameHeight);
        }

        // The doubles are truncated to int for the frame size.
        m_mainFrame.setSize((int) newWidth, (int) newHeight);
        m_mainFrame.validate();
        m_mainFrame.repaint();

    } //setEmuPane

    /**
     * Grows the frame if it is too small, then resizes the large screen to its panel. The big
     * screen is flagged as resizing until the queued task has run.
     */
    public void EmuOrBigDisplayResized(final EmuPane newEmuPane) {

        ensureMinimumSize();

        // Disable the large calc screen
        newEmuPane.bigCalcScreenResizing(true);
        // Deferred so that the panel size is read after the current layout pass has settled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                newEmuPane.sizeBigCalcScreen(largeScreenPanel.getSize());
                newEmuPane.bigCalcScreenResizing(false);
            }
        });

    } //EmuOrBigDisplayResized

    /**
     * Grows the main frame so that the emulator, the view3 pane and the keypress history fit.
     */
    protected void ensureMinimumSize() {
        // Computes the smallest frame that fits everything visible, but never shrinks the frame.
        // For example, an emulator of 400 x 600, history shown with a zoom-2 screen 192 wide
        // (KPH_MinWidth 202) and the three-view panel shown gives width 400 + 215 + 7 + 202 = 824
        // and height 95 + 600 = 695.
        Dimension emulatorSize = getEmuPane().getPreferredSize();

        // Make sure keypress history is large enough.
        int KPH_MinWidth = 0; // i.e., nothing because keypress history is currently hidden.
        if (!f_hide_keypress_history) {
            KPH_MinWidth = getEmuPane().screenSizeAtZoomFactor(2).width + 10;
        }

        int MFWidth = m_mainFrame.getSize().width;
        int MFHeight = m_mainFrame.getSize().height;

        int smallestWidth, smallestHeight;
        if (f_show_trimode) {
            smallestWidth = emulatorSize.width + TRI_MODE_PANE_WIDTH + WIDTH_SANS_EMU + KPH_MinWidth;
        } else {
            smallestWidth = emulatorSize.width + WIDTH_SANS_EMU + KPH_MinWidth;
        }
        smallestHeight = FULL_HEIGHT_SANS_EMU + emulatorSize.height;

        // If the height exceeds the screen, it is capped 30 pixels below the screen height; on a
        // 680-pixel screen it becomes 650.
        if (smallestHeight > Toolkit.getDefaultToolkit().getScreenSize().getHeight()) {
            smallestHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 30;
        }

        // Keeps the larger of required and current size on each axis, so this method never shrinks
        // the frame.
        m_mainFrame.setSize(Math.max(smallestWidth, MFWidth), // Width, but not less than current width.
                Math.max(smallestHeight, MFHeight)); // Height, but not less than current height.
    } // ensureMinimumSize

    /**
     * Panel with a single centred label filling it through a one-cell grid layout.
     */
    protected JComponent makeTextPanel(String text) {
        JPanel panel = new JPanel(false);
        JLabel filler = new JLabel(text);
        filler.setHorizontalAlignment(JLabel.CENTER);
        panel.setLayout(new GridLayout(1, 1));
        panel.add(filler);
        return panel;
    } //makeTextPanel

    /**
     * Clear the keypress history.
     */
    public void clearKeypressHistory() {

        // Removes the whole document from offset 0; an empty history removes nothing.
        StyledDocument doc = kphPanel.getStyledDocument();
        try {
            doc.remove(0, doc.getLength());
        } catch (BadLocationException e1) {
            LOG.error("Document.getLength is inconsistent with actual length", e1);
        }

    } //clearKeypressHistory

    /**
     * Show or Hide the Keypress History window.
     */
    public void ShowOrHideKeypressHistory() {
        // Hides the tabbed pane, records its size and refits the frame to the smaller content,
        // then gives the emulator focus. The else branch shows it again.
        if (f_hide_keypress_history == false) {
            f_hide_keypress_history = true;
            kph_btn.setSelected(false);
            tabbedPane.setVisible(false);
            sizeBeforeHideKPH = tabbedPane.getSize();
            resetSize();
            getEmuPane().requestFocus();
        } else {
            // Restores and then focuses the history, so typing goes there.
            RestoreKeypressHistory();
            kphPanel.requestFocus();
        }

        // Tells the content pane the tabbed pane's new visibility so that its layout can follow.
        if (contentPane != null) {
            contentPane.setTabbedPaneVisibility(tabbedPane.isVisible());
        }
    }

    /**
     * Opens a dialog for choosing what the three-view panel shows.
     */
    public void showView3OptionDialog() {
        View3OptionsDialog optDlg = new View3OptionsDialog(m_mainFrame, m_multiscreenPane);
        optDlg.show();
    }

    /**
     * Shows the Keypress History window.
     */
    public void RestoreKeypressHistory() {
        // Only acts while the history is hidden. The tabbed pane width becomes the frame width
        // minus the width saved at hide time; for a 900-pixel frame and a saved 300, it gets 600,
        // with the content pane's height.
        if (f_hide_keypress_history == true) {
            tabbedPane.setVisible(true);
            f_hide_keypress_history = false;
            kph_btn.setSelected(true);
            if (contentPane != null) {
                contentPane.setTabbedPaneVisibility(tabbedPane.isVisible());
            }
            tabbedPane.setSize((int) (m_mainFrame.getSize().getWidth() - sizeBeforeHideKPH.getWidth()),
                    (int) contentPane.getSize().getHeight());
            resetSize();
        }
    }

    /**
     * Copies from the script editor of the selected script tab, or from the keypress history when
     * its tab is selected by title. For any other tab, such as the large screen, it does nothing.
     */
    public void CopyAsFont() {
        Object tempObj = getTabbedPane().getSelectedComponent();
        int tabIndex = tabbedPane.getSelectedIndex();
        //get the the editor component of focused element
        ScriptEditorPanel editor_panel;
        if (tempObj instanceof ScriptEditorWnd) {
            // A script is focused
            ScriptEditorWnd editor = ((ScriptEditorWnd) tempObj);
            editor_panel = editor.getScriptEditor();
        } else if (tabbedPane.getTitleAt(tabbedPane.getSelectedIndex()) == ResourceManagement.getResources().getString(
                "MainTabbedPane.Tab.KeyPressHistory.Name")) {
            // The keypress history tab is focused
            editor_panel = kphPanel;
        } else {
            return;
        }
        editor_panel.CopyAsFont();
    } //CopyAsFont

    //update Icons of the keypress history and the selected script
    public void updateIcons() {

        try {
            kphPanel.updateIcons();

            Object tempObj = getTabbedPane().getSelectedComponent();
            if (tempObj instanceof ScriptEditorWnd) {
                ((ScriptEditorWnd) tempObj).updateScriptsIcons(SkinsConfig.getCurrentView());
            }

        } catch (Exception ex) {
            LOG.error("Icons error ", ex);
        }
    }

    /**
     * Show or Hide the Trimode.
     */
    public void ShowOrHideTrimode() {
        //adjust size of 3_view
        if (f_show_trimode == true) {
            f_show_trimode = false; // now hiding trimode
            trimode_btn.setSelected(false); // means button is not PUSHED (false => not pushed)
            // Turn off the observing of keyPress events by multi screen view
            EmuPane.updateTriModeViewSource.removeActionListener(m_multiscreenPane);
            sizeBeforeHideView3 = tabbedPane.getSize();
        } else {
            f_show_trimode = true; // turning it on
            trimode_btn.setSelected(true);
            EmuPane.updateTriModeViewSource.addActionListener(m_multiscreenPane); // use m_multiscreenPane to "listen" for update view3
            // Skipped on the first show, before any size has been recorded or before the content
            // pane exists.
            if ((sizeBeforeHideView3 != null) && (contentPane != null)) {
                tabbedPane.setSize((int) (m_mainFrame.getSize().getWidth() - sizeBeforeHideView3.getWidth()),
                        (int) contentPane.getSize().getHeight());
            }
        }
        m_multiscreenPane.setVisible(f_show_trimode);

        if (contentPane != null) {
            contentPane.setView3Visibility(f_show_trimode);
        }

        final EmuPane currentEmuPane = getEmuPane();
        // The update is queued behind pending UI events and then run on its own thread, so it does
        // not block the event thread. Failures are logged as warnings.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            currentEmuPane.updateTriMode();
                        } catch (Exception e) {
                            LOG.warning("Issue when trying to update View3.", e);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Take a capture of the TI-84 Plus LCD screen.
     */
    public void TakeScreenCapture() {
        // Three cases. The first capture creates the capture window in single view. Later captures
        // are added while the history holds fewer than 44 shots. Beyond that, a warning is shown
        // and the window is brought forward.
        if (singleScreen == null) {
            // Create frame
            singleScreen = new ScreenShotWindow(getEmuPane().GetScreen());

            // Create object
            ScreenShot screen = new ScreenShot(getEmuPane().GetScreen());
            screen.addListeners();

            // Add to Model
            ListModel tempMod = singleScreen.getscreenShotsList().getModel();
            // The first shot is set as the window's current shot before being added to the list
            // model.
            singleScreen.setScreenshot(screen);
            if (tempMod instanceof TIScreenShotListModel) {
                TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;
                ti_list_model.addElement(screen);
                //Create and Show single Window
                singleScreen.createAndShowSingleScreenCaptureWindow();
                // The first shot sits at index 1 and the count grows by one.
                singleScreen.setindexToScreenShotHistory(1);
                singleScreen.setnumberOfScreenShotsInHistory(singleScreen.getnumberOfScreenShotsInHistory() + 1);
                singleScreen.updateIndexLabel();
                singleScreen.setSingleViewMode(true);
                screen.setSingleScreenCapture(singleScreen);
                screen.selected();
            }
            // Generate name for object
            screen.setDefaultName(ResourceManagement.getResources().getString("DefaultScreenShot.Name"));
            screen.setGivenName(screen.getDefaultName());
            screen.setFilePath(screen.getDefaultName());
            screen.setText(screen.getGivenName());

        } else if (singleScreen.getnumberOfScreenShotsInHistory() < 44) {
            // Later shots reuse the zoom factor of the currently selected shot.
            ScreenShot screen = new ScreenShot(getEmuPane().GetScreen());
            screen.addListeners();
            double zoomfactor = singleScreen.getSelectedScreenShot().getZoomfactor();
            // Add to Model
            ListModel tempMod = singleScreen.getscreenShotsList().getModel();
            if (tempMod instanceof TIScreenShotListModel) {
                TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;
                ti_list_model.addElement(screen);
                singleScreen.setnumberOfScreenShotsInHistory(singleScreen.getnumberOfScreenShotsInHistory() + 1);
                // The index points at the new last shot; after 3 shots, both the index and the
                // count are 3.
                singleScreen.setindexToScreenShotHistory(singleScreen.getnumberOfScreenShotsInHistory());
                singleScreen.updateIndexLabel();

            }
            // In single view the pane is emptied and shows only the new shot; otherwise the
            // history view is redrawn at the same zoom.
            if (singleScreen.IsSingleView() == true) {
                screen.setZoomfactor(zoomfactor);
                singleScreen.getscreenShotPane().removeAll();
                singleScreen.getscreenShotPane().add(screen);
                singleScreen.repaint();
                singleScreen.setVisible(true);
                singleScreen.setSingleViewMode(true);
                screen.setSingleScreenCapture(singleScreen);
                screen.selected();
            } else {
                singleScreen.setVisible(true);
                screen.setSingleScreenCapture(singleScreen);
                screen.selected();
                singleScreen.ShowScreenCaptureHistory(zoomfactor);
            }

            // Generate name for object
            screen.setDefaultName(ResourceManagement.getResources().getString("DefaultScreenShot.Name"));
            screen.setGivenName(screen.getDefaultName());
            screen.setFilePath(screen.getDefaultName());
            screen.setText(screen.getGivenName());
        } else {
            JOptionPane.showMessageDialog(m_mainFrame, ResourceManagement.getResources().getString(
                    "Error.MAXIMUM_SCREEN_SHOTS", "###"), ResourceManagement.getResources().getString("AppName"),
                    JOptionPane.WARNING_MESSAGE);
            // This shot is not added to the list; it only serves as the target for scrolling.
            ScreenShot screen = new ScreenShot(getEmuPane().GetScreen());
            singleScreen.scrollToScreenShot(screen);
            singleScreen.repaint();
            singleScreen.setVisible(true);

        }
        // A minimized capture window is restored so that the user sees the result.
        if (singleScreen.getExtendedState() == JFrame.ICONIFIED) {
            singleScreen.setExtendedState(JFrame.NORMAL);
        }

    } //TakeScreenCapture

    /**
     * Resets the playStep of all scripts.
     */
    protected void resetOpenScriptsPlayIndex() {
        // Scans every tab and resets only those that are script windows.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            Object tempObj = tabbedPane.getComponentAt(i);
            if (tempObj instanceof ScriptEditorWnd) {
                ScriptEditorWnd script_wnd = (ScriptEditorWnd) tempObj;
                script_wnd.resetPlayStep();
            }
        }
    } //resetOpenScriptsPlayIndex

    /**
     * (Re-)initialize the calculator.
     */
    public void ResetEmulator() {
        // Pauses any playing script, asks for confirmation, and on Yes stops it, rewinds all
        // scripts, clears the keypress history and reloads the emulator state with null. On No the
        // paused script resumes. If several scripts are playing, the last one found is remembered.
        boolean f_scriptrunning = false;
        ScriptEditorWnd the_runningscript_wnd = null;

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            Object tempObj = tabbedPane.getComponentAt(i);
            if (tempObj instanceof ScriptEditorWnd) {
                ScriptEditorWnd script_wnd = (ScriptEditorWnd) tempObj;
                if (script_wnd.isSomeScriptPlaying() == true) {
                    f_scriptrunning = true;
                    the_runningscript_wnd = script_wnd;
                    // playPauseScript toggles, so this pauses now and the No branch below resumes
                    // with the same call.
                    the_runningscript_wnd.playPauseScript();
                }
            }
        }

        //confirm
        Object[] options = {ResourceManagement.getResources().getString("Prompt.Yes"),
                ResourceManagement.getResources().getString("Prompt.No")};
        // The options are Yes then No, so Yes is index 0, which equals YES_OPTION. No is the
        // default button, and closing the dialog returns -1, which behaves like No.
        int n = JOptionPane.showOptionDialog(m_mainFrame, ResourceManagement.getResources().getString(
                "Prompt.ResetState"), ResourceManagement.getResources().getString("AppName"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        if (n == JOptionPane.YES_OPTION) {

            if (f_scriptrunning && null != the_runningscript_wnd) {
                the_runningscript_wnd.stop();
                f_scriptrunning = false; //Reset the flag
            }
            //Reset the PlayStep
            resetOpenScriptsPlayIndex();

            //Clear Keypress History
            clearKeypressHistory();
            EmuPane currentEmuPane = getEmuPane();

            try {
                // Loading with null is how this method asks the pane to reinitialize. Failures are
                // shown with the exception message.
                currentEmuPane.LoadEmulatorState(null);
            } catch (Exception exp) {
                JOptionPane.showMessageDialog(m_mainFrame, exp.getMessage(), ResourceManagement.getResources()
                        .getString("AppName"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (f_scriptrunning && null != the_runningscript_wnd) {
            the_runningscript_wnd.playPauseScript();
        }

    } //ResetEmulator

    /**
     * Handles events from script windows only, dispatched on the command string. Recording and
     * playback commands set the window state. While playing, Cut, Copy, Paste and Copy As Font are
     * disabled, and they are enabled again when playback stops or pauses. A title change refreshes
     * the selected tab's title and tooltip.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        Object tempObj = e.getSource();
        ScriptEditorWnd scriptWnd = null;
        if (tempObj instanceof ScriptEditorWnd) {
            scriptWnd = (ScriptEditorWnd) tempObj;

            if ("Recording".equals(cmd)) {
                scriptWnd.setCurrent_state(ScriptEditorWnd.STATE_RECORDING);

            } else if ("Recording Stopped".equals(cmd)) {
                scriptWnd.setCurrent_state(ScriptEditorWnd.STATE_IDLE);

            } else if ("Playing".equals(cmd)) {
                // Playing sets state 2.
                scriptWnd.setCurrent_state(2);

                it_cut.setEnabled(false);
                it_copy.setEnabled(false);
                it_paste.setEnabled(false);
                it_copyasfont.setEnabled(false);

            } else if ("Playing Stopped".equals(cmd)) {
                scriptWnd.setCurrent_state(ScriptEditorWnd.STATE_IDLE);
                it_cut.setEnabled(true);
                it_copy.setEnabled(true);
                it_paste.setEnabled(true);
                it_copyasfont.setEnabled(true);

            } else if ("Play Paused".equals(cmd)) {
                // Toggles the script's play state and re-enables the text edit items.
                scriptWnd.playPauseScript();
                it_cut.setEnabled(true);
                it_copy.setEnabled(true);
                it_paste.setEnabled(true);
                it_copyasfont.setEnabled(true);

            } else if ("Script Title Changed".equals(cmd)) {
                String title = scriptWnd.getGivenName();
                String title_no_ext = null;

                // strip the last extension
                int i = title.lastIndexOf('.');
                // Strips the last extension only when the dot is neither the first nor the last
                // character: "demo.84script" becomes "demo", while ".hidden" and "name." are kept
                // whole.
                if (i > 0 && i < title.length() - 1) {
                    title_no_ext = title.substring(0, i);
                } else {
                    title_no_ext = title;
                }

                // Tab title
                if (title_no_ext.length() > 40) {
                    title_no_ext = title_no_ext.substring(0, 37);
                    title_no_ext += "...";
                }
                // The selected tab is updated, not necessarily the tab of the script that fired;
                // the tooltip keeps the full name.
                int index = tabbedPane.getSelectedIndex();
                tabbedPane.setToolTipTextAt(index, scriptWnd.getGivenName());
                tabbedPane.setTitleAt(index, title_no_ext);
            }
        }
    } //actionPerformed

    /**
     * Fits the frame to the content pane's preferred size and shows it. A zero dimension is only
     * logged before being applied.
     */
    public void resetSize() {
        Dimension newSize = contentPane.getPreferredSize();
        if ((0.0 == newSize.getWidth()) || (0.0 == newSize.getHeight())) {
            LOG.warning("MainFrame size is 0,0. It may exist a problem.");
        }

        m_mainFrame.setSize(newSize);
        m_mainFrame.setVisible(true);
        m_mainFrame.repaint();
    } //resetSize

    /**
     * Creates a new script pane within the GUI as a new tab.
     */
    public ScriptEditorWnd createScriptWindow() {
        // The new window shares this form's transfer handler, is added as a tab titled with its
        // default name, is selected (which triggers stateChanged) and receives focus with the
        // caret at the start.
        script = new ScriptEditorWnd(this);
        script.picHandler = this.picHandler;
        script.createScriptPane();
        tabbedPane.addTab(script.getDefaultName(), script);
        tabbedPane.setSelectedComponent(script);
        script.getScriptEditor().requestFocus();
        script.getScriptEditor().setCaretPosition(0);
        int width = tabbedPane.getWidth();
        // The script toolbar is sized 10 pixels narrower than the tabbed pane.
        script.adjustToolbarpaneSize(width - 10);
        tabbedPane.revalidate();
        return script;
    } //createScriptWindow()

    /**
     * Simple class name: "a.b.C" gives "C", and a name without a dot gives the whole string since
     * lastIndexOf returns -1.
     */
    protected String getClassName(Object o) {
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex + 1);
    } //getClassName()

    /**
     * Asks about unsaved screenshots (Cancel aborts) and closes every tab, aborting if any script
     * refuses. It then stores size, colour, view, three-view and window-size preferences, saves
     * the calculator state and exits with status 0.
     */
    public void exitApp() {

        int size = 0;
        boolean closeScreenShotIsSaved = true;

        if ((singleScreen != null) && (singleScreen.getscreenShotsList() != null)
                && (singleScreen.getscreenShotsList().getModel() != null)) {
            size = singleScreen.getscreenShotsList().getModel().getSize();
        }
        if (size > 0) {
            int n = JOptionPane.showConfirmDialog(m_mainFrame, TIOptionPane
                    .equalStringLength(ResourceManagement.getResources().getString("AppName"), ResourceManagement
                            .getResources().getString("Prompt.SaveScreenShots")),
                    ResourceManagement.getResources().getString("AppName"), JOptionPane.YES_NO_CANCEL_OPTION);

            // in case the user selects YES
            if (n == JOptionPane.YES_OPTION) {
                closeScreenShotIsSaved = false;
                // If exporting the screenshots fails or is cancelled, the app stays open.
                if (singleScreen.exportAllScreens(false) == false) {
                    return;
                }
            } else if (n == JOptionPane.CANCEL_OPTION) {
                return;
            } else if (n == JOptionPane.NO_OPTION) {
                closeScreenShotIsSaved = true;
            }
        }

        boolean closeScriptIsSaved = true;
        int i = tabbedPane.getTabCount();
        // Only with more than the two fixed tabs are tabs closed, from last to first. The loop
        // runs until no tab is left, so the history and large screen tabs are removed too;
        // closeScript removes non-script tabs without asking.
        if (i > 2) {
            while (i > 0) {
                // close Script
                closeScriptIsSaved = closeScript(i - 1);
                if (closeScriptIsSaved == false) {
                    return;
                }
                i = tabbedPane.getTabCount();
            }
        }
        //reset the face size property to the default value
        UserPropertyManagement.setUserProperty(PROPERTY_FACESIZE, DEFAULT_SIZE);
        // The next launch therefore starts at the default size whatever size was in use. Color
        // and view are stored next.
        SkinsConfig.SetUserPropColor();
        // The chosen colour and skin view are written to user properties.
        SkinsConfig.SetUserPropView();

        // The frame's current width and height are stored so that setInitialSize can reuse them on
        // the next launch.
        UserPropertyManagement.setUserProperty(VIEWCUBED_SHOW, Boolean.toString(f_show_trimode));
        UserPropertyManagement.setUserProperty(VIEW_1, m_multiscreenPane.getViewIdentity(0));
        UserPropertyManagement.setUserProperty(VIEW_2, m_multiscreenPane.getViewIdentity(1));
        UserPropertyManagement.setUserProperty(VIEW_3, m_multiscreenPane.getViewIdentity(2));
        UserPropertyManagement.setUserProperty(FixFrame.FRAME_WIDTH, Integer.toString(m_mainFrame.getWidth()));
        UserPropertyManagement.setUserProperty(FixFrame.FRAME_HEIGHT, Integer.toString(m_mainFrame.getHeight()));

        // save the calculator state on the way out
        try {
            // The state file lives in the user data directory; failures are only printed and the
            // exit continues.
            File currStateFile = new File(UserPropertyManagement.getUserDataPath(), EmuPane.CURRENT_STATE);
            getEmuPane().getEmulator().SaveCalculatorState(currStateFile);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // The app stays open only when both flags are false; otherwise the process ends.
        if (false == closeScreenShotIsSaved && false == closeScriptIsSaved) {
            return;
        } else {
            System.exit(0);
        }
    } //exitApp

    /**
     * Runs on the thread started by main. It reapplies the look and feel with Arial fonts and
     * localized dialog strings, ignoring any failure there, then builds this form under a wait
     * cursor. Afterwards it sets the title, focuses the keypress history, shows the frame, opens
     * queued files, starts listening for open requests and closes the splash.
     */
    private static void createAndShowGUI(String[] args) {
        try {
            //frame of application
            FixFrame mainFrame = new FixFrame("");

            ProductConfig prodConfig = ProductConfig.getInstance();
            ImageIcon image = prodConfig.getAppImageIcon();
            if (image != null) {
                mainFrame.setIconImage(image.getImage());
            }

            try {
                LookAndFeel lafName = UIManager.getLookAndFeel();
                // Reinstalling the current look and feel lets the font and string overrides below
                // be applied to it.
                UIManager.setLookAndFeel(lafName);
                initPLAFFonts();
                initCommonDialogStrings();
                SwingUtilities.updateComponentTreeUI(mainFrame);
            } catch (Exception e) {
            }

            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            INSTANCE = new ApplicationMainForm(mainFrame);

            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            getInstance().setAppTitle();

            //Set focus on KPH.
            InitialFocusSetter.setInitialFocus(mainFrame, INSTANCE.getKeyPressHistoryPanel());

            mainFrame.setVisible(true);
            // Replace default close listener
            mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            // Files given on the command line are opened without the save-state prompt.
            openFiles(false);

            // Open requests arriving on this socket port are pushed to the queue through
            // openRequested.
            OpenFileSocketListener ofsl = new OpenFileSocketListener(6152);
            ofsl.addListener(getInstance());
            ofsl.start();

            // The splash is closed only after everything above has run.
            getSplashScreen().dispose(true);

        } catch (Exception ex) {
            LOG.error("Issue creating GUI. ", ex);
        }

    }

    /**
     * This method overrides the look and feel defaults so some components will use the Arial font.
     */
    private static void initPLAFFonts() {
        // Replaces the font family of these five component types with Arial, keeping each one's
        // style and size.
        changeFontFamilyForUIProperty("TextField", Arial);
        changeFontFamilyForUIProperty("Label", Arial);
        changeFontFamilyForUIProperty("List", Arial);
        changeFontFamilyForUIProperty("TabbedPane", Arial);
        changeFontFamilyForUIProperty("TextPane", Arial);
    }

    /**
     * Helper method to change just the family of a PLAF font specified by UIPropertyName to family.
     */
    private static void changeFontFamilyForUIProperty(String UIPropertyName, String familyName) {
        // If the look and feel has no font under this key, origFont is null and the call throws.
        // In createAndShowGUI that skips the remaining look-and-feel steps.
        String fontPropertyName = UIPropertyName + ".font";
        FontUIResource origFont = (FontUIResource) UIManager.get(fontPropertyName);
        UIManager.put(fontPropertyName, new FontUIResource(familyName, origFont.getStyle(), origFont.getSize()));
    }

    /**
     * Sets up localized wording bundles for the file chooser and option panes.
     */
    private static void initCommonDialogStrings() {
        // Adds the Swing resource bundle, then converts mnemonic entries. File chooser mnemonics
        // become the int code of the upper-cased first character, so "o" gives 79. Option pane
        // mnemonics become the upper-cased string. Keys with other prefixes are left alone, and
        // errors are logged as warnings.
        try {
            UIManager.getDefaults().addResourceBundle("resources/SwingResources");
            if (null != ResourceManagement.getSwingResources()) {
                Enumeration e = ResourceManagement.getSwingResources().getKeys();
                while (e.hasMoreElements()) {
                    Object obj = e.nextElement();
                    String propName = obj.toString();
                    if (propName.indexOf("FileChooser.") == 0) {
                        // Mnemonic strings must be capitalized
                        if (propName.indexOf("Mnemonic") > 0) {
                            UIManager
                                    .put(propName, (int) ResourceManagement.getSwingResources().getString(propName)
                                            .toUpperCase().charAt(0));
                        }
                    } else if (propName.indexOf("OptionPane.") == 0) {
                        if (propName.indexOf("Mnemonic") > 0) {
                            UIManager.put(propName, ResourceManagement.getSwingResources().getString(propName)
                                    .toUpperCase());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.warning("Exception Loading Swing Resources : ", e);
        }

    } //initCommonDialogStrings

    /**
     * Decodes a filename given as hex digits, four per character.
     */
    public static String decodeHexFilenameString(String fname) {
        // Every four hex digits form one character: the first two give the high byte and the next
        // two the low byte. "0041" gives 0 * 256 + 65 = 'A'. A length that is not a multiple of
        // four, or a non-hex digit, throws inside the loop, and the method then logs and returns
        // null. A null input returns null.
        StringBuffer sbuf = new StringBuffer();
        if (null == fname) {
            return null;
        }
        int i, si1, si2;
        String ss;
        try {
            for (i = 0; i < fname.length(); i += 4) {
                ss = fname.substring(i, i + 2);
                si1 = Integer.parseInt(ss, 16);
                ss = fname.substring(i + 2, i + 4);
                si2 = Integer.parseInt(ss, 16);
                sbuf.append((char) ((si1 * 256) + si2));
            }
        } catch (Exception e) {
            LOG.error("Decoding files error " + e.getMessage());
            return null;
        }
        return sbuf.toString();
    }

    /*
     * Opens the queued files.
     * 
     * @param alertForSaveState
     */
    public static void openFiles(final boolean alertForSaveState) {

        try {

            // The queue is drained only when the encodedFilenames system property is exactly
            // "true"; otherwise queued paths stay untouched.
            String encode = System.getProperty("encodedFilenames");
            if ((null != encode) && encode.equals("true")) {
                FileQueue fileQueue = getFileQueue();
                while (fileQueue.isEmpty() == false) {

                    try {
                        String currFile = fileQueue.pop();
                        // A path that does not decode is used as given.
                        String decodedFile = decodeHexFilenameString(currFile);

                        if (null != decodedFile) {
                            currFile = decodedFile;
                        }

                        final File file = new File(currFile);
                        final String ext = TIFileFilter.getExtension(file);
                        // Needed to requeue the file on failure
                        final String currFinalFile = currFile;

                        // Opening happens later on the event thread, after this loop has finished,
                        // and each file is dispatched on its extension. A file that fails is put
                        // back at the front of the queue and is only tried again on the next
                        // openFiles call.
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {

                                try {

                                    // Script files open as script tabs and state files load into
                                    // the emulator. Other extensions are only traced and skipped.
                                    if ((null != ext) && ext.equals("84script")) {
                                        LOG.debug("Opening a script file");
                                        openAction.action(file);
                                    } else if ((null != ext) && ext.equals("84state")) {
                                        LOG.debug("Opening a state file");
                                        loadEmulatorStateFromFileAction.action(file, alertForSaveState);
                                    } else if (LOG.isTraceEnabled()) {
                                        LOG.trace(new StringBuilder().append("Filename '").append(file.getName())
                                                .append("' does not end with '.").append("84script")
                                                .append("' so is not be offered.").toString());
                                    }
                                } catch (Exception ex) {
                                    LOG.error("Issue loading file. ", ex);
                                    getFileQueue().addFirst(currFinalFile);
                                }
                            }
                        });

                    } catch (RuntimeException e) {
                        LOG.error("Exception during opening filename:\n" + e.getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            LOG.error("Issue opening file.", ex);
        }
    }

    /**
     * Sleeps the calling thread for the given milliseconds; an interrupt is printed and the wait
     * ends early.
     */
    private static void delaySplash(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeOperation(MouseEvent e) {
        // Closes the tab under the mouse, not the selected tab.
        int index = tabbedPane.getOverTabIndex();
        closeSelectedScript(index);
    }

    public void closeSelectedScript(int index) {
        closeScript(index);
    }

    /**
     * Closes the tab at index, returning false when the close is cancelled or saving fails, in
     * which case the tab stays. For a dirty script the user chooses Yes, No or Cancel. Yes saves
     * to the existing path, or through a Save As chooser for a never-saved script. Tabs that are
     * not scripts are removed without asking.
     */
    public boolean closeScript(int index) {
        Object tempObj = tabbedPane.getComponentAt(index);
        ScriptEditorWnd script_wnd = null;
        File file = null;
        String filename = null;
        String filepath = "";
        boolean isScriptValidToSave = true;
        int n = 0;

        if (tempObj instanceof ScriptEditorWnd) {
            script_wnd = (ScriptEditorWnd) tempObj;
            // Selecting the tab first shows the user which script the prompt refers to.
            tabbedPane.setSelectedComponent(script_wnd);

            ScriptEditorPanel editor = script_wnd.getScriptEditor();
            String truncateFileName = Filename.truncate(script_wnd.getGivenName(), MAX_FILENAME_LENGTH);
            Object[] msgArgs = {truncateFileName};
            String msg = MessageFormat.format(ResourceManagement.getResources().getString("Prompt.SaveChanges"),
                    msgArgs);

            // Ask to save the changes of a modified script
            if (editor.isDirty()) {
                // The prompt appears only for a script with unsaved edits; a clean script goes
                // straight to removal.
                n = JOptionPane.showConfirmDialog(m_mainFrame, msg, ResourceManagement.getResources().getString(
                        "AppName"), JOptionPane.YES_NO_CANCEL_OPTION);
                if (n == JOptionPane.YES_OPTION) {
                    String defaultname = script_wnd.getDefaultName();
                    String saved_path = script_wnd.getFilePath();
                    // A file path equal to the default name means the script was never saved, so
                    // the user must pick a file.
                    if (defaultname.equals(saved_path)) {
                        String chooserTitle = ResourceManagement.getResources().getString(
                                "Action.Save_Script_As.Chooser.title");
                        TIFileChooser chooser = null;
                        chooser = new TIFileChooser(SaveAsAction.getLastBrowseDir(), TIFileChooser.SAVE_DIALOG,
                                PlatformManagement.isMac(), m_mainFrame);
                        // We enable the All Files filter; however,
                        // we only accept files with the specified
                        // extension. See if block below.
                        chooser.setAcceptAllFileFilterUsed(true);
                        chooser.setDialogTitle(chooserTitle);
                        // The chooser filters for script files, with the description from
                        // TIFileFilter.
                        chooser.setCustomFilter(false, "84script", TIFileFilter.TI84P_SCRIPT_DESC, true);

                        if (chooser.showDialog(m_mainFrame) == JFileChooser.APPROVE_OPTION) {
                            // The script extension is added to the chosen name when it is missing.
                            file = chooser.fixFileExtension(chooser.getSelectedFile(), "84script");
                            filepath = file.getPath();
                            String truncateFilePath = Filename.truncatePathname(file.getPath(), MAX_FILENAME_LENGTH);

                            //we first check for the file type is the correct one
                            if (!(chooser.acceptFile(file))) {
                                truncateFileName = Filename.truncate(file.getName(), MAX_FILENAME_LENGTH);
                                Object[] msg2Args = {truncateFileName};
                                msg = MessageFormat.format(ResourceManagement.getResources().getString(
                                        "Error.CantSaveScriptAsType"), msg2Args);
                                JOptionPane.showConfirmDialog(m_mainFrame, msg, ResourceManagement.getResources()
                                        .getString("AppName"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                                isScriptValidToSave = false;
                            }

                            // The scan starts at tab 2 and casts every later tab to a script
                            // window; paths are compared ignoring case.
                            int size = getTabbedPane().getTabCount();

                            //we now check if the file was already opened
                            boolean f_fileopened = false;
                            int i = 0;
                            if (!(file.getPath().toLowerCase().equals(script_wnd.getFilePath().toLowerCase()))) {
                                if (size > 2) {
                                    for (i = 2; i < size; i++) {
                                        ScriptEditorWnd scriptwnd;
                                        scriptwnd = (ScriptEditorWnd) getTabbedPane().getComponentAt(i);
                                        if (file.getPath().toLowerCase().equals(scriptwnd.getFilePath().toLowerCase())) {
                                            f_fileopened = true;
                                            break;
                                        }
                                    }
                                }

                                // Saving onto a path another open tab uses is refused.
                                if (f_fileopened) {
                                    Object[] msg3Args = {truncateFilePath};
                                    msg = MessageFormat.format(ResourceManagement.getResources().getString(
                                            "Error.FileAlreadyOpen"), msg3Args);
                                    n = JOptionPane.showConfirmDialog(m_mainFrame, msg, ResourceManagement
                                            .getResources().getString("AppName"), JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.ERROR_MESSAGE);
                                    isScriptValidToSave = false;
                                }

                            }
                            // see if the user has selected an existing filepath.
                            if ((file.exists()) && !(file.getPath().toLowerCase()
                                    .equals(script_wnd.getFilePath().toLowerCase()))) {
                                truncateFileName = Filename.truncate(file.getName(), MAX_FILENAME_LENGTH);
                                Object[] msg4Args = {truncateFileName};
                                msg = MessageFormat.format(ResourceManagement.getResources().getString(
                                        "Error.FileAlreadyExists"), msg4Args);

                                n = JOptionPane.showConfirmDialog(m_mainFrame, msg, ResourceManagement.getResources()
                                        .getString("AppName"), JOptionPane.YES_NO_OPTION);
                                if (n != JOptionPane.YES_OPTION) {
                                    isScriptValidToSave = false;
                                }
                            }
                        } else {
                            // Cancelling the chooser cancels the close.
                            isScriptValidToSave = false;
                        }
                    } else {
                        // A script saved before is written back to its own path without asking.
                        filepath = saved_path;
                    }
                    file = new File(filepath);
                    filename = file.getPath();
                    // An export failure keeps the tab open.
                    if (isScriptValidToSave && false == script_wnd.getScriptEditor().exportToXML(filename, false)) {
                        isScriptValidToSave = false;
                    }
                } else if (n == JOptionPane.CANCEL_OPTION) {
                    isScriptValidToSave = false;
                } else if (n == JOptionPane.NO_OPTION) {
                    isScriptValidToSave = true;
                } else {
                    // Any other result, such as closing the dialog, is treated like Cancel.
                    isScriptValidToSave = false;
                }
            }

            // If a script is playing or recording, stop it
            if (script_wnd.isSomeScriptPlaying() == true) {
                script_wnd.stop();
            } else if (script_wnd.isSomeScriptRecording() == true) {
                script_wnd.stop();
            }
        }

        if (isScriptValidToSave) {
            try {

                // file is set only when the Yes branch ran; the tab then takes the saved name and
                // path, both browse directories move to it, and it joins the recent files.
                if ((script_wnd != null) && (file != null)) {
                    //refresh the new name.
                    script_wnd.setGivenName(file.getName());
                    script_wnd.setFilePath(filename);
                    SaveAsAction.setLastBrowseDir(file.getAbsolutePath());
                    SaveAction.setLastBrowseDir(file.getAbsolutePath());
                    getOpenFileList().addItem(file);

                }

                if (script_wnd != null) {
                    // Updates the open-script count and the actions that depend on it, and
                    // releases collision ownership if this window holds it.
                    script_wnd.decrementOpenedScript();
                    ScriptEditorWnd.updateOpenScriptActions();
                    if (script_wnd.isCollisionOwner()) {
                        script_wnd.cleanCollisionOwner();
                    }
                    //Refresh opened files
                    refreshMenuOpenFileList();
                }
                // The tab goes last, after all bookkeeping; an invalid index is logged and the
                // method still returns true.
                tabbedPane.removeTabAt(index);

            } catch (IndexOutOfBoundsException e) {
                LOG.error("Tab index out of the bound when close script.", e);
            }
        }

        return isScriptValidToSave;

    }

    /**
     * ChangeListener entry point for tab selection; delegates to the no-argument version.
     */
    public void stateChanged(ChangeEvent e) {
        stateChanged();
    }

    /**
     * Handles the scripts UI when the selected tab changes.
     */
    public void stateChanged() {
        // Rebuilds the Scripts menu for the selected tab, then sets Edit and File items. A script
        // tab enables all text items and syncs undo and redo with its editor. Other tabs get empty
        // undo state, may move the shared panels into the selected fixed tab, and enable copy
        // items only on the keypress history tab.
        Object tempObj = getTabbedPane().getSelectedComponent();

        UpdateScriptMenu(tempObj);

        // Re-enable text edit menu items, whenever a script tab is selected.
        if (tempObj instanceof ScriptEditorWnd) {
            ScriptEditorWnd editor = (ScriptEditorWnd) tempObj;
            editor.updateScriptsIcons(SkinsConfig.getCurrentView());
            // Undo and Redo reflect the selected editor's own undo history.
            getUndoAction().updateUndoState(editor.getScriptEditor().getUndoManager());
            getRedoAction().updateRedoState(editor.getScriptEditor().getUndoManager());
            editor.getScriptEditor().requestFocus();
            it_save.setEnabled(true);
            it_saveas.setEnabled(true);
            it_closescript.setEnabled(true);
            it_cut.setEnabled(true);
            it_paste.setEnabled(true);
            it_copy.setEnabled(true);
            it_copyasfont.setEnabled(true);
            it_selectall.setEnabled(true);

        } else {
            // A throwaway editor supplies an empty undo manager, so Undo and Redo show nothing to
            // undo.
            ScriptEditorPanel dummy = new ScriptEditorPanel(this, null);
            getUndoAction().updateUndoState(dummy.getUndoManager());
            getRedoAction().updateRedoState(dummy.getUndoManager());

            int selIndex = tabbedPane.getSelectedIndex();

            // Attempt to prevent LargeCalcScreen from disappearing.
            if (getTabbedPane().getTabCount() >= 2) {

                KPHSplitPane cTabKPH = null;
                KPHSplitPane cTabLarge = null;

                // Tabs 0 and 1 share components. When the selected one has an empty split pane, it
                // takes them from the other. Tab 0 then shows only its bottom part, and tab 1
                // shows its top plus its bottom if that was visible.
                cTabKPH = (KPHSplitPane) getTabbedPane().getComponentAt(0);
                cTabLarge = (KPHSplitPane) getTabbedPane().getComponentAt(1);

                if ((0 == selIndex) && (null != cTabKPH) && cTabKPH.arenull()) {
                    cTabKPH.attach_ComFrom(cTabLarge);
                    cTabKPH.setTopVisible(false);
                    cTabKPH.setBottomVisible(true);
                }
                if ((1 == selIndex) && (null != cTabLarge) && cTabLarge.arenull()) {
                    cTabLarge.attach_ComFrom(cTabKPH);
                    cTabLarge.setTopVisible(true);
                    cTabLarge.setBottomVisible(cTabLarge.isVisibleBottom());
                }

            }
            // The keypress history tab is recognized by its localized title.
            if (selIndex >= 0
                    && tabbedPane.getTitleAt(selIndex) == ResourceManagement.getResources().getString(
                    "MainTabbedPane.Tab.KeyPressHistory.Name")) {
                // Keypress History
                it_copy.setEnabled(true);
                it_copyasfont.setEnabled(true);
                it_selectall.setEnabled(true);
                kphPanel.requestFocus();
            } else {
                // Screen
                it_copy.setEnabled(false);
                it_copyasfont.setEnabled(false);
                it_selectall.setEnabled(false);

                largeScreenPanel.requestFocus();
            }
            // Disable the script-only menu items
            it_save.setEnabled(false);
            it_saveas.setEnabled(false);
            it_closescript.setEnabled(false);
            it_cut.setEnabled(false);
            it_paste.setEnabled(false);

            // The content pane and its minimum frame size are recalculated, and the SVG emulator
            // is redrawn.
            if (null != contentPane) {
                contentPane.resetSize();
                contentPane.setFrameMin();
            }
            if (null != m_Emupane) {
                ((EmuPane_84SVG) m_Emupane).refreshSVG();
            }

        }

    } //StateChange

    /**
     * Resets the script menu to use to given content.
     *
     * @param tempObj
     *                The selected tabbedPane component which determines the content of the menu.
     */
    public void UpdateScriptMenu(Object tempObj) {

        // The adjust speed actions go on their own submenu
        TIJMenu submenu = new TIJMenu("MainMenuBar.Scripts.AdjustScriptSpeed.Name");
        // Builds a fresh speed submenu on each call and empties the Scripts menu before filling
        // it. A script window supplies its own items, so the menu mirrors that script's state. Any
        // other object brings back the disabled placeholders and a disabled speed submenu. Both
        // branches add items in the same order.
        submenu.setIcon(ACMenuItem.BLANK_ICON);
        String locMnemonic = ResourceManagement.getResources().getString(
                "MainMenuBar.Scripts.AdjustScriptSpeed.MenuItem.MnemonicKey", "");
        // The submenu gets a mnemonic only when the resource string yields one.
        MnemonicInfo menuMnemonic = new MnemonicInfo(locMnemonic, null);
        if (menuMnemonic.isSetMnemonic()) {
            submenu.setMnemonic(menuMnemonic.getMnemonic().intValue());
        }
        ButtonGroup group = new ButtonGroup();
        group.add(it_slow);
        group.add(it_one);
        group.add(it_two);
        group.add(it_three);
        group.add(it_four);
        group.add(it_five);
        group.add(it_six);
        group.add(it_seven);
        group.add(it_eight);
        group.add(it_fast);

        scriptmenu.removeAll();

        if (tempObj instanceof ScriptEditorWnd) {

            ScriptEditorWnd editor = (ScriptEditorWnd) tempObj;
            // Lets the editor enable its items for its current state before they are placed in the
            // menu.
            editor.enableActionsPerState();
            it_playpause = editor.it_playpause;
            it_record = editor.it_record;
            it_stop = editor.it_stop;
            it_step = editor.it_step;
            it_insertdelay = editor.it_insertdelay;
            it_insertPause = editor.it_insertPause;
            it_insertText = editor.it_insertText;
            it_insertGoToHome = editor.it_insertGoToHome;

            scriptmenu.add(it_record);
            scriptmenu.add(it_playpause);
            scriptmenu.add(it_step);
            scriptmenu.add(it_stop);

            // compile the radiobuttons menu
            it_slow = editor.it_slow;
            it_one = editor.it_one;
            it_two = editor.it_two;
            it_three = editor.it_three;
            it_four = editor.it_four;
            it_five = editor.it_five;
            it_six = editor.it_six;
            it_seven = editor.it_seven;
            it_eight = editor.it_eight;
            it_fast = editor.it_fast;

            scriptmenu.addSeparator();
            submenu.setEnabled(true);
            scriptmenu.add(submenu);
            submenu.add(it_slow);
            submenu.add(it_one);
            submenu.add(it_two);
            submenu.add(it_three);
            submenu.add(it_four);
            submenu.add(it_five);
            submenu.add(it_six);
            submenu.add(it_seven);
            submenu.add(it_eight);
            submenu.add(it_fast);
            scriptmenu.addSeparator();
            scriptmenu.add(it_insertText);
            scriptmenu.add(it_insertdelay);
            scriptmenu.add(it_insertPause);
            scriptmenu.add(it_insertGoToHome);
        } else {
            // reset to all items disabled, as for the "KeyPressHistory" or "LargeScreen" tabs.

            it_playpause = it_playpause1;
            it_record = it_record1;
            it_stop = it_stop1;
            it_step = it_step1;
            it_insertdelay = it_insertdelay1;
            it_insertPause = it_insertPause1;
            it_insertText = it_insertText1;
            it_insertGoToHome = it_insertGoToHome1;

            scriptmenu.add(it_record);
            scriptmenu.add(it_playpause);
            scriptmenu.add(it_step);
            scriptmenu.add(it_stop);
            it_slow = it_slow1;
            it_one = it_one1;
            it_two = it_two1;
            it_three = it_three1;
            it_four = it_four1;
            it_five = it_five1;
            it_six = it_six1;
            it_seven = it_seven1;
            it_eight = it_eight1;
            it_fast = it_fast1;

            scriptmenu.addSeparator();
            submenu.setEnabled(false);
            scriptmenu.add(submenu);
            submenu.add(it_slow);
            submenu.add(it_one);
            submenu.add(it_two);
            submenu.add(it_three);
            submenu.add(it_four);
            submenu.add(it_five);
            submenu.add(it_six);
            submenu.add(it_seven);
            submenu.add(it_eight);
            submenu.add(it_fast);
            scriptmenu.addSeparator();
            scriptmenu.add(it_insertText);
            scriptmenu.add(it_insertdelay);
            scriptmenu.add(it_insertPause);
            scriptmenu.add(it_insertGoToHome);

        }

    } // Update script menu

    public CloseAndMaxTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public ScriptEditorPanel getKeyPressHistoryPanel() {
        return kphPanel;
    }

    public PictureTransferHandler getCurrentTransferHandler() {
        return picHandler;
    }

    /**
     * Stores the shared Undo action that Edit menu items and stateChanged use.
     */
    public static void setUndoAction(UnDoAction undoAction) {
        ApplicationMainForm.undoAction = undoAction;
    }

    public static UnDoAction getUndoAction() {
        return undoAction;
    }

    public static void setRedoAction(ReDoAction redoAction) {
        ApplicationMainForm.redoAction = redoAction;
    }

    public static ReDoAction getRedoAction() {
        return redoAction;
    }

    /**
     * Called when the recent-files list changes; synchronized like refreshMenuOpenFileList, so
     * both run one at a time on this instance.
     */
    public synchronized void recentFilesChanged(RecentFilesChangeEvent e) {
        refreshMenuOpenFileList();
    } //recentFilesChanged

    // Rebuilds the recent files list in the file menu
    public synchronized void refreshMenuOpenFileList() {
        // Finds the Save Calc File item by its localized label; the list starts two positions
        // later, just past the separator. Items from an earlier refresh start with "1 " and are
        // removed until a non-item (the separator) is reached. Entries are then inserted as "1
        // name", "2 name" and so on. With two files and Save Calc File at 7, items go to 9 and 10
        // and the separator to 11.
        int itemCnt = filemenu.getItemCount();
        String keyString = ResourceManagement.getResources().getString("Action.SaveCalcFile.Name");
        for (int i = 0; i < itemCnt; i++) {
            Component mc = filemenu.getMenuComponent(i);
            if (!(mc instanceof JMenuItem)) {
                continue;
            }
            JMenuItem mi = (JMenuItem) mc;
            if ((mi != null) && mi.getText().equals(keyString)) {
                // It should now point just after the separator that follows the save calc file item.
                int listStart = i + 2;
                int idx = listStart;
                mc = filemenu.getMenuComponent(idx);
                // Remove the previously listed recent files, if any.
                if ((mc instanceof JMenuItem) && (((JMenuItem) mc).getText()).startsWith("1 ")) {
                    while (mc instanceof JMenuItem) {
                        filemenu.remove((JMenuItem) mc);
                        mc = filemenu.getMenuComponent(idx);
                    }
                }

                RecentFilesList recentFiles = m_holder.getOpenFileList();

                int cnt = 1;
                if (false == recentFiles.isEmpty()) {

                    // Entry n uses action fileOpenRecent_n, which is enabled for that file's full
                    // path, and digit n as mnemonic.
                    Iterator iter = recentFiles.iterator();
                    while (iter.hasNext()) {
                        RecentFilesList.RecentFile r = (RecentFilesList.RecentFile) iter.next();
                        insertMenuItem(filemenu, cnt + " " + r.getTruncName(), r.getLongName(), "" + cnt,
                                m_holder.getAction("fileOpenRecent_" + cnt), listStart++);
                        m_holder.enableAction("fileOpenRecent_" + cnt, r.getLongName());
                        cnt++;
                    }

                }
                //if this is the first element to be added to the RecentFilesList
                if (!separatorAdded && !recentFiles.isEmpty()) {
                    separatorAdded = true;
                    filemenu.insertSeparator(listStart);
                }

                break;
            }
        } // for
    } //refreshMenuOpenFileList

    /**
     * Inserts the action at idx, then overrides its label, sets the first character of mnemonic as
     * mnemonic, and uses description for both tooltip and accessible description.
     */
    protected JMenuItem insertMenuItem(TIJMenu menu, String label, String description, String mnemonic, Action action,
            int idx) {
        JMenuItem mi = menu.insert(action, idx);
        mi.setText(label);
        mi.setMnemonic(mnemonic.charAt(0));
        mi.setToolTipText(description);
        mi.getAccessibleContext().setAccessibleDescription(description);
        return mi;
    }

    /**
     * Sets the locale, queues the argument paths and shows the splash, unless disabled, with fixed
     * progress steps at 15, 35, 65 and 95 percent about one second apart. It then builds the GUI
     * on a separate thread at maximum priority. The splash reaches at least 3.5 seconds before the
     * GUI starts.
     */
    public static void main(final String[] args) {

        try {
            overrideLocale(); // sets the default Locale from the preferences, if found
            // store the incoming list of .84script and .84state files, if any
            m_FileQueue = new FileQueue();
            fillFileQueue(args);
            splashScreen = new SplashScreen();
            splashScreen.setMinVisibleTime(3000);

            splashScreen.setProgressBarValue(15, ResourceManagement.getResources().getString(
                    "app.splashScreen.progressTxt1"));
            if (!isNoSplash()) {
                splashScreen.setVisible(true);
                splashScreen.setAlwaysOnTop(true);
            }
            delaySplash(1000);

            splashScreen.setProgressBarValue(35, ResourceManagement.getResources().getString(
                    "app.splashScreen.progressTxt2"));
            delaySplash(1000);

            splashScreen.setProgressBarValue(65, ResourceManagement.getResources().getString(
                    "app.splashScreen.progressTxt3"));
            delaySplash(1000);
            splashScreen.setAlwaysOnTop(false);
            splashScreen.setProgressBarValue(95, ResourceManagement.getResources().getString(
                    "app.splashScreen.progressTxt4", "###"));
            delaySplash(500);

            splashScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            //Invoke the GUI construction program
            Thread threadGUI = new Thread(new Runnable() {
                public void run() {
                    try {
                        createAndShowGUI(args);
                    } catch (Exception ex) {
                        LOG.error("Issue, launching GUI. ", ex);
                    }
                }

            });
            threadGUI.setPriority(Thread.MAX_PRIORITY);
            threadGUI.start();

        } catch (Exception ex) {
            LOG.error("Issue ", ex);
        }
    } //main

    /**
     * Reads preferences.properties from the user data path, concatenated directly, and uses its
     * locale entry as the default language. A missing or unreadable file is ignored and the
     * default locale is kept.
     */
    protected static void overrideLocale() {
        Properties props = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(UserPropertyManagement.getUserDataPath() + "preferences.properties")) {
                props.load(in);
            }
            String localeStr = props.getProperty("locale");
            if (null != localeStr) {
                Locale locale = new Locale(localeStr);
                Locale.setDefault(locale);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Callback from the socket listener; unlike startup, the state-file load is asked to show its
     * save prompt.
     */
    public void openRequested(final String filePath) {
        getFileQueue().push(filePath);
        ApplicationMainForm.openFiles(true);
    }

    public static void licenseStatus(boolean licenseValid) {
        boolean isLicenseValid = licenseValid;
    } //licenseStatus

    /**
     * Asks the emulator for its license status and passes it to licenseStatus.
     */
    public void getLicenseStatus() {
        boolean isLicenseValid = getEmuPane().getEmulator().getLicenseStatus();
        licenseStatus(isLicenseValid);
    } //getLicenseStatus

    /**
     * Is the tri-mode (view3) panel visible?
     *
     * @return true if tri-mode panel (view3) is visible
     */
    public static boolean isF_show_trimode() {
        return f_show_trimode;
    }

    public boolean isF_hide_keypress_history() {
        return f_hide_keypress_history;
    }

    /**
     * Reads the stored frame size; a missing or empty value gives 0. A parse failure is logged and
     * leaves the remaining values at 0, so stored "900" and "abc" give 900 x 0.
     */
    public Dimension getUserSize() {
        int width = 0, height = 0;
        try {
            String prop = UserPropertyManagement.getUserProperty(FixFrame.FRAME_WIDTH);
            if ((null != prop) && ("".equals(prop) == false)) {
                width = Integer.parseInt(prop);
            }

            prop = UserPropertyManagement.getUserProperty(FixFrame.FRAME_HEIGHT);
            if ((null != prop) && ("".equals(prop) == false)) {
                height = Integer.parseInt(prop);
            }
        } catch (Exception e) {
            LOG.warning("There was an issue while obtaining window pref size.", e);
        }
        return new Dimension(width, height);
    }

    /*
     * Resets the size of the main window to the width and height
     * stored in the user preferences, if both are set.
     */
    public void setInitialSize() {
        // Applied only when both dimensions are positive, so 900 x 0 leaves the frame as it is.
        Dimension prefSize = getUserSize();

        if ((0.0 < prefSize.getWidth()) && (0.0 < prefSize.getHeight())) {
            m_mainFrame.setSize(prefSize);
            m_mainFrame.validate();
            m_mainFrame.repaint();
        }
    }

    /**
     * Refresh the emulator pane
     */
    public void refreshEmupane() {
        getEmuPane().refreshEmupane();
    }

    /**
     * Returns the Application name
     */
    public String getAppName() {
        // Returns an empty string if the resource lookup throws.
        String returnValue = "";
        try {
            returnValue = ResourceManagement.getResources().getString("AppName");
        } catch (Exception ex) {

        }
        return returnValue;
    }

    /**
     * Returns true when this is the first time that is launched the app after the activation
     */
    public boolean isAfterActivation() {
        boolean afterActivation;
        ActivationAction action = ApplicationMainForm.ActivationAction_2;
        // Reads the static flag from ActivationAction.
        afterActivation = ActivationAction.isAfterActivation();
        return afterActivation;
    }

    public static SplashScreen getSplashScreen() {
        return splashScreen;
    }

    public License getLicense() {
        return mLicense;
    }

    /**
     * Sets the application title for a given license
     */
    public void setAppTitle() {
        try {
            // The title is the app name followed by whatever suffix the license supplies; failures
            // are logged and leave the title unchanged.
            m_mainFrame.setTitle(ResourceManagement.getResources().getString("AppName") + mLicense.getAppTitle());
        } catch (Exception ex) {
            LOG.error("Issue setting app title.", ex);
        }
    }

    public void updateActActions() {
        try {
            // Activation is offered only while the license is not a paid version.
            it_activation.setEnabled(!mLicense.isPaidVersion());
        } catch (Exception ex) {
            LOG.error("Issue updating activation actions");
        }
    }

    public void updateActivationInfo() {
        try {
            setAppTitle();
            updateActActions();
        } catch (Exception ex) {
            LOG.error("Issue updating activation info.", ex);
        }
    }

    // return true when no splash is required, otherwise return false
    protected static boolean isNoSplash() {
        // The value in silentSV wins over the one in silentNS. If neither system property is set,
        // the environment variable is read instead. Only "true" in any case disables the splash; a
        // missing variable leaves it on.
        String silentNS = System.getProperty("app.nspire.noSplash", "NOT_DEFINED");
        String silentSV = System.getProperty("app.smartview84.noSplash", "NOT_DEFINED");

        String silent = "NOT_DEFINED";
        if (!(silentSV.equalsIgnoreCase("NOT_DEFINED"))) {
            //silent value is equal to smart view value, the value we want 
            silent = silentSV;
        } else if (!(silentNS.equalsIgnoreCase("NOT_DEFINED"))) {
            //silent value is equal to nspire value, the value we want 
            silent = silentNS;
        }

        LOG.debug("AppMain - NoSplash - app.nspire.silentActivation is: " + silent);

        if (silent.equalsIgnoreCase("NOT_DEFINED")) {
            silent = System.getenv("appNspireNoSplash");
            LOG.debug("AppMain - NoSplash - appNspireNoSplash is: " + silent);
        }
        if (null != silent && silent.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    } //isNoSplash

    /**
     * Returns the queue of files waiting to be opened
     */
    public static FileQueue getFileQueue() {
        // Returns null until main has created the queue.
        return m_FileQueue;
    }

    /**
     * This Method will take the arguments and will store as string in the FileQueue
     */
    public static void fillFileQueue(String[] args) {
        // Pushes each argument in order.
        for (int i = 0; i < args.length; i++) {
            getFileQueue().push(args[i]);
        }
    }

    /**
     * Handles frame events: closing calls exitApp, restoring from the taskbar refreshes the
     * emulator, and activation nudges the width.
     */
    class windowListener implements WindowListener {

        public void windowActivated(WindowEvent event) {

            // Each activation changes the width by one pixel, alternating -1 and +1, so a
            // 900-pixel frame becomes 899, then 900, forcing a relayout.
            Dimension newSize = m_mainFrame.getSize();
            newSize.width += getSizeXchange();
            m_mainFrame.setSize(newSize);
            m_mainFrame.validate();
            m_mainFrame.repaint();
        }

        /**
         * Both close events call exitApp; it may return without exiting when the user cancels.
         */
        public void windowClosed(WindowEvent event) {
            exitApp();
        }

        public void windowClosing(WindowEvent event) {
            exitApp();
        }

        public void windowDeactivated(WindowEvent event) {
        }

        /**
         * Redraws the emulator after the window is restored from the taskbar.
         */
        public void windowDeiconified(WindowEvent event) {
            refreshEmupane();
        }

        public void windowIconified(WindowEvent event) {
        }

        public void windowOpened(WindowEvent event) {
        }
    }

    /**
     * Current sign of the width nudge; it starts at 1, so the first call to getSizeXchange returns
     * -1.
     */
    private static int changeSize = 1;

    // Alternates between -1 and 1 so that each activation nudges the frame width back and forth
    public static int getSizeXchange() {
        if (1 == changeSize) {
            changeSize = -1;
        } else {
            changeSize = 1;
        }
        return changeSize;
    }
}
