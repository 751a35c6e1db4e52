package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.util.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *
 * The listener registered to listen for the document issued events
 * after a change had happened. That is: after insert, after delete
 * or after change.
 */
public class ScriptDocListener implements DocumentListener {

    private static final Logger LOG = Logger.getInstance(ScriptDocListener.class);

    protected ScriptEditorPanel m_script = null;

    protected CollapseRepeated m_collapseOperation = null;

    /**
     * A non-null collapse operation marks that the script is changing its own document. While it
     * is set, the listener neither marks the script dirty nor schedules another collapse.
     */
    public synchronized CollapseRepeated getCollapseOp() {
        return m_collapseOperation;
    }

    public synchronized void setCollapseOp(CollapseRepeated pCollapse) {
        this.m_collapseOperation = pCollapse;
        return;
    }

    public synchronized boolean isCollapsing() {
        return (null != m_collapseOperation);
    }

    public synchronized void clearCollapsing() {
        m_collapseOperation = null;
    }

    public ScriptDocListener(ScriptEditorPanel pscript) {
        if (null == pscript) {
            throw new IllegalArgumentException("An script must exists.");
        }
        this.m_script = pscript;
        return;
    }

    /**
     * Marks the script as dirty unless a collapse operation is running.
     * @param e
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        if (!isCollapsing()) {
            //set dirty flag
            m_script.setDirty(true);
        }
        return;
    }

    /**
     * Repaints the script and marks it as dirty unless a collapse
     * operation is running.
     *
     * @param e
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        //check if we are within a repetition operation
        if (!isCollapsing()) {
            try {
                m_script.repaint();
                m_script.setDirty(true);
            } catch (Exception ex) {
                LOG.error("Issue after update", ex);
            } finally {
                //if for some wierd reason our operation went wrong
                //we still try to reset the objects so the user might
                //try to again manipulate the document
                clearCollapsing();
            }
        }        
        return;
    }

    /**
     * Schedules the collapse after delete unless a collapse operation
     * is running.
     * @param e
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        if (!isCollapsing()) {
            //here let's invoke later a runnable to do it's employment.
            LetInvokeScript runnableToInvoke = new LetInvokeScript(this.m_script, e.getOffset());
            // Swing documents reject changes made from inside their own listener notification, so
            // the collapse is deferred. The offset is captured now because the event is not kept.
            SwingUtilities.invokeLater(runnableToInvoke);
        }
        return;
    }
}
