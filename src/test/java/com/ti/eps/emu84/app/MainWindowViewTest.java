/*
 * Checks the main form's view actions: showing and hiding the history and View3, the View3 options
 * dialog, the face sizes, the face colours and always-on-top. Controls are found by the Action
 * they fire, through item and colorItem. Each control is clicked on the event thread and followed
 * by waitForEdt, so the asserts see every effect the click queued. The toggle tests click twice,
 * and the dialog and colour tests put the old value back, because the form is shared.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.svg.EmuSVGCanvas;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainWindowViewTest
{
   /** The menu item or button (of type) that fires a. */
   static AbstractButton item(Container c, Action a, Class<? extends AbstractButton> type)
   {
      // Matches by identity, so only a control bound to this exact Action instance counts; the
      // first match is returned.
      return find(c, type, b -> b.getAction() == a).get(0);
   }

   private static void click(final AbstractButton b) throws Exception
   {
      onEdt(() -> b.doClick());
      // Waits for any events the click queued before the caller checks the result.
      waitForEdt();
   }

   @Test
   public void theToolbarToggleShowsAndHidesTheHistory() throws Exception
   {
      ApplicationMainForm form = form();
      AbstractButton toggle = item(ApplicationMainForm.m_mainFrame.getContentPane(),
            ApplicationMainForm.showOrHideKeypressHistoryAction, JToggleButton.class);
      click(toggle);
      // The first click hides the history: the flag is set and the tabbed pane is hidden.
      assertTrue(form.isF_hide_keypress_history());
      assertFalse(form.getTabbedPane().isVisible());
      click(toggle);
      assertFalse(form.isF_hide_keypress_history());
      assertTrue(form.getTabbedPane().isVisible());
      // With the history shown again the toggle is selected, so its state follows visibility.
      assertTrue(toggle.isSelected());
   }

   @Test
   public void theMenuShowsAndHidesView3() throws Exception
   {
      ApplicationMainForm form = form();
      AbstractButton menuItem = item(ApplicationMainForm.m_mainFrame.getJMenuBar(),
            ApplicationMainForm.showOrHideTrimodeAction, AbstractButton.class);
      click(menuItem);
      // The View3 flag is static, so it is read from the class, not from the form.
      assertFalse(ApplicationMainForm.isF_show_trimode());
      assertFalse(form.getMultiScreenView().isVisible());
      click(menuItem);
      assertTrue(ApplicationMainForm.isF_show_trimode());
      assertTrue(form.getMultiScreenView().isVisible());
   }

   @Test
   public void theOptionsDialogChoosesTheScreenOfASlot() throws Exception
   {
      MultiScreenView view = form().getMultiScreenView();
      String old = view.getViewIdentity(0);
      // Picks a screen that differs from the slot's current one, so the change can be seen.
      String wanted = "View3.List".equals(old) ? "View3.Window" : "View3.List";
      // The dialog's combo box is expected to list the screens in m_actionslist order, so the
      // wanted action's position there is the index to select.
      int index = Arrays.asList(view.m_actionslist).indexOf(view.m_actions.get(wanted));
      // Posted with invokeLater so the test thread is free to poll for the dialog while the action
      // runs.
      SwingUtilities.invokeLater(() -> ApplicationMainForm.view3OptionsAction.actionPerformed(null));
      until("the options dialog shows", () -> showing(View3OptionsDialog.class) != null);
      View3OptionsDialog dialog = showing(View3OptionsDialog.class);
      onEdt(() -> {
         find(dialog, JComboBox.class, c -> true).get(0).setSelectedIndex(index);
         // Pressing the root pane's default button applies the chosen screen.
         dialog.getRootPane().getDefaultButton().doClick();
      });
      // The slot changes only after the dialog is handled, so it is polled for.
      until("the slot shows " + wanted, () -> wanted.equals(view.getViewIdentity(0)));
      // Restores the old screen for later tests.
      view.setViewIdentity(old, 0, true);
   }

   @Test
   public void sizeActionsResizeTheFace() throws Exception
   {
      ApplicationMainForm form = form();
      String[] sizes = { ApplicationMainForm.LARGE, ApplicationMainForm.MEDIUM, ApplicationMainForm.SMALL };
      // Expected preferred face heights in pixels, in the same order as sizes: LARGE 950, MEDIUM
      // 750, SMALL 600.
      int[] heights = { 950, 750, 600 };
      for (int idx = 0; idx < sizes.length; idx++)
      {
         ACAction size = form.m_mapSizeActions.get(sizes[idx]);
         onEdt(() -> size.actionPerformed(null));
         waitForEdt();
         // Only the preferred height is checked, after the resize events have run.
         assertEquals(heights[idx], form.getEmuPane().getPreferredSize().height);
      }
   }

   private static AbstractButton colorItem(ApplicationMainForm form, String color)
   {
      // Matches a menu button whose ACAction id equals the colour name, such as "Blue"; the cast
      // expects every button in the colour menu to carry an ACAction.
      return find(form.m_ColorsGui.getColorMenu(), AbstractButton.class,
            b -> color.equals(((ACAction) b.getAction()).getActionId())).get(0);
   }

   @Test
   public void theColourMenuRecoloursTheFace() throws Exception
   {
      ApplicationMainForm form = form();
      // the one 84 view offers every colour of the menu
      assertTrue(find(form.m_ColorsGui.getColorMenu(), AbstractButton.class, b -> !b.isEnabled()).isEmpty());
      EmuSVGCanvas canvas = find(form.getEmuPane(), EmuSVGCanvas.class, c -> true).get(0);
      String old = SkinsConfig.getCurrentColor();
      // Orange unless Orange is already current, so the repainted face must differ.
      String wanted = "Orange".equals(old) ? "Blue" : "Orange";
      BufferedImage before = MainWindowKeysTest.paint(canvas);
      click(colorItem(form, wanted));
      assertEquals(wanted, SkinsConfig.getCurrentColor());
      // The canvas image changes after recolouring.
      assertFalse(same(before, MainWindowKeysTest.paint(canvas)));
      click(colorItem(form, old));
      assertEquals(old, SkinsConfig.getCurrentColor());
      // Switching back also selects the old colour's menu item again.
      assertTrue(colorItem(form, old).isSelected());
   }

   @Test
   public void alwaysOnTopFollowsItsMenuItem() throws Exception
   {
      form();
      AbstractButton menuItem = item(ApplicationMainForm.m_mainFrame.getJMenuBar(),
            ApplicationMainForm.alwaysOnTopAction, AbstractButton.class);
      boolean before = ApplicationMainForm.m_mainFrame.isAlwaysOnTop();
      click(menuItem);
      // One click flips the frame's flag, and the menu item's selection follows it.
      assertEquals(!before, ApplicationMainForm.m_mainFrame.isAlwaysOnTop());
      assertEquals(menuItem.isSelected(), ApplicationMainForm.m_mainFrame.isAlwaysOnTop());
      click(menuItem);
      assertEquals(before, ApplicationMainForm.m_mainFrame.isAlwaysOnTop());
   }
}
