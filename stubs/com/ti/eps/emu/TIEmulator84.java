/*
 * Stand-in for the calculator emulator core, which cannot be had here (it needs the calculator's
 * ROM). This is a plain device, not a calculator: no mathematics, no graphing. It keeps a 96x64
 * one-bit screen showing a text home screen: ON turns it on, each other key appends its label to
 * the line being typed, ENTER starts a new line and makes the finished line Ans, CLEAR clears the
 * lines. It holds files sent to it, saves and restores its state in its own small .84state
 * format, and replays key sequences on copies of itself for the extra screens.
 */
package com.ti.eps.emu;

import com.ti.eps.link.TIUsbStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The emulated calculator. Keys act when pushed down; they are processed on the calling thread
 * while running and queued while paused.
 */
public class TIEmulator84 extends TIEmulator implements IMultiScreenEmulator
{
   private static final int SCREEN_WIDTH = 96;
   private static final int SCREEN_HEIGHT = 64;
   /** Text is drawn in a grid of 6x8 cells: 16 columns, 8 rows. */
   private static final int CELL_WIDTH = 6;
   private static final int CELL_HEIGHT = 8;
   private static final int BASELINE = 7;
   private static final int COLUMNS = SCREEN_WIDTH / CELL_WIDTH;
   private static final int ROWS = SCREEN_HEIGHT / CELL_HEIGHT;
   private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 8);

   private static final float CLOCK_SPEED_MHZ = 15.0f;
   private static final int THROTTLE_INTERVAL = 10;

   /** First line of a state file written by this stand-in. */
   private static final byte[] STATE_MAGIC = "TI84PSE stand-in state 1\n".getBytes(StandardCharsets.US_ASCII);

   /** Guards the home screen, the screen, the run state, the key queue and the actions. */
   private final Object m_lock = new Object();
   private HomeScreen m_state = new HomeScreen();
   private final BufferedImage m_lcd = newScreen();
   private boolean m_running = true;
   private final List<TIEmulator84Key> m_queue = new ArrayList<TIEmulator84Key>();
   private final List<Runnable> m_screenListeners = new CopyOnWriteArrayList<Runnable>();

   /** Held files by name, in the order received; guarded by itself. */
   private final Map<String, HeldFile> m_files = new LinkedHashMap<String, HeldFile>();
   private volatile int m_sendProgress = 0;
   private volatile int m_getProgress = 0;

   private final Map<Long, Action> m_actions = new HashMap<Long, Action>();
   private long m_nextHandle = 1;
   private HomeScreen m_snapshot = null;

   public TIEmulator84()
   {
      m_state.draw(m_lcd);
   }

   //
   // keys and run control
   //

   public void PushKeyDown(TIEmulatorKey key)
   {
      synchronized (m_lock)
      {
         if (!m_running)
         {
            m_queue.add((TIEmulator84Key) key);
            return;
         }
         m_state.press((TIEmulator84Key) key);
         m_state.draw(m_lcd);
      }
      fireScreenChanged();
   }

   /**
    * Keys act when pushed down, so letting one go changes nothing here. The flag is not used.
    */
   public void ReleaseKey(TIEmulatorKey key, boolean flag)
   {
      // nothing to do
   }

   public void PressKey(TIEmulatorKey key, boolean flag)
   {
      PushKeyDown(key);
      ReleaseKey(key, flag);
   }

   public void Pause()
   {
      synchronized (m_lock)
      {
         m_running = false;
      }
   }

   public void Continue()
   {
      boolean redrawn;
      synchronized (m_lock)
      {
         m_running = true;
         redrawn = !m_queue.isEmpty();
         for (TIEmulator84Key key : m_queue)
            m_state.press(key);
         m_queue.clear();
         if (redrawn)
            m_state.draw(m_lcd);
      }
      if (redrawn)
         fireScreenChanged();
   }

   public float getEmulatedClockSpeed()
   {
      synchronized (m_lock)
      {
         return m_running ? CLOCK_SPEED_MHZ : 0;
      }
   }

   public int getSpeedThrottleInterval()
   {
      return THROTTLE_INTERVAL;
   }

   public String getAns()
   {
      synchronized (m_lock)
      {
         return m_state.ans;
      }
   }

   /**
    * No data flows over the stand-in's link, so the stream is not kept.
    */
   public void ConnectToStream(TIUsbStream stream)
   {
   }

   /**
    * The stand-in holds no licence.
    */
   public boolean getLicenseStatus()
   {
      return false;
   }

   //
   // screen
   //

   public Dimension getScreenDimension()
   {
      return new Dimension(SCREEN_WIDTH, SCREEN_HEIGHT);
   }

   public BufferedImage getScreen()
   {
      synchronized (m_lock)
      {
         return copyOf(m_lcd);
      }
   }

   public void addScreenListener(Runnable r)
   {
      m_screenListeners.add(r);
   }

   private void fireScreenChanged()
   {
      for (Runnable r : m_screenListeners)
         r.run();
   }

   private static BufferedImage newScreen()
   {
      return new BufferedImage(SCREEN_WIDTH, SCREEN_HEIGHT, BufferedImage.TYPE_BYTE_BINARY);
   }

   private static BufferedImage copyOf(BufferedImage img)
   {
      return new BufferedImage(img.getColorModel(), img.copyData(null), false, null);
   }

   //
   // state files
   //

   public void SaveCalculatorState(File f) throws IOException
   {
      HomeScreen state;
      synchronized (m_lock)
      {
         state = m_state.copy();
      }
      Map<String, HeldFile> files;
      synchronized (m_files)
      {
         files = new LinkedHashMap<String, HeldFile>(m_files);
      }
      try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f))))
      {
         out.write(STATE_MAGIC);
         out.writeBoolean(state.power);
         out.writeUTF(state.ans);
         out.writeInt(state.lines.size());
         for (String line : state.lines)
            out.writeUTF(line);
         out.writeInt(files.size());
         for (Map.Entry<String, HeldFile> entry : files.entrySet())
         {
            HeldFile held = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeUTF(held.type);
            out.writeUTF(held.extension);
            out.writeInt(held.data.length);
            out.write(held.data);
         }
      }
   }

   public void RestoreState(File f) throws IOException
   {
      HomeScreen state = new HomeScreen();
      Map<String, HeldFile> files = new LinkedHashMap<String, HeldFile>();
      try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f))))
      {
         byte[] magic = new byte[STATE_MAGIC.length];
         int got = in.readNBytes(magic, 0, magic.length);
         if (got != magic.length || !Arrays.equals(magic, STATE_MAGIC))
            throw new IOException("Not a state file of this calculator: " + f);
         state.power = in.readBoolean();
         state.ans = in.readUTF();
         state.lines.clear();
         for (int n = in.readInt(); n > 0; n--)
            state.lines.add(in.readUTF());
         for (int n = in.readInt(); n > 0; n--)
         {
            String name = in.readUTF();
            String type = in.readUTF();
            String extension = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            files.put(name, new HeldFile(type, extension, data));
         }
      }
      synchronized (m_files)
      {
         m_files.clear();
         m_files.putAll(files);
      }
      synchronized (m_lock)
      {
         // keys queued while paused were meant for the state being replaced
         m_queue.clear();
         m_state = state;
         m_state.draw(m_lcd);
      }
      fireScreenChanged();
   }

   //
   // calculator files
   //

   public void SendFile(String hostFilePath)
   {
      File file = new File(hostFilePath);
      m_sendProgress = 0;
      byte[] data;
      try
      {
         data = Files.readAllBytes(file.toPath());
      }
      catch (IOException e)
      {
         throw new RuntimeException("FileNotFound", e);
      }
      String extension = extensionOf(file);
      synchronized (m_files)
      {
         m_files.put(baseNameOf(file), new HeldFile(typeOf(extension), extension, data));
      }
      m_sendProgress = 100;
   }

   public void getFile(String varName, String varType, String destHostPath)
   {
      HeldFile held;
      synchronized (m_files)
      {
         held = m_files.get(varName);
      }
      if (held == null || !held.type.equals(varType))
         throw new RuntimeException("FileNotFound");
      m_getProgress = 0;
      try (OutputStream out = new FileOutputStream(destHostPath))
      {
         out.write(held.data);
      }
      catch (IOException e)
      {
         throw new RuntimeException("CantSaveToLocation", e);
      }
      m_getProgress = 100;
   }

   public boolean doesFileExist(String hostFilePath)
   {
      synchronized (m_files)
      {
         return m_files.containsKey(baseNameOf(new File(hostFilePath)));
      }
   }

   public String[] getDirectory()
   {
      synchronized (m_files)
      {
         List<String> entries = new ArrayList<String>();
         for (Map.Entry<String, HeldFile> entry : m_files.entrySet())
         {
            HeldFile held = entry.getValue();
            entries.add(entry.getKey() + "\t" + held.type + "\t" + held.data.length + "\t" + held.extension);
         }
         return entries.toArray(new String[entries.size()]);
      }
   }

   public int GetFileTransferProgress(boolean sending)
   {
      return sending ? m_sendProgress : m_getProgress;
   }

   private static String baseNameOf(File file)
   {
      String name = file.getName();
      int dot = name.lastIndexOf('.');
      return dot < 0 ? name : name.substring(0, dot);
   }

   private static String extensionOf(File file)
   {
      String name = file.getName();
      int dot = name.lastIndexOf('.');
      return dot < 0 ? "" : name.substring(dot + 1);
   }

   /**
    * @return the calculator type of a file with this host extension
    */
   private static String typeOf(String extension)
   {
      switch (extension.toLowerCase())
      {
         case "8xp": return "Program";
         case "8xl": return "Real[]";
         case "8xn": return "Real";
         case "8xs": return "String";
         case "8xm": return "Matrix";
         case "8xy": return "Equation";
         case "8xi": return "Picture";
         case "8xg": return "Group";
         case "8xv": return "AppVar";
         case "8xk":
         case "84k": return "App";
         default: return extension.toUpperCase();
      }
   }

   //
   // non-persistent actions
   //

   /**
    * The stand-in has only its home screen, so the screen a sequence is expected to end on is not
    * checked.
    */
   public long GetActionHandle(String[] keyNames, TIEmulatorScreenType resultScreen)
   {
      List<TIEmulator84Key> keys = new ArrayList<TIEmulator84Key>();
      for (String name : keyNames)
         keys.add(TIEmulator84Key.findKey(name));
      synchronized (m_lock)
      {
         long handle = m_nextHandle++;
         m_actions.put(handle, new Action(keys));
         return handle;
      }
   }

   public boolean PrepForNonPersistentActions()
   {
      synchronized (m_lock)
      {
         m_snapshot = m_state.copy();
         return true;
      }
   }

   public void DoNonPersistentAction(long hAction, boolean bTurnCursorOff)
   {
      synchronized (m_lock)
      {
         Action action = m_actions.get(hAction);
         HomeScreen copy = m_snapshot.copy();
         for (TIEmulator84Key key : action.keys)
            copy.press(key);
         if (bTurnCursorOff)
            copy.cursor = false;
         BufferedImage screen = newScreen();
         copy.draw(screen);
         action.screen = screen;
      }
   }

   public BufferedImage GetNonPersistentActionScreen(long hAction)
   {
      synchronized (m_lock)
      {
         return copyOf(m_actions.get(hAction).screen);
      }
   }

   /** A registered key sequence and the screen its last run ended with. */
   private static class Action
   {
      final List<TIEmulator84Key> keys;
      BufferedImage screen = null;

      Action(List<TIEmulator84Key> keys)
      {
         this.keys = keys;
      }
   }

   /** A file held by the calculator. */
   private static class HeldFile
   {
      final String type;
      final String extension;
      final byte[] data;

      HeldFile(String type, String extension, byte[] data)
      {
         this.type = type;
         this.extension = extension;
         this.data = data;
      }
   }

   /**
    * The text home screen: power, the typed lines (the last one is being typed), Ans and whether
    * the cursor is shown.
    */
   private static class HomeScreen
   {
      boolean power = false;
      final List<String> lines = new ArrayList<String>(List.of(""));
      String ans = "";
      boolean cursor = true;

      HomeScreen copy()
      {
         HomeScreen copy = new HomeScreen();
         copy.power = power;
         copy.lines.clear();
         copy.lines.addAll(lines);
         copy.ans = ans;
         copy.cursor = cursor;
         return copy;
      }

      void press(TIEmulator84Key key)
      {
         if (key == TIEmulator84Key.ON)
         {
            power = true;
            return;
         }
         if (!power)
            return;
         int last = lines.size() - 1;
         switch (key)
         {
            case ENTER:
               ans = lines.get(last);
               lines.add("");
               // more lines than rows can never be shown
               while (lines.size() > ROWS)
                  lines.remove(0);
               break;
            case CLEAR:
               lines.clear();
               lines.add("");
               break;
            default:
               lines.set(last, lines.get(last) + label(key));
         }
      }

      /**
       * Draws the last rows that fit, each line wrapped at COLUMNS characters, with the cursor
       * after the text. A calculator that is off shows a blank screen.
       */
      void draw(BufferedImage img)
      {
         Graphics2D g = img.createGraphics();
         try
         {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            if (!power)
               return;
            List<String> rows = new ArrayList<String>();
            for (String line : lines)
            {
               for (int idx = 0; idx == 0 || idx < line.length(); idx += COLUMNS)
                  rows.add(line.substring(idx, Math.min(line.length(), idx + COLUMNS)));
            }
            int cursorCol = rows.get(rows.size() - 1).length();
            if (cursor && cursorCol == COLUMNS)
            {
               rows.add("");
               cursorCol = 0;
            }
            int first = Math.max(0, rows.size() - ROWS);
            g.setColor(Color.BLACK);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(FONT);
            for (int row = first; row < rows.size(); row++)
            {
               String text = rows.get(row);
               for (int col = 0; col < text.length(); col++)
                  g.drawString(text.substring(col, col + 1), col * CELL_WIDTH, (row - first) * CELL_HEIGHT + BASELINE);
            }
            if (cursor)
               g.fillRect(cursorCol * CELL_WIDTH, (rows.size() - 1 - first) * CELL_HEIGHT, CELL_WIDTH - 1, CELL_HEIGHT - 1);
         }
         finally
         {
            g.dispose();
         }
      }

      /**
       * @return the text a key appends to the line being typed
       */
      static String label(TIEmulator84Key key)
      {
         switch (key)
         {
            case ZERO: return "0";
            case ONE: return "1";
            case TWO: return "2";
            case THREE: return "3";
            case FOUR: return "4";
            case FIVE: return "5";
            case SIX: return "6";
            case SEVEN: return "7";
            case EIGHT: return "8";
            case NINE: return "9";
            case DECIMAL: return ".";
            case NEGATIVE: return "(-)";
            case ADD: return "+";
            case SUBTRACT: return "-";
            case MULTIPLY: return "*";
            case DIVIDE: return "/";
            case CARET: return "^";
            case XSQUARED: return "^2";
            case XINVERSE: return "^-1";
            case LEFTPAREN: return "(";
            case RIGHTPAREN: return ")";
            case COMMA: return ",";
            case SIN: return "sin(";
            case COS: return "cos(";
            case TAN: return "tan(";
            case LOG: return "log(";
            case LN: return "ln(";
            case STO: return "->";
            case XTTHETAN: return "X";
            case YEQUALS: return "[Y=]";
            case SECOND: return "[2nd]";
            case LEFTARROW: return "[LEFT]";
            case RIGHTARROW: return "[RIGHT]";
            case UPARROW: return "[UP]";
            case DOWNARROW: return "[DOWN]";
            default: return "[" + key.name() + "]";
         }
      }
   }
}
