package com.ti.eps.emu84.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog that asks for the text of a text point.
 */
public class TextPointDialog extends JDialog
{
   private static final long serialVersionUID = 1L;

   protected JTextArea m_textArea = new JTextArea(5, 30);
   /** The text given with OK, or null while the dialog was not confirmed. */
   protected String m_validatedText = null;

   /**
    * @param owner
    *           the frame the dialog belongs to
    * @param wnd
    *           the script the text point is in; may be null
    */
   public TextPointDialog(JFrame owner, ScriptEditorWnd wnd)
   {
      super(owner, ResourceManagement.getResources().getString("TextPointDialog.Title"), true);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      m_textArea.setLineWrap(true);
      m_textArea.setWrapStyleWord(true);

      JButton okButton = new JButton(ResourceManagement.getResources().getString("TextPointDialog.OK"));
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            m_validatedText = m_textArea.getText();
            dispose();
         }
      });
      JButton cancelButton = new JButton(ResourceManagement.getResources().getString("TextPointDialog.Cancel"));
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(okButton);
      buttons.add(cancelButton);

      JPanel content = new JPanel(new BorderLayout(5, 5));
      content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      content.add(new JLabel(ResourceManagement.getResources().getString("TextPointDialog.Label")), BorderLayout.NORTH);
      content.add(new JScrollPane(m_textArea), BorderLayout.CENTER);
      content.add(buttons, BorderLayout.SOUTH);
      setContentPane(content);
      getRootPane().setDefaultButton(okButton);
   }

   public void setText(String text)
   {
      m_textArea.setText(text);
   }

   /**
    * @return the text confirmed with OK, or null if the dialog was cancelled or closed.
    */
   public String getValidatedText()
   {
      return m_validatedText;
   }
}
