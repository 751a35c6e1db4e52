/*
 * Builds a "Debug" menu whose actions drive the running emulator by hand: pause and continue,
 * replay fixed key sequences, read Ans, the directory or a file, open a live clock speed dialog,
 * and connect to a USB stream. Key replays go through the EmuPane returned by the application,
 * either as explicit press/release events applied in array order or as whole key taps spaced 500
 * ms apart. ClockSpeedDlg samples the emulator on a java.util.Timer thread, keeps a running
 * average there, and hands only the finished text to the Swing event thread.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.link.TIUsbStream;
import com.ti.util.StringConverter;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Holds only static members; createDebugMenu is the entry point, and the key sequences and dialog
 * are reached from its actions.
 */
class DebugTests
{

    //
    // key test methods
    //

    public static void keyTest(IApplicationMain app, KeyEvent[] keys)
    {
        // Events are applied back to back with no delay, so one press followed by another holds
        // both keys down at once.
        EmuPane emu = app.getEmuPane();
        for (int idx = 0; idx < keys.length; idx++)
        {
            // true presses and false releases; a press with no later release leaves that key held
            // after the loop ends.
            if (keys[idx].bPush)
            {
                emu.pushKeyDown(keys[idx].key);
            }
            else
            {
                emu.releaseKey(keys[idx].key);
            }
        }
    }

    /**
     * Each key gets a full press and release, then a 500 ms wait, so four keys block the calling
     * thread for about two seconds.
     */
    public static void keyTest(IApplicationMain app, TIEmulatorKey[] keys)
    {
        EmuPane emu = app.getEmuPane();
        for (int idx = 0; idx < keys.length; idx++)
        {
            emu.pushKeyDown(keys[idx]);
            emu.releaseKey(keys[idx]);
            try
            {
                // An interrupt does not stop the sequence; the loop just moves on to the next key.
                Thread.sleep(500);
            } catch (InterruptedException exp)
            {
            }
        }
    }

    //
    // Data
    //
    static class KeyEvent
    {
        /**
         * One step of a replay; keyTest reads the public fields directly.
         */
        public KeyEvent(TIEmulator84Key key, boolean bPush)
        {
            this.key = key;
            this.bPush = bPush;
        }

        public TIEmulator84Key key;
        public boolean bPush;
    }

    /**
     * Ten events; SIN and RIGHTPAREN are pressed together before SIN is released, which exercises
     * overlapping keys.
     */
    protected static final KeyEvent[] keysHelloTest = { new KeyEvent(TIEmulator84Key.CARET, true),
            new KeyEvent(TIEmulator84Key.CARET, false), new KeyEvent(TIEmulator84Key.SIN, true),
            new KeyEvent(TIEmulator84Key.RIGHTPAREN, true), new KeyEvent(TIEmulator84Key.SIN, false),
            new KeyEvent(TIEmulator84Key.RIGHTPAREN, false), new KeyEvent(TIEmulator84Key.RIGHTPAREN, true),
            new KeyEvent(TIEmulator84Key.RIGHTPAREN, false), new KeyEvent(TIEmulator84Key.SEVEN, true),
            new KeyEvent(TIEmulator84Key.SEVEN, false) };

    /**
     * Twenty events forming ten DOWNARROW press/release pairs, so ten downward steps.
     */
    protected static final KeyEvent[] keysAppsArrowTest = { new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false), new KeyEvent(TIEmulator84Key.DOWNARROW, true),
            new KeyEvent(TIEmulator84Key.DOWNARROW, false) };

    //
    // ClockSpeedDlg
    //

    public static class ClockSpeedDlg extends JDialog
    {
        /**
         * m_speedSum and m_numSamples are touched only by the timer task, so they stay on the
         * timer thread.
         */
        protected TIEmulator m_emu;
        protected JLabel m_labelSpeed;
        protected Timer m_updateTimer = new Timer();
        protected float m_speedSum = 0;
        protected int m_numSamples = 0;
        /**
         * At the 500 ms period, 120 samples cover about one minute before the average restarts.
         */
        protected final int m_maxSamples = 120;
        /**
         * Always two decimals, e.g. 1.5 becomes "1.50" and 0.25 becomes "0.25".
         */
        protected final DecimalFormat m_fmt = new DecimalFormat("#0.00");
        protected final String m_blank = "--";

        public ClockSpeedDlg(TIEmulator emu)
        {
            m_emu = emu;
            Container pane = getContentPane();
            // The label shows "--" until the first nonzero sample arrives.
            m_labelSpeed = new JLabel(m_blank);
            m_labelSpeed.setFont(new Font("Arial", Font.PLAIN, 18));
            pane.add(m_labelSpeed);

            setTitle("Emulated Clock Speed");
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // pack afterwards resizes the dialog to the label's preferred size, so the 600 by 250
            // size does not stay.
            setSize(600, 250);
            pack();

            // The first sample comes after 2000 ms, then one every 500 ms. java.util.Timer runs
            // the task on its own thread, so the label is updated on the Swing event thread; the
            // timer is cancelled when the dialog is disposed.
            m_updateTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    // A zero reading is skipped entirely: it is not counted and the label keeps
                    // its previous text.
                    float speed = m_emu.getEmulatedClockSpeed();
                    if (speed != 0)
                    {
                        m_speedSum += speed;
                        ++m_numSamples;
                        // Worked example: after 120 samples the 121st resets the sum to that one
                        // reading with a count of 1, so the average restarts rather than sliding.
                        if (m_numSamples > m_maxSamples)
                        {
                            // limit the avg window
                            m_speedSum = speed;
                            m_numSamples = 1;
                        }

                        speed = m_speedSum / m_numSamples;
                        // Built on the timer thread and captured as final so the Runnable can
                        // carry it to the event thread.
                        final String text = m_fmt.format(speed) + "Mhz (throttle thresh= "
                                + m_emu.getSpeedThrottleInterval() + ")";
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // A task queued just before dispose can still run afterwards; this
                                // check keeps it from touching the disposed dialog.
                                if (!isDisplayable()) return;
                                m_labelSpeed.setText(text);
                                // Re-fits the dialog because the text width changes with the
                                // number.
                                pack();
                            }
                        });
                    }
                }
            }, 2000, 500);
        }

        /**
         * Cancelling stops later runs; a run already in progress may still queue one update, which
         * the isDisplayable check drops.
         */
        public void dispose()
        {
            m_updateTimer.cancel();
            super.dispose();
        }

    }

    //
    // createDebugMenu
    //

    public static void createDebugMenu(final IApplicationMain app, JMenuBar menuBar)
    {
        JMenu menu = new JMenu("Debug");
        menuBar.add(menu);
        ACAction action = new ACAction("Pause", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                // Pause and Continue act directly on the emulator returned at click time, so they
                // follow whatever emulator the pane currently holds.
                app.getEmuPane().getEmulator().Pause();
            }
        };
        menu.add(action);

        action = new ACAction("Continue", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                app.getEmuPane().getEmulator().Continue();
            }
        };
        menu.add(action);

        //
        // "hello test" 
        //
        action = new ACAction("HelloTest", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                DebugTests.keyTest(app, keysHelloTest);
            }
        };
        menu.add(action);

        //
        // keysAppsArrowTest
        //
        action = new ACAction("AppsArrowTest", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                DebugTests.keyTest(app, keysAppsArrowTest);
            }
        };
        menu.add(action);

        //
        // GetAnsTest
        //
        action = new ACAction("GetAnsTest", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                EmuPane emuPane = app.getEmuPane();
                // The answer is printed to the console and also shown in a modal message box with
                // no parent window.
                Object obj = emuPane.s_emu.getAns();
                String strObj = StringConverter.toString(obj);
                System.out.println("object= " + strObj);
                JOptionPane.showMessageDialog(null, strObj, "getAns", JOptionPane.INFORMATION_MESSAGE);
            }
        };
        menu.add(action);

        //
        // GetDirTest
        //
        action = new ACAction("GetDirTest", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                EmuPane emuPane = app.getEmuPane();
                // The directory listing only goes to the console; nothing is shown in the window.
                String[] dir = emuPane.s_emu.getDirectory();
                String strObj = StringConverter.toString(dir);
                System.out.println("object= " + strObj);
            }
        };
        menu.add(action);

        //
        // GetFileTest
        //
        action = new ACAction("GetFileTest", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                EmuPane emuPane = app.getEmuPane();
                // Variable name, type and destination path are fixed, and the result of the call
                // is not used.
                emuPane.s_emu.getFile("L_1_", "Real[]", "C:\\temp\\L_1_.8xl");
            }
        };
        menu.add(action);

        //
        // ShowClockSpeedDlg
        //
        action = new ACAction("ShowClockSpeedDlg", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                TIEmulator emu = app.getEmuPane().getEmulator();
                ClockSpeedDlg dlg = new ClockSpeedDlg(emu);
                // The dialog is non-modal, so the emulator stays usable; each click opens a new
                // dialog with its own timer.
                dlg.show();
            }
        };
        menu.add(action);

        //
        // Usb Stream Test
        //
        action = new ACAction("ConnectToStream", ResourceManagement.getAPP_NAME(), app.getMainFrame())
        {
            public void action(ActionEvent e)
            {
                TIUsbStream[] streams = TIUsbStream.enumerateStreams();
                // Connects only the first enumerated stream; with none attached nothing connects.
                if (streams.length > 0) app.getEmuPane().getEmulator().ConnectToStream(streams[0]);
                // The enumerated streams are released right after the connect attempt, including
                // when the array is empty.
                TIUsbStream.dispose(streams);
            }
        };
        menu.add(action);
    }

}
