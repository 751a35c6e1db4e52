package com.ti.eps.emu84.app;

import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu84.app.svg.FixFrame;
import com.ti.eps.emu84.app.svg.SVGSplitPane;
import com.ti.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Main content panel: a split pane holding the emulator, the third view and the tabbed pane.
 * Sizing rules for the main frame are computed here from the visibility of those parts.
 */
public class ContentPane extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(ContentPane.class);

    /**
     * Singleton instance.
     */
    private static ContentPane singleInstance = null;

    SVGSplitPane splitWrapper = null;

    /*
     * Usable references
     */
    JFrame m_mainFrame = null;

    EmuPane_84SVG m_EmuPane = null;
    JPanel m_panelView3 = null;
    CloseAndMaxTabbedPane m_tabbedPane = null;
    LargeScreenPanel m_largeScreenPanel = null;

    public ContentPane(JFrame mainFrame, EmuPane emu, JPanel panelView3,
            CloseAndMaxTabbedPane tabbedPane, LargeScreenPanel largerScreen)
    {
        super(new BorderLayout());

        // Every construction replaces the instance returned by getInstance, and this happens
        // before the argument check.
        singleInstance = this;
        // panelView3 is not checked here, but getMinimumSize, getPreferredSize and resizeAgain
        // call isVisible on it.
        if (null == mainFrame || null == emu || null == tabbedPane || null == largerScreen) throw new IllegalArgumentException("Content Pane elements are null.");

        m_mainFrame = mainFrame;
        // The emulator pane must be an EmuPane_84SVG; any other EmuPane fails here with
        // ClassCastException.
        m_EmuPane = (EmuPane_84SVG) emu;
        m_tabbedPane = tabbedPane;
        m_largeScreenPanel = largerScreen;
        m_panelView3 = panelView3;

        // Set our background color to white
        this.setOpaque(true);
        this.setBackground(Color.white);

        splitWrapper = new SVGSplitPane(emu, panelView3, tabbedPane);
        // The third view starts visible or hidden according to the application trimode flag.
        splitWrapper.setMediumVisibility(ApplicationMainForm.isF_show_trimode());
        this.add(splitWrapper, BorderLayout.CENTER);

        /**
         * REVIEW:Adding a component listener in order to recalculate all sizes
         * and minimum sizes.
         */
        this.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                // Resize work holds the shared FixFrame.resizingSynch lock, so it never
                // interleaves with other code that holds the same lock.
                synchronized (FixFrame.resizingSynch)
                {
                    // Sizes are reset first so that setFrameMin computes the minimum from the
                    // updated emulator size.
                    resetSize();
                    setFrameMin();
                }
            }
        });

    }

    /**
     * Reset Size according to card visibility and resize main Frame accordingly
     * handling all changes:
     * <ul>
     * <li>Set emuPane size according to current calculator</li>
     * <li>Reset the split divider</li>
     * <li>If it is needed, try to compensate resize
     * <ul>
     * <li>Calculate difference due to real difference</li>
     * <li>Perform set size queued at EventQueue</li>
     * </ul>
     * </li>
     * </ul>
     * 
     */
    public void resetSize()
    {
        LOG.debug("MAGO resize - ContentPane - entering resetSize.");
        // Call EmuPane to reset EmuPane to current selected calculator
        m_EmuPane.resetSize();

        splitWrapper.resetDivider();

        // Positive only when the emulator is the sole visible part and is wider than this pane.
        // Otherwise it is zero.
        Double difference = resizeAgain();

        // The Runnable below captures difference, so it must stay effectively final.
        if (0.0 < difference)
        {
            try
            {
                // REVIEW:Required to set new size in a safer way (when
                // component is revalidated) at a time when position will fit
                // (it will not jump)
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            LOG.debug("MAGO resize - ContentPane - entering invoke later - diff - "
                                    + difference);
                            Dimension currentSize = ApplicationMainForm.m_mainFrame.getSize();
                            // The compound assignment truncates to int. For example, a frame 400
                            // wide and a deficit of 20.7 gives 420.
                            currentSize.width+=difference;
                            ApplicationMainForm.m_mainFrame.setSize(currentSize);

                            // Layout is validated at the new width before repainting, so the
                            // repaint uses the new child bounds.
                            ApplicationMainForm.m_mainFrame.validate();
                            ApplicationMainForm.m_mainFrame.repaint();

                            LOG.debug("MAGO resize - ContentPane - going out invoke later");
                        } catch (Exception ex)
                        {
                            LOG.error("Issue on scheduled resizing mechnanism.");
                        }
                    }
                });
            } catch (Exception ex)
            {
                LOG.error("Issue when trying to expand frame to enclose calc.");
            }
        }

        LOG.debug("MAGO resize - ContentPane - going out resetSize.");
    }
    
    public void resetDividerPosition()
    {
        splitWrapper.resetDivider();    
    }

    /**
     * Resets the size of the frame considering the new sizes of its children.
     * 
     * @param sizeForEmu
     *            New size for emulator area
     */
    public void resetSize(Dimension sizeForEmu)
    {
        m_EmuPane.resetSize(sizeForEmu);
        m_tabbedPane.resetSize();
        splitWrapper.resetDivider();
    }

    /**
     * Places the divider as a fraction of the frame width, so the emulator keeps its width. The
     * tabbed pane's own width is not part of the sum.
     */
    public void setSplitDividerLocation(boolean isV3Shown)
    {
        /**
         * REVIEW:Calculation will be feasible only for full size images or what
         * is same for scaled images as TABBED is not visible or has been
         * closed.
         */
        // TABBED Pane size not taken in account, must have no width
        Dimension emulatorSize = m_EmuPane.getSize();
        Dimension frameSize = m_mainFrame.getSize();

        double divider_loc1 = 0.0;

        if (isV3Shown)
        {
            // 7 points for divider
            // 215 points minimum size for TABBED
            divider_loc1 = (double) (emulatorSize.width + 7 + 215)
                    / frameSize.width;
        }
        else
        {
            // For example, an emulator 300 wide in a frame 1030 wide gives 309/1030 = 0.3.
            divider_loc1 = ((emulatorSize.width) + 9.0) / frameSize.width;
        }

        // Ratios outside (0,1) leave the divider where it is. This covers a zero-width frame,
        // where the ratio is Infinity, and an emulator wider than the frame.
        if (0.0 < divider_loc1 && 1.0 > divider_loc1)
        {
            splitWrapper.setDividerLocation(divider_loc1);
        }
    }

    /**
     * Sets the m_panelView3. Almost the same than setMediumVisibility. Eases
     * handling.
     * 
     * @param isVisible
     */
    public void setView3Visibility(boolean isVisible)
    {
        splitWrapper.setMediumVisibility(isVisible);
        setFrameMin();
    }

    /**
     * Show or hides right part (TABBED Pane)
     * 
     * @param isVisible
     */
    public void setTabbedPaneVisibility(boolean isVisible)
    {
        this.splitWrapper.setRightVisibility(isVisible);
        this.setFrameMin();
    }

    public SVGSplitPane getSplitWrapper()
    {
        return splitWrapper;
    }

    /**
     * Reset Main Frame Size to ContentPane size plus MenuBar Size
     */
    public void resetMainFrameSize()
    {
        // Values for pane dimensions
        double width = 0.0;
        double height = 0.0;

        // If the frame has no menu bar, this call throws NullPointerException.
        width = m_mainFrame.getContentPane().getPreferredSize().getWidth();
        height = m_mainFrame.getJMenuBar().getPreferredSize().getHeight()
                + m_mainFrame.getContentPane().getPreferredSize().getHeight();

        if (0.0 == width && 0.0 == height)
        {
            LOG.warning("MainFrame size is 0,0. It may exist a problem.");
        }

        // Fractional sizes are truncated to int.
        m_mainFrame.setSize((int) width, (int) height);
    }

    /**
     * Calculate Content Pane Preferred size based on subelements
     * <ul>
     * Depending on presence of the third visor or the tabbed Pane is done:
     * <li>EmuPane Width - the SVG factor applied to the emuPane height.
     * <li>EmuPane Height - Taken as the greatest component of the frame
     * included the menubar (the bigger one)
     * <li>Width for ThirdPanel and TABBED Pane - They are taken in account
     * only if they are shown on frame.
     * </ul>
     * 
     * @return Preferred, estimated preferred dimension for emuPane
     */
    public Dimension getPreferredSize()
    {
        // Values for pane dimensions
        double width = 0.0;
        double height = 0.0;

        try
        {
            // Get SVG current factor.
            double svgFactor = m_EmuPane.getSVGFactor();

            // Width derives from emuPane height
            width = svgFactor * m_EmuPane.getSize().getHeight();
            // Width follows the emulator height through the SVG factor. For example, a factor of
            // 0.5 and a height of 800 give 400. Height is the larger of this pane's height and the
            // emulator height.
            height = getSize().getHeight() > m_EmuPane.getSize().getHeight() ? getSize()
                    .getHeight() : m_EmuPane.getSize().getHeight();

            // Menu Bar sizer if any
            if (null != m_mainFrame)
            {
                if (null != m_mainFrame.getJMenuBar())
                {
                    height += m_mainFrame.getJMenuBar().getPreferredSize().getHeight();
                }
                // The height is raised to the frame height if the frame is taller. This way the
                // preferred size never asks to shrink the frame vertically.
                height = height > m_mainFrame.getSize().getHeight() ? height : m_mainFrame
                        .getSize().getHeight();
            }

            // Increase width with additions if they are visible
            if (m_panelView3.isVisible())
            {
                width += m_panelView3.getMinimumSize().getWidth();
            }
            if (m_tabbedPane.isVisible())
            {
                // A visible tabbed pane contributes its current width, but never less than its
                // minimum width.
                width += (m_tabbedPane.getSize().getWidth() < m_tabbedPane
                        .getMinimumSize().getWidth()) ? m_tabbedPane
                        .getMinimumSize().getWidth() : m_tabbedPane.getSize()
                        .getWidth();
            }

        } catch (Exception e)
        {
            LOG.warning("Issue when getting preferred size. ", e);
        }

        // Validate sizes
        if (width == 0.0 || height == 0.0)
        {
            LOG.warning("Preferred Size for Content pane is zero. It might exist a problem.");
        }

        return new Dimension((int) width, (int) height);
    }

    /**
     * Returns the extra size on frame, the visible addition of both right panes
     * if it exists
     * 
     * @return Dimension with the extra dimension added with the rest of
     *         elements in resize
     */
    public Dimension getExtraSize()
    {
        // Values for pane dimensions
        double width = 0.0;
        double height = 0.0;

        try
        {
            // Uses the same height rule as getPreferredSize, but the width contains only the
            // visible side panes, not the emulator.
            height = getSize().getHeight() > m_EmuPane.getSize().getHeight() ? getSize()
                    .getHeight() : m_EmuPane.getSize().getHeight();

            // Menu Bar sizer if any
            if (null != m_mainFrame)
            {
                if (null != m_mainFrame.getJMenuBar())
                {
                    height += m_mainFrame.getJMenuBar().getPreferredSize().getHeight();
                }
                height = height > m_mainFrame.getSize().getHeight() ? height : m_mainFrame
                        .getSize().getHeight();
            }

            // Increase width with additions if they are visible
            if (m_panelView3.isVisible())
            {
                width += m_panelView3.getMinimumSize().getWidth();
            }
            if (m_tabbedPane.isVisible())
            {
                width += (m_tabbedPane.getSize().getWidth() < m_tabbedPane
                        .getMinimumSize().getWidth()) ? m_tabbedPane
                        .getMinimumSize().getWidth() : m_tabbedPane.getSize()
                        .getWidth();
            }
        } catch (Exception e)
        {
            LOG.warning("Issue when getting preferred size. ", e);
        }

        return new Dimension((int) width, (int) height);
    }

    /**
     * Calculates and returns minimum size for content pane and setting for main
     * frame.
     * 
     * <ul>
     * <li/> Height fixed to the frame minimum height.
     * <li/> Width calculated with TABBED Pane and view3 width and bigger one
     * between EmuPane minimum size and its current size
     * 
     * @return Minimum dimension for the pane
     */
    public Dimension getMinimumSize()
    {
        double width = 0.0;
        double height = 0.0;
        double tempWidth = 0.0;

        try
        {
            // Get EmuPane minimum width, with a fallback default
            tempWidth = m_EmuPane.getMinimumSize().getWidth();
            // The 215 fallback survives only in the else branch. The branch below uses the
            // emulator's minimum width as it is.
            width = (0.0 < tempWidth) ? tempWidth : 215.0;
            if (!m_panelView3.isVisible() && !m_tabbedPane.isVisible())
            {
                // For empty frame it must be the minimum width of calc + border
                // around it (that supposed people doesn't change back the
                // frame).
                width = m_EmuPane.getMinimumSize().getWidth();
            }
            else
            {
                // REVIEW:At normal size is close to the initial measuring but
                // consistent behavior
                width = (width < m_EmuPane.getSize().getWidth()) ? m_EmuPane
                        .getSize().getWidth() : width;
            }

            // Frame minimum height
            height = 600.0;

            // Add Third panel
            if (m_panelView3.isVisible())
            {
                // The third view adds a fixed 245, not its own minimum width. For example, an
                // emulator 300 wide with its minimum at 0, the third view, and a tabbed pane with
                // minimum 0 give 300 + 245 + 215 = 760.
                width += 245.0;
            }

            // Add TABBED Frame
            // Depending it has been opened or set and Tabbed pane is visible
            // it's added.
            if (m_tabbedPane.isVisible())
            {
                tempWidth = m_tabbedPane.getMinimumSize().getWidth();
                width += (0.0 < tempWidth) ? tempWidth
                        : 215.0;
            }

        } catch (Exception e)
        {
            LOG.warning("Issue when getting window minimum size. ", e);
        }

        return new Dimension((int) width, (int) height);
    }

    public JFrame getMainFrame()
    {
        return this.m_mainFrame;
    }

    /**
     * Checks structure integrity, checks divider locations. Apply default or
     * minimum as required.
     */
    public void checkStructure()
    {
        splitWrapper.checkStructure();
    }

    /**
     * Sets the minimum size of the main frame to the minimum size of this pane
     */
    public void setFrameMin()
    {
        if (null != m_mainFrame)
        {
            // Called after each visibility change, so the frame cannot be dragged smaller than the
            // visible parts need.
            this.m_mainFrame.setMinimumSize(this.getMinimumSize());
        }
    }

    /**
     * Test if resize is required and compute the difference required in size to
     * enclose the emulator content
     * 
     * @return Difference required to enclose emulator content
     */
    public double resizeAgain()
    {
        double returnVal = 0.0;

        try
        {
            // Only the emulator-alone layout is compensated. In every other case, and on any
            // exception, the result is 0.
            if (m_EmuPane.isVisible() && !m_panelView3.isVisible()
                    && !m_tabbedPane.isVisible())
            {
                // Reads the instance from getInstance rather than this. They are the same object
                // as long as only one ContentPane has been built.
                if (ContentPane.getInstance().getSize().getWidth() < m_EmuPane
                        .getSize().getWidth())
                {
                    returnVal = m_EmuPane.getSize().getWidth()
                            - ContentPane.getInstance().getSize().getWidth();
                }
            }
        } catch (Exception ex)
        {
            LOG.error("Issue when testing resize.");
        }
        LOG.debug("MAGO resize - ContentPane - resizeAgain return Val " + returnVal);
        LOG.debug("MAGO resize - ContentPane - resizeAgain content size " + returnVal);
        LOG.debug("MAGO resize - ContentPane - resizeAgain return Val " + returnVal);
        return returnVal;
    }

    /**
     * Returns current singleInstance.
     * 
     * @return Singleton instance.
     */
    public static ContentPane getInstance()
    {
        // Null until the first ContentPane is constructed.
        return singleInstance;
    }
}
