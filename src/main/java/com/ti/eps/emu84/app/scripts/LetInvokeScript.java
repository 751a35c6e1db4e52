package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.util.Logger;

/**
 *
 * Runnable that asks the script editor to collapse its icons after
 * a delete at the given offset. It is meant to be run later on the
 * event dispatch thread.
 */
public class LetInvokeScript implements Runnable {
    
    private static final Logger LOG = Logger.getInstance(LetInvokeScript.class);
    
    ScriptEditorPanel m_script  = null;
    int m_offset = -1;
    
    public LetInvokeScript(ScriptEditorPanel script, int offset) {
        this.m_script = script;
        this.m_offset = offset;
        return;
    }
    
    @Override
    public void run() {
        try {
            // Runs after the delete notification has finished. A failure is logged without its
            // stack trace and goes no further.
            m_script.collapseAfterDelete(m_offset);
        } catch (Exception ex) {
            LOG.error("Issue when collapsing after delete.");
        }
        return;
    }
}
