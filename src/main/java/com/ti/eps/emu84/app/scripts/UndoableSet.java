package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.eps.emu84.app.TIScriptIcon;
import com.ti.util.Logger;

import java.util.LinkedList;

import javax.swing.undo.AbstractUndoableEdit;

/**
 *
 * UndoableObject used to encapsulate all the operations when
 * a repeat change was done. Because it is not a native event
 * in the ScriptDocument to watch repeat changes, the single icon
 * edits are collected here and undone or redone together.
 * Repeat changes will be added from the CollapseRepeated Object
 * instance assigned to that script editor.
 */
public class UndoableSet extends AbstractUndoableEdit {

    private static final Logger LOG = Logger.getInstance(UndoableSet.class);

     public static final long serialVersionID = 1L;

     protected LinkedList<UndoableTIScriptIcon> m_setOfActions = new LinkedList<UndoableTIScriptIcon>();

     ScriptEditorPanel m_script = null;

     public UndoableSet(ScriptEditorPanel script) {

         this.m_script = script;

         return;
     }

     @Override
     public String getPresentationName() {
         return "Repeat Change";
     }

     public void addAction(UndoableTIScriptIcon action) {
         m_setOfActions.add(action);
         return;
     }

     public void addAction(TIScriptIcon iconBefore, TIScriptIcon iconCurrent) {
         // UndoableTIScriptIcon takes the current icon first and the before icon second.
         UndoableTIScriptIcon undoIcon = new UndoableTIScriptIcon(iconCurrent, iconBefore, this.m_script);
         if (null != undoIcon) {
             addAction(undoIcon);
         }
         return;
     }

     public boolean isEmpty() {
         return m_setOfActions.isEmpty();
     }

     @Override
     public void undo() {
         // super.undo throws CannotUndoException when this edit cannot be undone, so the actions
         // below only run from a valid state.
         super.undo();
         int size = m_setOfActions.size();
         //we need to run the undo from last to first
         for (int i = size-1; i >= 0; i--) {
             try {
                 UndoableTIScriptIcon currUndoAction = m_setOfActions.get(i);
                 if (null != currUndoAction) {
                     currUndoAction.undo();
                 }
             } catch (Exception ex) {
                 LOG.error("Undo cicle had a issue", ex);
             }
         }
         return;
     }

     @Override
     public void redo() {
         super.redo();
         // Redo replays in recorded order; unlike undo, an exception here stops the remaining
         // actions.
         for (UndoableTIScriptIcon currAction : m_setOfActions) {
             currAction.redo();
         }
         return;
     }
}
