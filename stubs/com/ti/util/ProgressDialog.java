/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.ProgressDialog.
 */
package com.ti.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A progress bar dialog, optionally with a Cancel button. Its setters may be called from any
 * thread: the changes, and showing or hiding through setVisible, happen on the event dispatch
 * thread in call order, so a hide requested before a queued show still ends with the dialog
 * hidden.
 */
public class ProgressDialog extends JDialog
{
   private static final long serialVersionUID = 1L;

   private final JProgressBar m_bar;
   private final JButton      m_cancelBtn;
   private volatile boolean   m_canceled = false;

   public ProgressDialog(Frame owner, boolean modal, int min, int max)
   {
      super(owner, modal);
      m_bar = new JProgressBar(min, max);
      m_bar.setPreferredSize(new Dimension(300, m_bar.getPreferredSize().height));
      m_cancelBtn = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
      m_cancelBtn.setVisible(false);
      m_cancelBtn.addActionListener(e -> {
         m_canceled = true;
         m_cancelBtn.setEnabled(false);
      });
      JPanel buttons = new JPanel();
      buttons.add(m_cancelBtn);
      JPanel panel = new JPanel(new BorderLayout(0, 10));
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      panel.add(m_bar, BorderLayout.CENTER);
      panel.add(buttons, BorderLayout.PAGE_END);
      setContentPane(panel);
      // Only the work it shows may close it.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      pack();
      setLocationRelativeTo(owner);
   }

   public void setIndeterminate(boolean b)
   {
      onEdt(() -> m_bar.setIndeterminate(b));
   }

   public void setProgress(int value)
   {
      onEdt(() -> m_bar.setValue(value));
   }

   public void setCancelable(boolean b)
   {
      onEdt(() -> {
         m_cancelBtn.setVisible(b);
         pack();
      });
   }

   /**
    * True once the user has pressed Cancel.
    */
   public boolean hasBeenCanceled()
   {
      return m_canceled;
   }

   public void setVisible(boolean b)
   {
      onEdt(() -> super.setVisible(b));
   }

   private static void onEdt(Runnable r)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         r.run();
      }
      else
      {
         SwingUtilities.invokeLater(r);
      }
   }
}
