/*
 * Working replacement, written from its callers, for the outside library interface
 * com.ti.eps.closeandmaxtabbedpane.CloseListener.
 */
package com.ti.eps.closeandmaxtabbedpane;

import java.awt.event.MouseEvent;

/**
 * Told when the close control of a tab is clicked; CloseAndMaxTabbedPane.getOverTabIndex() gives
 * that tab.
 */
public interface CloseListener
{
   void closeOperation(MouseEvent e);
}
