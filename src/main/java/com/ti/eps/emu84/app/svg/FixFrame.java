/*
 * A JFrame whose resize listener keeps the window at least its minimum size and at least as wide
 * as the SVG canvas size reported by EmuPane_84SVG. The latest and last-applied canvas sizes live
 * in static fields, so every instance shares them. On non-Mac platforms the width gets fixed
 * padding and setSize runs only when a clamp fires; on Mac, setSize runs on every resize event. Of
 * the window-listener methods, only windowOpened does anything: it repaints and validates.
 */
package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu84.app.EmuPane_84SVG;
import com.ti.eps.emu84.util.PlatformManagement;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * Frame used for the main emu84SVG window. On resize it keeps the frame at
 * least as large as its minimum size and as wide as the SVG canvas.
 */
public class FixFrame extends JFrame implements WindowListener {

    /**
     * Padding added after all clamps on non-Mac platforms, on top of the 3 pixels added when the
     * width is read.
     */
    private static final int EXTRA_WIDTH = 6;

    private static final long serialVersionUID = 1L;

    /**
     * Latest canvas size seen by the listener; it keeps its old value when EmuPane_84SVG reports
     * null, so once set it never returns to null.
     */
    private static Dimension emuPaneSize = null;
    /**
     * Canvas size at the last applied resize, compared with the current size to detect a canvas
     * that has shrunk.
     */
    private static Dimension lastEmuPaneSize = null;

    public static Object resizingSynch = new Object();

    public static String FRAME_WIDTH = "Window.Width";
    public static String FRAME_HEIGHT = "Window.Height";

    /**
     * Constructor for this class.
     *
     * @param title the frame title
     */
    public FixFrame(String title) {
        super(title);
        this.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent event) {
                // The listener is registered only on this frame, so the source is always a
                // FixFrame.
                FixFrame mainFrame = (FixFrame) event.getSource();
                if (EmuPane_84SVG.getSvgCanvasSize() != null) {
                    emuPaneSize = EmuPane_84SVG.getSvgCanvasSize();
                }
                int width = 0;
                if (PlatformManagement.isMac()) {
                    width = mainFrame.getWidth();
                } else {
                    // Non-Mac platforms get 3 extra pixels of width
                    width = mainFrame.getWidth() + 3;
                }

                int height = mainFrame.getHeight();

                // Set when the frame must be resized; on Mac a minimum-size clamp alone leaves
                // this false because the Mac branch below applies the size anyway.
                boolean resize = false;

                // General degenerated cases
                if (width < mainFrame.getMinimumSize().getWidth()) {
                    width = (int) mainFrame.getMinimumSize().getWidth();
                    if (!PlatformManagement.isMac()) {
                        resize = true;
                    }
                }

                if (height < mainFrame.getMinimumSize().getHeight()) {
                    height = (int) mainFrame.getMinimumSize().getHeight();
                    if (!PlatformManagement.isMac()) {
                        resize = true;
                    }
                }

                // Example on non-Mac: a frame 400 wide with a 500-wide canvas reads as 403, is
                // raised to 500 here, padded to 506 and applied; the next event reads 509, which
                // passes every check, so no further resize happens.
                if ((emuPaneSize != null) && width < (int) emuPaneSize.getWidth()) {
                    width = (int) emuPaneSize.getWidth();
                    resize = true;
                }

                // A canvas narrower than at the last applied resize pulls the width down to the
                // canvas width, even below the current frame width. For example, last 500 and now
                // 450 gives 450, plus padding off Mac.
                if ((lastEmuPaneSize != null) && (emuPaneSize.getWidth() < lastEmuPaneSize.getWidth())) {
                    width = (int) emuPaneSize.getWidth();
                    resize = true;
                }

                if (!PlatformManagement.isMac()) {
                    // Extra padding on the right of the window
                    width += EXTRA_WIDTH;
                }
                
                // The Mac branch adds no padding, so applying the size on every event leaves the
                // width unchanged rather than growing it.
                if( (PlatformManagement.isMac())){
                	mainFrame.setSize(width, height);
                }

                // Off Mac, the padded width is applied only when a clamp fired; applying it on
                // every event would add 9 pixels per event.
                if (resize) {
                    mainFrame.setSize(width, height);
                    lastEmuPaneSize = emuPaneSize;
                }
            }
        });

    }

    @Override
    public void windowActivated(WindowEvent arg0) {
    }

    @Override
    public void windowClosed(WindowEvent arg0) {
    }

    @Override
    public void windowClosing(WindowEvent arg0) {
    }

    @Override
    public void windowDeactivated(WindowEvent arg0) {
    }

    @Override
    public void windowDeiconified(WindowEvent arg0) {
    }

    @Override
    public void windowIconified(WindowEvent arg0) {
    }

    /**
     * Repaints, then validates, once the window first opens.
     */
    @Override
    public void windowOpened(WindowEvent arg0) {
        this.repaint();
        this.validate();
    }

}
