package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The emulator pane: it owns the one live emulator (s_emu), shows its screen and passes key
 * presses to it, from the face, from the PC keyboard (through keyPressMediatorSource) and from
 * scripts (pushKeyDown/releaseKey). After each key it tells the keypress history
 * (emulatorKeyPressDoneSource) and the view3 screens (updateTriModeViewSource).
 */
public abstract class EmuPane extends JPanel
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(EmuPane.class);

   /** Command of the event on updateTriModeViewSource; MultiScreenView acts only on it. */
   public static final String UPDATE_TRI_MODE_VIEW = "Update Tri-mode View";
   /** Id of the event on emulatorKeyPressDoneSource; its command is the held time in ms. */
   public static final int KEY_PRESS_DONE_ID = 43;
   /**
    * A key let go sooner than this after being pushed counts as a plain press with no duration,
    * so that repeated presses of a key merge in the keypress history.
    */
   public static final long MIN_HOLD_DURATION = 500;

   protected static final String DEFAULT_STATE = "/resources/TI84PSE-default.84state";
   protected static final String CURRENT_STATE = "current.84state";

   /** Key events (source: the AWT KeyEvent) from the components that type into the emulator. */
   public static TIActionSource keyPressMediatorSource = new TIActionSource();
   /** Fired after each key is let go: source the TIEmulatorKey, id 43, command the duration. */
   public static TIActionSource emulatorKeyPressDoneSource = new TIActionSource();
   /** Fired when the view3 screens should follow the calculator. */
   public static TIActionSource updateTriModeViewSource = new TIActionSource();

   /**
    * PC keyboard to emulator keys: Character keys (the typed character) and KeyStroke keys (key
    * code and modifiers). Backspace and Delete are left out, since the script editor deletes
    * with them.
    */
   public static final Map<Object, TIEmulatorKey> keyboardStrokeToEmulatorKey;

   /** The one live emulator, created by the constructor. */
   static TIEmulator84 s_emu = null;

   /** The pane that PC keyboard events go to: the last one built. */
   private static EmuPane s_pane = null;

   static
   {
      Map<Object, TIEmulatorKey> map = new HashMap<Object, TIEmulatorKey>();
      TIEmulator84Key[] digits = { TIEmulator84Key.ZERO, TIEmulator84Key.ONE, TIEmulator84Key.TWO,
            TIEmulator84Key.THREE, TIEmulator84Key.FOUR, TIEmulator84Key.FIVE, TIEmulator84Key.SIX,
            TIEmulator84Key.SEVEN, TIEmulator84Key.EIGHT, TIEmulator84Key.NINE };
      for (int idx = 0; idx < digits.length; idx++)
      {
         map.put(Character.valueOf((char) ('0' + idx)), digits[idx]);
      }
      map.put(Character.valueOf('+'), TIEmulator84Key.ADD);
      map.put(Character.valueOf('-'), TIEmulator84Key.SUBTRACT);
      map.put(Character.valueOf('*'), TIEmulator84Key.MULTIPLY);
      map.put(Character.valueOf('/'), TIEmulator84Key.DIVIDE);
      map.put(Character.valueOf('^'), TIEmulator84Key.CARET);
      map.put(Character.valueOf('('), TIEmulator84Key.LEFTPAREN);
      map.put(Character.valueOf(')'), TIEmulator84Key.RIGHTPAREN);
      map.put(Character.valueOf(','), TIEmulator84Key.COMMA);
      map.put(Character.valueOf('.'), TIEmulator84Key.DECIMAL);
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), TIEmulator84Key.ENTER);
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), TIEmulator84Key.CLEAR);
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), TIEmulator84Key.LEFTARROW);
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), TIEmulator84Key.RIGHTARROW);
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), TIEmulator84Key.UPARROW);
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), TIEmulator84Key.DOWNARROW);
      keyboardStrokeToEmulatorKey = Collections.unmodifiableMap(map);

      keyPressMediatorSource.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            EmuPane pane = s_pane;
            if ((null != pane) && (e.getSource() instanceof KeyEvent))
            {
               pane.keyboardEvent((KeyEvent) e.getSource());
            }
         }
      });
   }

   /** The last screen the emulator drew. */
   protected volatile BufferedImage m_screen;

   /** When each key now held down was pushed. */
   private final Map<TIEmulatorKey, Long> m_pushTimes = new ConcurrentHashMap<TIEmulatorKey, Long>();
   /** Keys held down from the PC keyboard, by key code (used on the event dispatch thread). */
   private final Map<Integer, TIEmulatorKey> m_keyboardKeys = new HashMap<Integer, TIEmulatorKey>();

   private final BigCalcScreen m_bigScreen;

   /**
    * Creates the emulator and starts it from the state saved at the last exit, or from the
    * default state when there is none (or it cannot be read), then turns it on.
    *
    * @throws FileNotFoundException if the default state resource is missing
    */
   protected EmuPane() throws IOException
   {
      super(null);
      setFocusable(true);
      setBackground(Color.white);

      s_emu = new TIEmulator84();
      m_bigScreen = new BigCalcScreen();
      s_emu.addScreenListener(new Runnable()
      {
         public void run()
         {
            screenRedrawn();
         }
      });

      File current = new File(UserPropertyManagement.getUserDataPath(), CURRENT_STATE);
      boolean restored = false;
      if (current.isFile())
      {
         try
         {
            s_emu.RestoreState(current);
            restored = true;
         } catch (IOException exp)
         {
            LOG.warning("The state " + current + " cannot be restored; the default state is used.", exp);
         }
      }
      if (!restored)
      {
         restoreDefaultState();
      }
      s_emu.Continue();
      s_emu.PressKey(TIEmulator84Key.ON, false);
      m_screen = s_emu.getScreen();
      s_pane = this;
   }

   /**
    * Restores the default state, which is a classpath resource.
    */
   private void restoreDefaultState() throws IOException
   {
      InputStream in = EmuPane.class.getResourceAsStream(DEFAULT_STATE);
      if (null == in)
      {
         throw new FileNotFoundException(DEFAULT_STATE);
      }
      File temp = File.createTempFile("TI84PSE-default", ".84state");
      try
      {
         try (InputStream stream = in)
         {
            Files.copy(stream, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
         }
         s_emu.RestoreState(temp);
      } finally
      {
         temp.delete();
      }
   }

   /**
    * Runs on the emulator's thread after each redraw of its screen.
    */
   private void screenRedrawn()
   {
      final BufferedImage screen = s_emu.getScreen();
      m_screen = screen;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            screenChanged(screen);
         }
      });
   }

   /**
    * Shows a new screen; runs on the event dispatch thread.
    */
   protected void screenChanged(BufferedImage screen)
   {
      m_bigScreen.repaint();
   }

   /**
    * Shows the face in the new color; the color is already stored in SkinsConfig.
    */
   protected void faceColorChanged()
   {
      repaint();
   }

   public TIEmulator getEmulator()
   {
      return s_emu;
   }

   /**
    * @return a copy of the live screen
    */
   public BufferedImage GetScreen()
   {
      return s_emu.getScreen();
   }

   /**
    * Replaces the emulator state by the one in f, or by the default state when f is null, then
    * turns the calculator on and refreshes the view3 screens.
    */
   public void LoadEmulatorState(File f) throws Exception
   {
      if (null == f)
      {
         restoreDefaultState();
      } else
      {
         s_emu.RestoreState(f);
      }
      m_pushTimes.clear();
      s_emu.Continue();
      s_emu.PressKey(TIEmulator84Key.ON, false);
      updateTriMode();
   }

   /**
    * Pushes key down. It stays down until releaseKey, so several keys can be held at once.
    */
   public void pushKeyDown(TIEmulatorKey key)
   {
      m_pushTimes.put(key, Long.valueOf(System.currentTimeMillis()));
      s_emu.PushKeyDown(key);
   }

   /**
    * Lets key go, then reports the key press to the keypress history (on the event dispatch
    * thread) and refreshes the view3 screens (on this thread).
    */
   public void releaseKey(TIEmulatorKey key)
   {
      Long pushed = m_pushTimes.remove(key);
      long held = (null == pushed) ? 0 : System.currentTimeMillis() - pushed.longValue();
      int duration = (held < MIN_HOLD_DURATION) ? 0 : (int) held;
      s_emu.ReleaseKey(key, true);

      final ActionEvent done = new ActionEvent(key, KEY_PRESS_DONE_ID, Integer.toString(duration));
      if (SwingUtilities.isEventDispatchThread())
      {
         emulatorKeyPressDoneSource.fireActionPerformed(done);
      } else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               emulatorKeyPressDoneSource.fireActionPerformed(done);
            }
         });
      }
      updateTriMode();
   }

   /**
    * Asks the view3 screens to follow the calculator; they refresh on this thread.
    */
   public void updateTriMode()
   {
      updateTriModeViewSource.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
            UPDATE_TRI_MODE_VIEW));
   }

   /**
    * Map numeric keypad keys to their normal equivalents: the event's key code is changed.
    */
   public static void transNumericPadToNormalKey(KeyEvent e)
   {
      int code = e.getKeyCode();
      if ((code >= KeyEvent.VK_NUMPAD0) && (code <= KeyEvent.VK_NUMPAD9))
      {
         e.setKeyCode(KeyEvent.VK_0 + (code - KeyEvent.VK_NUMPAD0));
      } else if (KeyEvent.VK_KP_LEFT == code)
      {
         e.setKeyCode(KeyEvent.VK_LEFT);
      } else if (KeyEvent.VK_KP_RIGHT == code)
      {
         e.setKeyCode(KeyEvent.VK_RIGHT);
      } else if (KeyEvent.VK_KP_UP == code)
      {
         e.setKeyCode(KeyEvent.VK_UP);
      } else if (KeyEvent.VK_KP_DOWN == code)
      {
         e.setKeyCode(KeyEvent.VK_DOWN);
      } else if (KeyEvent.VK_DECIMAL == code)
      {
         e.setKeyCode(KeyEvent.VK_PERIOD);
      }
   }

   /**
    * @return the emulator key for a PC key event, or null
    */
   public static TIEmulatorKey keyFromKeyEvent(KeyEvent e)
   {
      transNumericPadToNormalKey(e);
      TIEmulatorKey key = keyboardStrokeToEmulatorKey.get(Character.valueOf(e.getKeyChar()));
      if (null == key)
      {
         int modifiers = e.getModifiersEx() + e.getModifiers();
         key = keyboardStrokeToEmulatorKey.get(KeyStroke.getKeyStroke(e.getKeyCode(), modifiers));
      }
      return key;
   }

   /**
    * A PC key pushes or lets go the emulator key it maps to. Typed events, keys held with Ctrl,
    * Alt or Meta (menu shortcuts) and the auto-repeat of a held key are ignored.
    */
   protected void keyboardEvent(KeyEvent e)
   {
      transNumericPadToNormalKey(e);
      Integer code = Integer.valueOf(e.getKeyCode());
      if (KeyEvent.KEY_PRESSED == e.getID())
      {
         if (e.isControlDown() || e.isAltDown() || e.isMetaDown() || m_keyboardKeys.containsKey(code))
         {
            return;
         }
         TIEmulatorKey key = keyFromKeyEvent(e);
         if (null != key)
         {
            m_keyboardKeys.put(code, key);
            pushKeyDown(key);
         }
      } else if (KeyEvent.KEY_RELEASED == e.getID())
      {
         // Found by key code, so a key let go after Shift still comes up.
         TIEmulatorKey key = m_keyboardKeys.remove(code);
         if (null != key)
         {
            releaseKey(key);
         }
      }
   }

   /**
    * Lets go every key held from the PC keyboard, e.g. when the typing component loses focus and
    * would not see the key come up.
    */
   protected void releaseKeyboardKeys()
   {
      for (TIEmulatorKey key : new ArrayList<TIEmulatorKey>(m_keyboardKeys.values()))
      {
         releaseKey(key);
      }
      m_keyboardKeys.clear();
   }

   /**
    * @return the size of the calculator screen shown zoom times
    */
   public Dimension screenSizeAtZoomFactor(int zoom)
   {
      Dimension size = s_emu.getScreenDimension();
      return new Dimension(size.width * zoom, size.height * zoom);
   }

   /**
    * @return the large copy of the calculator screen, shown in the large screen tab
    */
   public JComponent getBigCalcScreen()
   {
      return m_bigScreen;
   }

   /**
    * Sizes the large screen to the largest whole zoom of the calculator screen that fits size.
    */
   public void sizeBigCalcScreen(Dimension size)
   {
      Dimension screen = s_emu.getScreenDimension();
      int zoom = Math.max(1, Math.min(size.width / screen.width, size.height / screen.height));
      m_bigScreen.setPreferredSize(new Dimension(screen.width * zoom, screen.height * zoom));
      m_bigScreen.revalidate();
      m_bigScreen.repaint();
   }

   /**
    * While resizing is true the large screen shows nothing.
    */
   public void bigCalcScreenResizing(boolean resizing)
   {
      m_bigScreen.m_resizing = resizing;
      m_bigScreen.repaint();
   }

   /**
    * Stores the face color (the id of its color action) and shows it.
    */
   public void setFaceColor(String colorId)
   {
      SkinsConfig.setCurrentColor(colorId);
      faceColorChanged();
   }

   /**
    * Reads the screen again and repaints everything.
    */
   public void refreshEmupane()
   {
      m_screen = s_emu.getScreen();
      screenChanged(m_screen);
      revalidate();
      repaint();
   }

   /**
    * The calculator screen at the largest size that fits, on white.
    */
   protected class BigCalcScreen extends JComponent
   {
      private static final long serialVersionUID = 1L;

      volatile boolean m_resizing = false;

      BigCalcScreen()
      {
         setOpaque(true);
         setFocusable(false);
         setPreferredSize(screenSizeAtZoomFactor(2));
      }

      protected void paintComponent(Graphics g)
      {
         g.setColor(Color.white);
         g.fillRect(0, 0, getWidth(), getHeight());
         BufferedImage screen = m_screen;
         if (m_resizing || (null == screen))
         {
            return;
         }
         double zoom = Math.min((double) getWidth() / screen.getWidth(), (double) getHeight() / screen.getHeight());
         if (zoom >= 1)
         {
            // whole zooms keep the pixels square
            zoom = Math.floor(zoom);
         }
         int w = (int) (screen.getWidth() * zoom);
         int h = (int) (screen.getHeight() * zoom);
         int x = (getWidth() - w) / 2;
         int y = (getHeight() - h) / 2;
         g.drawImage(screen, x, y, w, h, null);
         g.setColor(Color.gray);
         g.drawRect(x - 1, y - 1, w + 1, h + 1);
      }
   }
}
