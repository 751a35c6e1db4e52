package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainWindowViewTest
{
   /** The menu item or button (of type) that fires a, or null. */
   static AbstractButton item(Container c, Action a, Class<?> type)
   {
      Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
      for (Component child : children)
      {
         if (type.isInstance(child) && (((AbstractButton) child).getAction() == a))
         {
            return (AbstractButton) child;
         }
         if (child instanceof Container)
         {
            AbstractButton b = item((Container) child, a, type);
            if (null != b)
            {
               return b;
            }
         }
      }
      return null;
   }

   private static void click(final AbstractButton b) throws Exception
   {
      AppTestSupport.onEdt(() -> b.doClick());
      AppTestSupport.waitForEdt();
   }

   @Test
   public void theToolbarToggleShowsAndHidesTheHistory() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      AbstractButton toggle = item(ApplicationMainForm.m_mainFrame.getContentPane(),
            ApplicationMainForm.showOrHideKeypressHistoryAction, JToggleButton.class);
      click(toggle);
      assertTrue(form.isF_hide_keypress_history());
      assertFalse(form.getTabbedPane().isVisible());
      click(toggle);
      assertFalse(form.isF_hide_keypress_history());
      assertTrue(form.getTabbedPane().isVisible());
      assertTrue(toggle.isSelected());
   }

   @Test
   public void theMenuShowsAndHidesView3() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      AbstractButton menuItem = item(ApplicationMainForm.m_mainFrame.getJMenuBar(),
            ApplicationMainForm.showOrHideTrimodeAction, AbstractButton.class);
      click(menuItem);
      assertFalse(ApplicationMainForm.isF_show_trimode());
      assertFalse(form.getMultiScreenView().isVisible());
      click(menuItem);
      assertTrue(ApplicationMainForm.isF_show_trimode());
      assertTrue(form.getMultiScreenView().isVisible());
   }

   @Test
   public void theOptionsDialogChoosesTheScreenOfASlot() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      final MultiScreenView view = form.getMultiScreenView();
      String old = view.getViewIdentity(0);
      final String wanted = "View3.List".equals(old) ? "View3.Window" : "View3.List";
      final int index = Arrays.asList(view.m_actionslist).indexOf(view.m_actions.get(wanted));
      Thread chooser = new Thread(() -> {
         View3OptionsDialog dialog = null;
         while (null == dialog)
         {
            LockSupport.parkNanos(20000000);
            for (Window w : Window.getWindows())
            {
               dialog = ((w instanceof View3OptionsDialog) && w.isShowing()) ? (View3OptionsDialog) w : dialog;
            }
         }
         final View3OptionsDialog shown = dialog;
         SwingUtilities.invokeLater(() -> {
            MainWindowKeysTest.find(shown, JComboBox.class, new ArrayList<JComboBox>()).get(0).setSelectedIndex(index);
            shown.getRootPane().getDefaultButton().doClick();
         });
      });
      chooser.setDaemon(true);
      chooser.start();
      AppTestSupport.onEdt(() -> ApplicationMainForm.view3OptionsAction.actionPerformed(null));
      assertEquals(wanted, view.getViewIdentity(0));
      view.setViewIdentity(old, 0, true);
   }

   @Test
   public void sizeActionsResizeTheFace() throws Exception
   {
      final ApplicationMainForm form = AppTestSupport.form();
      String[] sizes = { ApplicationMainForm.LARGE, ApplicationMainForm.MEDIUM, ApplicationMainForm.SMALL };
      int[] heights = { 950, 750, 600 };
      for (int idx = 0; idx < sizes.length; idx++)
      {
         final ACAction size = form.m_mapSizeActions.get(sizes[idx]);
         AppTestSupport.onEdt(() -> size.actionPerformed(null));
         AppTestSupport.waitForEdt();
         assertEquals(heights[idx], form.getEmuPane().getPreferredSize().height);
      }
   }

   private static AbstractButton colorItem(ApplicationMainForm form, String color)
   {
      for (Component c : form.m_ColorsGui.getColorMenu().getMenuComponents())
      {
         if (color.equals(((ACAction) ((AbstractButton) c).getAction()).getActionId()))
         {
            return (AbstractButton) c;
         }
      }
      return null;
   }

   @Test
   public void theColourMenuRecoloursTheFace() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      // the one 84 view offers every colour of the menu
      for (Component c : form.m_ColorsGui.getColorMenu().getMenuComponents())
      {
         assertTrue(c.isEnabled());
      }
      EmuSVGCanvas canvas = MainWindowKeysTest.find(form.getEmuPane(), EmuSVGCanvas.class,
            new ArrayList<EmuSVGCanvas>()).get(0);
      String old = SkinsConfig.getCurrentColor();
      String wanted = "Orange".equals(old) ? "Blue" : "Orange";
      int before = canvas.getBodyColor().getRGB();
      click(colorItem(form, wanted));
      assertEquals(wanted, SkinsConfig.getCurrentColor());
      assertEquals(wanted, canvas.getFaceColor());
      assertNotEquals(before, canvas.getBodyColor().getRGB());
      click(colorItem(form, old));
      assertEquals(old, SkinsConfig.getCurrentColor());
      assertTrue(colorItem(form, old).isSelected());
   }

   @Test
   public void alwaysOnTopFollowsItsMenuItem() throws Exception
   {
      AppTestSupport.form();
      AbstractButton menuItem = item(ApplicationMainForm.m_mainFrame.getJMenuBar(),
            ApplicationMainForm.alwaysOnTopAction, AbstractButton.class);
      boolean before = ApplicationMainForm.m_mainFrame.isAlwaysOnTop();
      click(menuItem);
      assertEquals(!before, ApplicationMainForm.m_mainFrame.isAlwaysOnTop());
      assertEquals(menuItem.isSelected(), ApplicationMainForm.m_mainFrame.isAlwaysOnTop());
      click(menuItem);
      assertEquals(before, ApplicationMainForm.m_mainFrame.isAlwaysOnTop());
   }
}
