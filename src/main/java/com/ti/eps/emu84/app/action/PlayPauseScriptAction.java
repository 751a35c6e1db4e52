package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Plays the script, pauses it while it plays, resumes it while paused.
 */
public class PlayPauseScriptAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "PlayPauseScript";

   /** The script window acted on; null means the selected script tab. */
   protected ScriptEditorWnd editor = null;

   protected ApplicationMainForm main = null;

   public PlayPauseScriptAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
      this.editor = editor;
      this.main = main;
   }

   public void action(ActionEvent e)
   {
      ScriptEditorWnd wnd = ScriptEditorWnd.getScriptWnd(main, editor);
      if (null == wnd)
      {
         return;
      }
      if (wnd.isSomeScriptPlaying())
      {
         // Pausing goes through the main form, which pauses the script and gives editing back.
         main.playpausedSource.fireActionPerformed(new ActionEvent(wnd, wnd.getTabindex(), "Play Paused"));
      }
      else
      {
         wnd.playPauseScript();
      }
   }
}
