/*
 * Stacks the name, version and licence labels in one column above a right-aligned Close button;
 * the dialog is disposed by that button, by Enter or by the window's close box.
 */
package com.ti.eps.emu84.app.SDA;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ProductConfig;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.TIAppResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The modal About box: application name, version and licence state.
 */
public class AboutDialog extends JDialog
{
   private static final long serialVersionUID = 1L;

   public AboutDialog(ApplicationMainForm main)
   {
      // The true flag makes the dialog modal, so showing it blocks input to the main frame until
      // it is disposed.
      super(main.getMainFrame(), ResourceManagement.getResources().getString("AppName"), true);
      TIAppResources res = ResourceManagement.getResources();

      JLabel name = new JLabel(res.getString("AppName"));
      name.setFont(name.getFont().deriveFont(Font.BOLD, 16f));
      JLabel version = new JLabel(MessageFormat.format(res.getString("About.Version"),
            ProductConfig.getVersionString()));
      // The licence state is read once, here, so an activation made while the dialog is open does
      // not change its label.
      boolean activated = main.getLicense().isPaidVersion();
      JLabel license = new JLabel(res.getString(activated ? "About.License.Activated" : "About.License.NotActivated"));

      // Zero rows with one column gives one row per label added, each 6 pixels apart.
      JPanel text = new JPanel(new GridLayout(0, 1, 0, 6));
      text.setBorder(BorderFactory.createEmptyBorder(16, 24, 8, 24));
      text.add(name);
      text.add(version);
      text.add(license);

      JButton close = new JButton(res.getString("Prompt.Close"));
      close.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(close);

      getContentPane().add(text, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      // Pressing Enter anywhere in the dialog fires Close.
      getRootPane().setDefaultButton(close);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setResizable(false);
      // pack sets the final size before centring, so the dialog is centred on the owner at its
      // real size.
      pack();
      setLocationRelativeTo(getOwner());
   }
}
