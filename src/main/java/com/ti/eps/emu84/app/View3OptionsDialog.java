/*
 * Builds one combo box per view3 slot, each listing the display names of view.m_actionslist in the
 * same order, so a selected index maps straight back to an action entry. Each box starts on the
 * entry whose id matches the slot's current identity. OK runs applyChoices, which writes each
 * selected id back through setViewIdentity, then disposes. Cancel and closing only dispose.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.svg.FixFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Modal dialog choosing which screen each of the three view3 slots shows. OK assigns the chosen
 * screens and refreshes them; Cancel leaves the slots as they were.
 */
public class View3OptionsDialog extends JDialog
{
   private static final long serialVersionUID = 1L;

   private final MultiScreenView m_view;
   /**
    * Holds one box per slot. The selected index of a box indexes view.m_actionslist.
    */
   private final JComboBox<String>[] m_choices;

   /**
    * A generic array such as JComboBox<String>[] can only be created raw, which gives an unchecked
    * warning.
    */
   @SuppressWarnings("unchecked")
   public View3OptionsDialog(FixFrame owner, MultiScreenView view)
   {
      super(owner, true);
      m_view = view;
      // the menu item's text, without the dots that announce a dialog
      String title = ResourceManagement.getResources().getString("Action.View3Options.Name", "");
      // For example, a title of "View3 Options..." becomes "View3 Options".
      setTitle(title.endsWith("...") ? title.substring(0, title.length() - 3) : title);

      String[] names = new String[view.m_actionslist.length];
      for (int idx = 0; idx < names.length; idx++)
      {
         names[idx] = view.m_actionslist[idx].m_displayname;
      }

      JPanel choicePane = new JPanel(new GridLayout(0, 2, 8, 8));
      choicePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      // The slot count comes from DEFAULT_ACTIONS, not from the length of m_actionslist.
      m_choices = new JComboBox[MultiScreenView.DEFAULT_ACTIONS.length];
      for (int slot = 0; slot < m_choices.length; slot++)
      {
         m_choices[slot] = new JComboBox<String>(names);
         String id = view.getViewIdentity(slot);
         // When no entry matches, the box keeps its first entry. When several match, the last one
         // wins.
         for (int idx = 0; idx < names.length; idx++)
         {
            if (view.m_actionslist[idx].m_id.equals(id))
            {
               m_choices[slot].setSelectedIndex(idx);
            }
         }
         choicePane.add(new JLabel((slot + 1) + ":"));
         choicePane.add(m_choices[slot]);
      }

      JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText", getLocale()));
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            applyChoices();
            dispose();
         }
      });
      JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText", getLocale()));
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });
      JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPane.add(okButton);
      buttonPane.add(cancelButton);

      getContentPane().add(choicePane, BorderLayout.CENTER);
      getContentPane().add(buttonPane, BorderLayout.PAGE_END);
      getRootPane().setDefaultButton(okButton);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setResizable(false);
      // pack runs before setLocationRelativeTo so the dialog is centred using its final size.
      pack();
      setLocationRelativeTo(owner);
   }

   /**
    * Assigns each slot its chosen screen and refreshes it.
    */
   protected void applyChoices()
   {
      for (int slot = 0; slot < m_choices.length; slot++)
      {
         int idx = m_choices[slot].getSelectedIndex();
         // The index is -1 only when nothing is selected, for example with an empty list, and that
         // slot is then left unchanged.
         if (idx >= 0)
         {
            m_view.setViewIdentity(m_view.m_actionslist[idx].m_id, slot, true);
         }
      }
   }
}
