package com.ti.eps.emu84.app.SDA;

import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.action.ActivationAction;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The Help menu's subscription submenu. The main form builds it only for a paid subscription
 * licence; it offers entering a new activation code to renew the subscription.
 */
public class SubscriptionGUI
{
   public JMenuItem getSubsMenu()
   {
      JMenu menu = new JMenu(ResourceManagement.getResources().getString("Subscription.Menu.Name"));
      menu.add(new ACMenuItem(new ActivationAction(ApplicationMainForm.getInstance().getMainFrame()), true));
      return menu;
   }
}
