package com.ti.eps.emu84.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Source of action events for the parts of the program that talk to each other without knowing
 * each other. An event is handed to every listener unchanged (its source stays the one the firer
 * gave), synchronously, on the firing thread. Listeners may be added and removed from any thread,
 * also while an event is being delivered. Adding a listener twice delivers each event to it twice.
 */
public class TIActionSource
{
   private final List<ActionListener> m_listeners = new CopyOnWriteArrayList<ActionListener>();

   public void addActionListener(ActionListener listener)
   {
      m_listeners.add(listener);
   }

   /**
    * Removes one registration of listener.
    */
   public void removeActionListener(ActionListener listener)
   {
      m_listeners.remove(listener);
   }

   public void fireActionPerformed(ActionEvent event)
   {
      for (ActionListener listener : m_listeners)
      {
         listener.actionPerformed(event);
      }
   }
}
