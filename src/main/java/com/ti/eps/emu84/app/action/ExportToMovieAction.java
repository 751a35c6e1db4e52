/*
 * A menu action whose action method has an empty body, so choosing it changes nothing. Its
 * constructor only registers the action id and the application name with the base action.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Export of a script to a movie: it does nothing.
 */
public class ExportToMovieAction extends ACAction
{
   private static final long serialVersionUID = 1L;

   protected static final String ACTIONID = "ExportToMovie";

   /**
    * Takes the main form and script window like the other script actions, but keeps neither.
    */
   public ExportToMovieAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
   {
      super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
   }

   /**
    * Ignores the event entirely.
    */
   public void action(ActionEvent e)
   {
   }
}
