package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACButton;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.action.ACPlaySpeedAction;
import com.ti.eps.emu84.app.action.InsertDelayPointAction;
import com.ti.eps.emu84.app.action.InsertGoToHomeAction;
import com.ti.eps.emu84.app.action.InsertPausePointAction;
import com.ti.eps.emu84.app.action.InsertTextPointAction;
import com.ti.eps.emu84.app.action.PlayPauseScriptAction;
import com.ti.eps.emu84.app.action.RecordAction;
import com.ti.eps.emu84.app.action.StepScriptAction;
import com.ti.eps.emu84.app.action.StopAction;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.util.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Highlighter;

/**
 * A script window: a tab holding a small toolbar, the script editor and a status line.
 * <p>
 * It records key presses into the script and plays the script back on the emulator. Starting and
 * stopping is announced to ApplicationMainForm through its TIActionSource fields ("Recording",
 * "Recording Stopped", "Playing", "Playing Stopped", "Play Paused"); the main form answers by
 * setting the state (0 idle, 1 recording, 2 playing). Only one script window at a time may play
 * or record, since they share the one emulator: that window is the collision owner.
 */
public class ScriptEditorWnd extends JPanel
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(ScriptEditorWnd.class);

   public static final int STATE_IDLE = 0;
   public static final int STATE_RECORDING = 1;

   /** Play speed levels, from 1 (Slow) to 10 (Fast). */
   public static final int SLOWEST_SPEED = 1;
   public static final int FASTEST_SPEED = 10;
   public static final int DEFAULT_SPEED = 6;
   /** The wait after each key at the slowest speed; the fastest waits 0 ms. */
   private static final int SLOWEST_GAP = 1500;
   /** How long a key without a recorded duration is held down, in ms. */
   private static final int DEFAULT_HOLD = 100;

   private static final String RECORDING = "Recording";
   private static final String RECORDING_STOPPED = "Recording Stopped";
   private static final String PLAYING = "Playing";
   private static final String PLAYING_STOPPED = "Playing Stopped";
   private static final String PLAY_PAUSED = "Play Paused";
   private static final String SCRIPT_TITLE_CHANGED = "Script Title Changed";

   /** Marks the element being played with a line under it. */
   private static final Highlighter.HighlightPainter PLAYING_PAINTER = new LineHighlightPainter();

   private static final List<ScriptEditorWnd> s_openScripts = new ArrayList<ScriptEditorWnd>();
   private static int s_scriptNumber = 0;
   private static ScriptEditorWnd s_collisionOwner = null;

   /** The transfer handler of the script editor, given by the main form before createScriptPane. */
   PictureTransferHandler picHandler;

   protected ApplicationMainForm m_main;
   protected ScriptEditorPanel m_editor;
   protected JPanel m_toolbarPane;
   protected JLabel m_statusLabel = new JLabel(" ");

   private final int m_tabindex;
   private final String m_defaultName;
   private String m_givenName;
   private String m_filePath;
   private volatile int current_state = STATE_IDLE;
   private volatile int m_speed = DEFAULT_SPEED;
   private String m_iconsLook;
   private Object m_playHighlight;

   // Playback state, changed under this window's monitor.
   private volatile Thread m_playThread = null;
   private volatile boolean m_paused = false;
   private volatile boolean m_stopRequested = false;
   private volatile boolean m_stepping = false;

   protected RecordAction m_recordAction;
   protected PlayPauseScriptAction m_playPauseAction;
   protected StepScriptAction m_stepAction;
   protected StopAction m_stopAction;
   protected InsertTextPointAction m_insertTextAction;
   protected InsertDelayPointAction m_insertDelayAction;
   protected InsertPausePointAction m_insertPauseAction;
   protected InsertGoToHomeAction m_insertGoToHomeAction;

   // This window's items of the Scripts menu, put in the menu by ApplicationMainForm.
   ACMenuItem it_playpause, it_record, it_stop, it_step;
   ACMenuItem it_insertdelay, it_insertPause, it_insertText, it_insertGoToHome;
   ACRadioButtonMenuItem it_slow, it_one, it_two, it_three, it_four, it_five, it_six, it_seven, it_eight, it_fast;

   public ScriptEditorWnd(ApplicationMainForm main)
   {
      super(new BorderLayout());
      m_main = main;
      // Numbers start at 1, so no script window has the tab index 0 of the CLI screen.
      m_tabindex = ++s_scriptNumber;
      m_defaultName = MessageFormat.format(
            ResourceManagement.getResources().getString("ScriptEditorWnd.DefaultName"), String.valueOf(m_tabindex));
      m_givenName = m_defaultName;
      m_filePath = m_defaultName;
   }

   /**
    * Builds the editor, its toolbar and menu items, and hooks the editor to the emulator's key
    * presses, the clipboard and the undo manager.
    */
   public void createScriptPane()
   {
      m_editor = new ScriptEditorPanel(m_main, this);
      m_editor.setTransferHandler(picHandler);
      // Highlights are painted behind the icons, which hide them; the painter of the keypress
      // history draws a line under the selected icons, which shows.
      m_editor.setCaret(new DefaultCaret()
      {
         private static final long serialVersionUID = 1L;
         private final Highlighter.HighlightPainter m_painter = new LineHighlightPainter();

         protected Highlighter.HighlightPainter getSelectionPainter()
         {
            return m_painter;
         }
      });
      m_editor.addKeyListener(m_editor);
      m_editor.setDragEnabled(true);
      m_editor.addUndoRedoStateListener();
      EmuPane.emulatorKeyPressDoneSource.addActionListener(m_editor);
      m_iconsLook = getIconsLook(SkinsConfig.getCurrentView());

      createActions();

      m_toolbarPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
      m_toolbarPane.add(createToolButton(m_recordAction));
      m_toolbarPane.add(createToolButton(m_playPauseAction));
      m_toolbarPane.add(createToolButton(m_stepAction));
      m_toolbarPane.add(createToolButton(m_stopAction));
      m_toolbarPane.setBorder(BorderFactory.createEtchedBorder());
      // The tool buttons wrap onto more rows when the tab is narrow.
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            adjustToolbarpaneSize(getWidth());
         }
      });

      m_statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

      add(m_toolbarPane, BorderLayout.NORTH);
      add(new JScrollPane(m_editor), BorderLayout.CENTER);
      add(m_statusLabel, BorderLayout.SOUTH);

      s_openScripts.add(this);
      enableActionsPerState();
   }

   /** Creates this window's actions and its items of the Scripts menu. */
   private void createActions()
   {
      m_recordAction = new RecordAction(ApplicationMainForm.m_mainFrame, m_main, this);
      m_playPauseAction = new PlayPauseScriptAction(ApplicationMainForm.m_mainFrame, m_main, this);
      m_stepAction = new StepScriptAction(ApplicationMainForm.m_mainFrame, m_main, this);
      m_stopAction = new StopAction(ApplicationMainForm.m_mainFrame, m_main, this);
      m_insertTextAction = new InsertTextPointAction(ApplicationMainForm.m_mainFrame, m_main, this);
      m_insertDelayAction = new InsertDelayPointAction(ApplicationMainForm.m_mainFrame, m_main, this);
      m_insertPauseAction = new InsertPausePointAction(ApplicationMainForm.m_mainFrame, m_main, this);
      m_insertGoToHomeAction = new InsertGoToHomeAction(ApplicationMainForm.m_mainFrame, m_main, this);

      it_record = new ACMenuItem(m_recordAction, true);
      it_playpause = new ACMenuItem(m_playPauseAction, true);
      it_step = new ACMenuItem(m_stepAction, true);
      it_stop = new ACMenuItem(m_stopAction, true);
      it_insertText = new ACMenuItem(m_insertTextAction, true);
      it_insertdelay = new ACMenuItem(m_insertDelayAction, true);
      it_insertPause = new ACMenuItem(m_insertPauseAction, true);
      it_insertGoToHome = new ACMenuItem(m_insertGoToHomeAction, true);

      it_slow = createSpeedItem("Slow", 1);
      it_one = createSpeedItem("1", 2);
      it_two = createSpeedItem("2", 3);
      it_three = createSpeedItem("3", 4);
      it_four = createSpeedItem("4", 5);
      it_five = createSpeedItem("5", 6);
      it_six = createSpeedItem("6", 7);
      it_seven = createSpeedItem("7", 8);
      it_eight = createSpeedItem("8", 9);
      it_fast = createSpeedItem("Fast", 10);
      ButtonGroup group = new ButtonGroup();
      for (ACRadioButtonMenuItem item : new ACRadioButtonMenuItem[] {it_slow, it_one, it_two, it_three, it_four,
            it_five, it_six, it_seven, it_eight, it_fast})
      {
         group.add(item);
      }
   }

   private ACRadioButtonMenuItem createSpeedItem(String id, int level)
   {
      ACRadioButtonMenuItem item = new ACRadioButtonMenuItem(
            new ACPlaySpeedAction(id, level, this, ApplicationMainForm.m_mainFrame), true);
      item.setSelected(level == m_speed);
      return item;
   }

   private JButton createToolButton(ACAction action)
   {
      JButton button = new ACButton(action);
      button.setMargin(new Insets(2, 4, 2, 4));
      // Clicking a tool button leaves the focus where it was.
      button.setFocusable(false);
      return button;
   }

   /**
    * @return the script window the action works on: editor when given, else the selected tab if
    *         it is a script window, else null.
    */
   public static ScriptEditorWnd getScriptWnd(ApplicationMainForm main, ScriptEditorWnd editor)
   {
      if (null != editor) return editor;
      Object selected = main.getTabbedPane().getSelectedComponent();
      return (selected instanceof ScriptEditorWnd) ? (ScriptEditorWnd) selected : null;
   }

   public ScriptEditorPanel getScriptEditor()
   {
      return m_editor;
   }

   /**
    * Inserts the element at the caret of the script, merged with its neighbours as the panel
    * does, and gives the script the focus.
    */
   public void insertElement(IEmuScriptElement element)
   {
      m_editor.insertIcon(EmuFactory.createTIScriptIcon(element), true);
      m_editor.requestFocus();
   }

   public String getDefaultName()
   {
      return m_defaultName;
   }

   public String getGivenName()
   {
      return m_givenName;
   }

   public void setGivenName(String name)
   {
      m_givenName = name;
   }

   /**
    * @return the file of the script; the default name until it is saved or opened.
    */
   public String getFilePath()
   {
      return m_filePath;
   }

   public void setFilePath(String path)
   {
      m_filePath = path;
   }

   /**
    * @return the number of this script window, never 0.
    */
   public int getTabindex()
   {
      return m_tabindex;
   }

   public int getCurrent_state()
   {
      return current_state;
   }

   /**
    * Set by ApplicationMainForm in reaction to the events this window fires.
    */
   public void setCurrent_state(int state)
   {
      current_state = state;
      if (STATE_IDLE == state && !isRunning()) releaseCollisionOwner();
      updateOpenScriptActions();
   }

   /**
    * @param level
    *           1 (Slow) to 10 (Fast)
    */
   public void setPlaySpeed(int level)
   {
      m_speed = Math.max(SLOWEST_SPEED, Math.min(FASTEST_SPEED, level));
   }

   /**
    * Fits the toolbar pane to the given width, with as many rows of tool buttons as that width
    * needs; a width of 0 or less (not laid out yet) is ignored.
    */
   public void adjustToolbarpaneSize(int width)
   {
      if (width <= 0) return;
      FlowLayout layout = (FlowLayout) m_toolbarPane.getLayout();
      Insets insets = m_toolbarPane.getInsets();
      int available = width - insets.left - insets.right;
      int rows = 1;
      int rowWidth = 0;
      int rowHeight = 0;
      for (Component c : m_toolbarPane.getComponents())
      {
         Dimension size = c.getPreferredSize();
         rowHeight = Math.max(rowHeight, size.height);
         if (rowWidth > 0 && rowWidth + layout.getHgap() + size.width > available)
         {
            rows++;
            rowWidth = 0;
         }
         rowWidth += layout.getHgap() + size.width;
      }
      int height = rows * (rowHeight + layout.getVgap()) + layout.getVgap() + insets.top + insets.bottom;
      m_toolbarPane.setPreferredSize(new Dimension(width, height));
      revalidate();
   }

   /**
    * Redraws the icons when the skin view or the face colour changed since they were drawn.
    */
   public void updateScriptsIcons(String view)
   {
      String look = getIconsLook(view);
      if (!look.equals(m_iconsLook))
      {
         m_iconsLook = look;
         m_editor.updateIcons();
      }
   }

   private static String getIconsLook(String view)
   {
      return view + "/" + SkinsConfig.getCurrentColor();
   }

   /**
    * Opens a script file in this window.
    */
   public void openFile(File file) throws Exception
   {
      m_editor.importFromXML(file.getPath());
      setFilePath(file.getPath());
      setGivenName(file.getName());
      m_editor.setCaretPosition(0);
      m_editor.setDirty(false);
      m_editor.getUndoManager().discardAllEdits();
      ApplicationMainForm.getUndoAction().updateUndoState(m_editor.getUndoManager());
      ApplicationMainForm.getRedoAction().updateRedoState(m_editor.getUndoManager());
      resetPlayStep();
      fire(m_main.tabTitleChangedSource, SCRIPT_TITLE_CHANGED);
   }

   /**
    * Playing starts again from the beginning of the script.
    */
   public void resetPlayStep()
   {
      m_editor.setNextKeyIndex(0);
      m_editor.setRepeatPlayingValue(0);
   }

   /**
    * @return true while this script plays and is not paused.
    */
   public synchronized boolean isSomeScriptPlaying()
   {
      return (null != m_playThread) && !m_paused;
   }

   public boolean isSomeScriptRecording()
   {
      return STATE_RECORDING == current_state;
   }

   private synchronized boolean isRunning()
   {
      return (null != m_playThread) || m_stepping;
   }

   public boolean isCollisionOwner()
   {
      return this == s_collisionOwner;
   }

   public void cleanCollisionOwner()
   {
      releaseCollisionOwner();
      updateOpenScriptActions();
   }

   private static synchronized boolean takeCollisionOwner(ScriptEditorWnd wnd)
   {
      if (null != s_collisionOwner && wnd != s_collisionOwner) return false;
      s_collisionOwner = wnd;
      return true;
   }

   private void releaseCollisionOwner()
   {
      synchronized (ScriptEditorWnd.class)
      {
         if (this == s_collisionOwner) s_collisionOwner = null;
      }
   }

   /**
    * Called when the window closes: stops it and unhooks it from the emulator.
    */
   public void decrementOpenedScript()
   {
      stop();
      EmuPane.emulatorKeyPressDoneSource.removeActionListener(m_editor);
      m_editor.removeUndoRedoStateListener();
      s_openScripts.remove(this);
   }

   /**
    * Refreshes the actions of every open script window.
    */
   public static void updateOpenScriptActions()
   {
      for (ScriptEditorWnd wnd : new ArrayList<ScriptEditorWnd>(s_openScripts))
      {
         wnd.enableActionsPerState();
      }
   }

   /**
    * Enables this window's actions for its state: idle, recording, playing, paused or stepping.
    */
   public void enableActionsPerState()
   {
      boolean running;
      boolean paused;
      boolean stepping;
      synchronized (this)
      {
         running = null != m_playThread;
         paused = running && m_paused;
         stepping = m_stepping;
      }
      boolean recording = isSomeScriptRecording();
      boolean blocked = (null != s_collisionOwner) && (this != s_collisionOwner);
      m_recordAction.setEnabled(!blocked && !running && !stepping);
      m_playPauseAction.setEnabled(!blocked && !recording && !stepping);
      m_stepAction.setEnabled(!blocked && !recording && !stepping && (!running || paused));
      m_stopAction.setEnabled(recording || running);
      boolean editable = !running || paused;
      m_insertTextAction.setEnabled(editable);
      m_insertDelayAction.setEnabled(editable);
      m_insertPauseAction.setEnabled(editable);
      m_insertGoToHomeAction.setEnabled(editable);
   }

   /**
    * Starts recording, or stops it when recording. Keys pressed on the calculator then go into
    * the script at the caret.
    */
   public void record()
   {
      if (isSomeScriptRecording())
      {
         stop();
         return;
      }
      if (isRunning() || !takeCollisionOwner(this))
      {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      fire(m_main.recordScriptSource, RECORDING);
      // PC keys reach the calculator, and so the recording, from the calculator face.
      m_main.getEmuPane().requestFocus();
      enableActionsPerState();
   }

   /**
    * Starts playing; while playing pauses, while paused resumes. It never fires "Play Paused",
    * since ApplicationMainForm answers that event by calling this method.
    */
   public void playPauseScript()
   {
      boolean resumed = false;
      boolean start = false;
      synchronized (this)
      {
         if (null != m_playThread)
         {
            m_paused = !m_paused;
            resumed = !m_paused;
            notifyAll();
         }
         else
         {
            start = !m_stepping;
         }
      }
      if (start)
      {
         startPlaying();
      }
      else if (resumed)
      {
         fire(m_main.playScriptSource, PLAYING);
      }
      enableActionsPerState();
   }

   private void startPlaying()
   {
      if (isSomeScriptRecording() || !takeCollisionOwner(this))
      {
         Toolkit.getDefaultToolkit().beep();
         return;
      }
      Thread thread = new Thread(new Runnable()
      {
         public void run()
         {
            playLoop();
         }
      }, "Script player " + m_tabindex);
      synchronized (this)
      {
         m_paused = false;
         m_stopRequested = false;
         m_playThread = thread;
      }
      m_statusLabel.setText(" ");
      fire(m_main.playScriptSource, PLAYING);
      thread.start();
   }

   /**
    * Ends playing (also when paused) or recording.
    */
   public void stop()
   {
      Thread thread;
      synchronized (this)
      {
         thread = m_playThread;
         if (null != thread)
         {
            m_stopRequested = true;
            m_paused = false;
            notifyAll();
         }
      }
      if (null != thread) thread.interrupt();
      if (isSomeScriptRecording())
      {
         releaseCollisionOwner();
         fire(m_main.recordingStoppedSource, RECORDING_STOPPED);
      }
      enableActionsPerState();
   }

   /**
    * Plays the next element only, when neither playing nor recording (or while paused).
    */
   public void step()
   {
      synchronized (this)
      {
         if (m_stepping || isSomeScriptRecording() || (null != m_playThread && !m_paused)) return;
         // A paused script already owns the emulator.
         if (null == m_playThread && !takeCollisionOwner(this))
         {
            Toolkit.getDefaultToolkit().beep();
            return;
         }
         m_stepping = true;
      }
      enableActionsPerState();
      new Thread(new Runnable()
      {
         public void run()
         {
            try
            {
               TIScriptIcon icon = m_editor.GetNextKeyToPlay();
               if (null == icon)
               {
                  // At the end: the next step starts the script over.
                  markPlaying(-1);
                  if (null == m_playThread) resetPlayStep();
               }
               else
               {
                  markPlaying(m_editor.getNextKeyIndex());
                  play(icon, true);
               }
            }
            catch (InterruptedException e)
            {
               // stopped
            }
            catch (Exception e)
            {
               LOG.error("Issue when stepping the script.", e);
            }
            finally
            {
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     synchronized (ScriptEditorWnd.this)
                     {
                        m_stepping = false;
                     }
                     if (null == m_playThread && !isSomeScriptRecording()) releaseCollisionOwner();
                     updateOpenScriptActions();
                  }
               });
            }
         }
      }, "Script step " + m_tabindex).start();
   }

   /** The playing thread: plays every element until the end or a stop. */
   private void playLoop()
   {
      try
      {
         TIScriptIcon icon;
         while (waitWhilePaused() && null != (icon = m_editor.GetNextKeyToPlay()))
         {
            markPlaying(m_editor.getNextKeyIndex());
            play(icon, false);
         }
      }
      catch (InterruptedException e)
      {
         // stopped
      }
      catch (Exception e)
      {
         LOG.error("Issue when playing the script.", e);
      }
      finally
      {
         synchronized (this)
         {
            m_playThread = null;
            m_paused = false;
         }
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               resetPlayStep();
               markPlaying(-1);
               releaseCollisionOwner();
               fire(m_main.playingStoppedSource, PLAYING_STOPPED);
               updateOpenScriptActions();
            }
         });
      }
   }

   /**
    * @return false once a stop is requested.
    */
   private synchronized boolean waitWhilePaused() throws InterruptedException
   {
      while (m_paused && !m_stopRequested)
      {
         wait();
      }
      return !m_stopRequested;
   }

   /**
    * Plays one element. A step neither waits after it nor pauses or delays.
    */
   private void play(TIScriptIcon icon, boolean step) throws InterruptedException
   {
      if (!icon.isIcon()) return;
      IEmuScriptElement element = icon.getScriptElement();
      if (element instanceof EmuScriptElementKey)
      {
         int duration = ((EmuScriptElementKey) element).getDuration();
         pressKey(((EmuScriptElementKey) element).getKeyName(), (duration > 0) ? duration : DEFAULT_HOLD);
      }
      else if (element instanceof EmulatorGoToHome)
      {
         // QUIT (2nd MODE) goes back to the home screen, CLEAR empties its entry line.
         pressKey(TIEmulator84Key.SECOND, DEFAULT_HOLD);
         if (!step) Thread.sleep(getGap());
         pressKey(TIEmulator84Key.MODE, DEFAULT_HOLD);
         if (!step) Thread.sleep(getGap());
         pressKey(TIEmulator84Key.CLEAR, DEFAULT_HOLD);
      }
      else if (element instanceof EmulatorDelay)
      {
         if (!step) Thread.sleep(((EmulatorDelay) element).getDelay());
         return;
      }
      else if (element instanceof EmulatorTextPoint)
      {
         final String html = ((EmulatorTextPoint) element).getHTML();
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               m_statusLabel.setText(html);
            }
         });
         return;
      }
      else if (element instanceof EmulatorPause)
      {
         if (!step) pauseHere();
         return;
      }
      if (!step) Thread.sleep(getGap());
   }

   /**
    * ApplicationMainForm answers "Play Paused" by calling playPauseScript, which pauses this
    * script; the playing thread then waits here until that has happened.
    */
   private void pauseHere() throws InterruptedException
   {
      fire(m_main.playpausedSource, PLAY_PAUSED);
      synchronized (this)
      {
         while (!m_paused && !m_stopRequested)
         {
            wait();
         }
      }
   }

   /** @return the wait after a key at the current speed: 1500 ms at 1 (Slow) down to 0 at 10. */
   private int getGap()
   {
      return SLOWEST_GAP * (FASTEST_SPEED - m_speed) / (FASTEST_SPEED - SLOWEST_SPEED);
   }

   /**
    * Presses the key on the calculator, holds it and releases it. The calls are made on the event
    * thread, like presses with the mouse.
    */
   private void pressKey(final TIEmulatorKey key, int hold) throws InterruptedException
   {
      final EmuPane pane = m_main.getEmuPane();
      try
      {
         onEventThread(new Runnable()
         {
            public void run()
            {
               pane.pushKeyDown(key);
            }
         });
         Thread.sleep(hold);
      }
      finally
      {
         onEventThread(new Runnable()
         {
            public void run()
            {
               pane.releaseKey(key);
            }
         });
      }
   }

   private static void onEventThread(Runnable r) throws InterruptedException
   {
      try
      {
         SwingUtilities.invokeAndWait(r);
      }
      catch (InvocationTargetException e)
      {
         LOG.error("Issue when pressing a script key.", e.getCause());
      }
   }

   /**
    * Highlights the element just before index, the one being played; -1 removes the highlight.
    */
   private void markPlaying(final int index)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            Highlighter highlighter = m_editor.getHighlighter();
            if (null != m_playHighlight) highlighter.removeHighlight(m_playHighlight);
            m_playHighlight = null;
            if (index > 0 && index <= m_editor.getDocument().getLength())
            {
               try
               {
                  m_playHighlight = highlighter.addHighlight(index - 1, index, PLAYING_PAINTER);
                  Rectangle r = m_editor.modelToView(index - 1);
                  if (null != r) m_editor.scrollRectToVisible(r);
               }
               catch (BadLocationException e)
               {
                  // the script changed meanwhile; nothing to mark
               }
            }
            // the marker lies below the icon row, outside the area the highlighter repaints
            m_editor.repaint();
         }
      });
   }

   /**
    * Fires a command with this window as source, on the event thread.
    */
   private void fire(final TIActionSource source, final String command)
   {
      Runnable r = new Runnable()
      {
         public void run()
         {
            source.fireActionPerformed(new ActionEvent(ScriptEditorWnd.this, m_tabindex, command));
         }
      };
      if (SwingUtilities.isEventDispatchThread()) r.run();
      else SwingUtilities.invokeLater(r);
   }
}
