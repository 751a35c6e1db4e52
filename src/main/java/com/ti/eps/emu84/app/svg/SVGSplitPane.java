/*
 * A horizontal split pane with a left component on one side. Its right slot holds one of three
 * things, depending on which of the medium and right components are visible: a nested wrapper
 * split pane holding both, the right component alone, or nothing. The two visibility setters
 * change a component and then call fixStructure, which rebuilds the right side to match. When
 * medium is visible and right is hidden, a 1-pixel white ghost panel fills the wrapper's right
 * slot, and getGhostSize reports its size. Both dividers have zero width.
 */
package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SVGSplitPane extends JSplitPane {

    private static final long serialVersionUID = 1291284813216424931L;

    /**
     * The logger is keyed to ApplicationMainForm, so messages from this pane are logged under that
     * class.
     */
    private static final Logger LOG = Logger.getInstance(ApplicationMainForm.class);

    /**
     * Nested pane holding medium and either right or the ghost; null whenever medium is hidden.
     */
    JSplitPane splitWrapper = null;

    Component m_compLeft = null;
    Component m_compMedium = null;
    Component m_compRight = null;

    /**
     * Non-null only while medium is visible and right is hidden.
     */
    Component m_compGhost = null;

    /**
     * Constructor for this class.
     *
     * @param compLeft
     *            the left component
     * @param compMedium
     *            the central component
     * @param compRight
     *            the right component
     */
    public SVGSplitPane(Component compLeft, Component compMedium, Component compRight) {
        super(HORIZONTAL_SPLIT);
        this.setMinimumSize(new Dimension(215, 500));

        this.m_compLeft = compLeft;
        this.m_compMedium = compMedium;
        this.m_compRight = compRight;

        try {
            this.setOneTouchExpandable(false);
            // A weight of 0.5 shares extra width equally between left and the right side; the
            // wrapper uses 0.0, so its right slot takes all extra width.
            this.setResizeWeight(0.5);
            this.setDividerSize(0);
            this.setBackground(Color.white);

            // The wrapper is built whatever the initial visibility; the structure matches
            // visibility only after a setter or checkStructure runs.
            this.splitWrapper = getNewWrapper(this.m_compMedium, this.m_compRight);

            this.setLeftComponent(this.m_compLeft);
            this.setRightComponent(this.splitWrapper);

        } catch (Exception e) {
            LOG.error("Issues when building Split Pane for SVG content pane object. " + e.getMessage(), e);
        }
    }

    /**
     * Set the central pane visibility
     */
    public void setMediumVisibility(boolean isVisible) {
        try {
            // Visibility must change before fixStructure, because fixStructure picks its layout
            // from isVisible.
            this.m_compMedium.setVisible(isVisible);
            fixStructure();
        } catch (Exception e) {
            LOG.warning("Issue resizing medium.", e);
        }
    }

    /**
     * Set the right pane visibility
     */
    public void setRightVisibility(boolean isVisible) {
        try {
            this.m_compRight.setVisible(isVisible);
            fixStructure();
        } catch (Exception e) {
            LOG.warning("Issue resizing medium.", e);
        }
    }

    /**
     * Rebuilds the layout after visibility was changed directly on the components; failures are
     * logged, not thrown.
     */
    public void checkStructure() {
        try {
            fixStructure();

        } catch (Exception e) {
            LOG.warning("Issue checking structure.", e);
        }
    }

    private JSplitPane getNewWrapper(Component leftComp, Component rightComp) {
        JSplitPane wrapper = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null);
        wrapper.setOneTouchExpandable(false);
        wrapper.setBackground(Color.white);
        wrapper.setResizeWeight(0.0);
        wrapper.setDividerSize(0);
        wrapper.setMinimumSize(new Dimension(215, 500));
        wrapper.setLeftComponent(leftComp);
        wrapper.setRightComponent(rightComp);
        return wrapper;
    }

    private void fixStructure() {
        try {
            // Both visible: an existing wrapper gets right back in place of the ghost, otherwise a
            // new wrapper replaces whatever sat in the right slot.
            if (this.m_compMedium.isVisible() && this.m_compRight.isVisible()) {
                if (null == this.splitWrapper) {
                    /* confirm removal of rightComponent */
                    if (null != this.getRightComponent()) {
                        this.remove(this.getRightComponent());
                    }

                    this.splitWrapper = getNewWrapper(this.m_compMedium, this.m_compRight);
                    this.setRightComponent(this.splitWrapper);
                } else {
                    /* confirm removal of rightComponent before adding */
                    if (null != this.splitWrapper.getRightComponent()) {
                        this.splitWrapper.remove(this.splitWrapper.getRightComponent());
                    }
                    this.splitWrapper.setRightComponent(this.m_compRight);
                }

                this.m_compGhost = null;

            } else if (this.m_compMedium.isVisible() && !this.m_compRight.isVisible()) {
                // Medium only: the wrapper keeps medium, and its right slot is given a ghost.
                if (null != this.splitWrapper) {
                    if (null != this.getRightComponent()) {
                        this.remove(this.getRightComponent());
                    }

                    this.splitWrapper.remove(this.m_compRight);

                    // The existing wrapper keeps its instance, and only its right slot is swapped
                    // for a blank 1-pixel panel, recorded as the ghost.
                    JPanel tempPane = new JPanel();
                    tempPane.setBackground(Color.white);
                    // The ghost's height copies the left component's current height, which is 0 if
                    // layout has not run yet.
                    tempPane.setSize(new Dimension(1, (int) m_compLeft.getSize().getHeight()));
                    tempPane.setPreferredSize(new Dimension(1, (int) m_compLeft.getSize().getHeight()));

                    this.splitWrapper.setRightComponent(tempPane);
                    this.m_compGhost = tempPane;
                } else {

                    if (null != this.getRightComponent()) {
                        this.remove(this.getRightComponent());
                    }

                    this.m_compGhost = new JPanel();
                    m_compGhost.setBackground(Color.white);
                    m_compGhost.setSize(new Dimension(1, (int) m_compLeft.getSize().getHeight()));
                    m_compGhost.setPreferredSize(new Dimension(1, (int) m_compLeft.getSize().getHeight()));

                    this.splitWrapper = getNewWrapper(this.m_compMedium, this.m_compGhost);
                }

                // Runs in both medium-only branches, putting the kept or new wrapper into this
                // pane's right slot.
                this.setRightComponent(this.splitWrapper);

            } else if (!this.m_compMedium.isVisible() && this.m_compRight.isVisible()) {
                // Right only: the wrapper is emptied and dropped, so right can sit directly in
                // this pane's right slot.
                if (null != this.splitWrapper) {
                    this.splitWrapper.removeAll();
                    this.remove(splitWrapper);
                    this.splitWrapper = null;
                } else if (null != this.getRightComponent()) {
                    this.remove(this.getRightComponent());
                }

                this.setRightComponent(this.m_compRight);
                this.m_compGhost = null;
            } else if (!this.m_compMedium.isVisible() && !this.m_compRight.isVisible()) {

                // Neither visible: the wrapper is dropped and the right slot is cleared, leaving
                // only left.
                if (null != this.splitWrapper) {
                    this.remove(this.splitWrapper);
                    this.splitWrapper.removeAll();
                    this.splitWrapper = null;
                } else if (null != this.getRightComponent()) {
                    this.remove(this.getRightComponent());
                }

                this.m_compGhost = null;
                this.setRightComponent(null);
            } else {
                // The four branches above cover every combination of the two flags.
                LOG.warning("Unexpected structure. ");
            }
        } catch (Exception e) {
            LOG.warning("Unrealiable structure. ", e);
        }

        // Runs outside the try, so sizes are reset even when restructuring threw.
        if (null != this.splitWrapper) {
            this.splitWrapper.resetToPreferredSizes();
        }
        this.resetToPreferredSizes();
    }

    /**
     * Sets the divider as a fraction equal to left's share of the total width. Example: pane 800,
     * left 300 gives 0.375. When the pane has no width yet, left's own width is the total, giving
     * 1.0. A fraction outside 0 to 1, such as left 900 in an 800 pane, falls back to 0.5.
     */
    public void resetDivider() {
        double divPosition = 0.5;
        double totalWidth = 0;
        try {

            totalWidth = this.getSize().getWidth() > 0 ? this.getSize().getWidth() : this.m_compLeft.getSize()
                    .getWidth();

            divPosition = m_compLeft.getSize().getWidth() / totalWidth;

            divPosition = (divPosition < 0) || (divPosition > 1) ? 0.5 : divPosition;

            this.setDividerLocation(divPosition);
        } catch (Exception e) {
            LOG.warning("Divider Position couldn't be calculated.", e);
        }
    }

    /**
     * Returns the ghost's current size, or 0 by 0 when there is no ghost.
     */
    public Dimension getGhostSize() {
        Dimension tempDim = null;
        if (null != this.m_compGhost) {

            tempDim = this.m_compGhost.getSize();

        } else {
            tempDim = new Dimension(0, 0);
        }

        return tempDim;
    }

}
