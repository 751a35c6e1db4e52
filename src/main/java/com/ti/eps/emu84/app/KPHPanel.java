package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulatorKey;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Script panel that is read-only from construction and receives key presses as icons appended to
 * its end.
 */
public class KPHPanel extends ScriptEditorPanel implements DocumentListener {

  private static final Logger LOG = Logger.getInstance(KPHPanel.class);
  protected Action readOnlyAction = null;
  protected Action writableAction = null;
  protected static final String ReadOnlyName = "set-read-only";
  protected static final String WritableName = "set-writable";

  public KPHPanel(ApplicationMainForm mf) {
    super(mf, null);
    Action[] actions = getEditorKit().getActions();
    // Get Read only and writable actions to make panel read only
    for (int i = 0; i < actions.length; i++) {
      if (actions[i].getValue(Action.NAME).equals(ReadOnlyName)) {
        readOnlyAction = actions[i];
        // The editor kit's read-only action runs at once, so the user cannot type into the panel;
        // the writable action is only stored.
        readOnlyAction.actionPerformed(new ActionEvent(this,
                                                       ActionEvent.ACTION_FIRST,
                                                       ReadOnlyName));
      }
      else if (actions[i].getValue(Action.NAME).equals(WritableName)) {
        writableAction = actions[i];
      }
    }
  }
  
  /**
   * Insert an icon at the end of the document, merging it into the last
   * icon when that one is the same and allows repeats
   * 
   * @param icon
   *          The icon to insert
   */
  public void insertIcon(Icon icon) {
    // Moving the caret to the end makes every insertion an append.
    setCaretPosition(getDocument().getLength());
    if (icon instanceof TIScriptIcon) {
      TIScriptIcon toInsIcon = (TIScriptIcon)icon;
      boolean toInsert = true;
      if (toInsIcon.allowsRepeat()) {
        TIScriptIcon lastIcon = getLastIcon();
        if (null != lastIcon && 
            toInsIcon.isSameIcon(lastIcon) &&
            lastIcon.allowsRepeat()) {
          // If last is same as icon to insert and if the last allows repeat
          // increment count. inserts flag true if icon was not incremented 
          toInsert = !lastIcon.incrementRepeatCount();
          // A merged repeat changes no document text, so the icon image is refreshed and the panel
          // repainted.
          if (!toInsert) {
            lastIcon.refreshImage();
            repaint();
          }
          
        }
      }
      
      if (toInsert) {
        super.insertIcon(icon);
      }
    }
    // Keep the caret at the end after an insert or merge.
    setCaretPosition(getDocument().getLength());
  }
  
  public void actionPerformed(ActionEvent event) {
    // Only events with ID 43 from a key are recorded; the action command must be an integer
    // string, e.g. "250" gives duration 250, or parseInt throws.
    if (event.getSource() instanceof TIEmulatorKey
        && event.getID() == EmuPane.KEY_PRESS_DONE_ID) {
      // Check to see that an TIEmulatorKey is the source.
      IEmuScriptElement scriptElement = new EmuScriptElementKey(
          (TIEmulatorKey) event.getSource());
      ((EmuScriptElementKey) scriptElement).setDuration(Integer
          .parseInt(event.getActionCommand()));
      insertIcon(EmuFactory.createTIScriptIcon(scriptElement));
    }
  }

  /**
   * Document changes need no handling here.
   */
  public void changedUpdate(DocumentEvent e) {
  }

  public void removeUpdate(DocumentEvent e) {
  }

  public void insertUpdate(DocumentEvent e) {
  }

}
