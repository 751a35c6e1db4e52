/*
 * Lists the calculator's files in a scrollable table where several rows may be selected, and
 * returns the rows the user picked. syncWithDevice rebuilds the shared m_files list from the
 * emulator's directory entries, then notifies the table and the registered listeners. The inner
 * table model reads m_files on every call, so the table shows new contents only after
 * fireTableDataChanged. getSelectedFiles maps the selected rows back to the same list.
 */
package com.ti.eps.emu84.deviceExplorer;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.TIAppResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the files the calculator holds (name, type, size), read by syncWithDevice.
 * Several rows may be selected.
 */
public class DeviceFileView extends JPanel
{
   private static final long serialVersionUID = 1L;
   private static final TIAppResources resources = ResourceManagement.getResources();

   private final TIEmulator m_emu;
   /**
    * Shared by the table model and getSelectedFiles; a row number is an index into this list.
    */
   private final List<DeviceFileInfo> m_files = new ArrayList<DeviceFileInfo>();
   private final List<DeviceSyncListener> m_listeners = new ArrayList<DeviceSyncListener>();
   private final FileTableModel m_model = new FileTableModel();
   private final JTable m_table = new JTable(m_model);

   /**
    * @param emu the emulator whose files are listed
    */
   public DeviceFileView(TIEmulator emu)
   {
      super(new BorderLayout());
      m_emu = emu;
      m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      m_table.setFillsViewportHeight(true);
      JScrollPane scroller = new JScrollPane(m_table);
      scroller.setPreferredSize(new Dimension(360, 240));
      add(scroller, BorderLayout.CENTER);
   }

   public void addDeviceSyncListener(DeviceSyncListener l)
   {
      m_listeners.add(l);
   }

   /**
    * Reads the calculator's file list into the table, then tells the listeners.
    */
   public void syncWithDevice()
   {
      // Cleared first so a repeated sync replaces the list rather than appending to it; an entry
      // DeviceFileInfo cannot parse throws out of this method with the list partly filled and no
      // listener told.
      m_files.clear();
      for (String entry : m_emu.getDirectory())
      {
         m_files.add(new DeviceFileInfo(entry));
      }
      // The model is told before the listeners run, so a listener that queries the table already
      // sees the new rows.
      m_model.fireTableDataChanged();
      for (DeviceSyncListener l : m_listeners)
      {
         l.syncDone();
      }
   }

   /**
    * @return the selected files, an empty array when none is selected
    */
   public DeviceFileInfo[] getSelectedFiles()
   {
      int[] rows = m_table.getSelectedRows();
      DeviceFileInfo[] selected = new DeviceFileInfo[rows.length];
      for (int i = 0; i < rows.length; i++)
      {
         // Selected view rows index m_files directly, which holds only while no row sorter or
         // filter is set on the table.
         selected[i] = m_files.get(rows[i]);
      }
      return selected;
   }

   private class FileTableModel extends AbstractTableModel
   {
      private static final long serialVersionUID = 1L;

      /**
       * Order must match the cases of getValueAt: 0 name, 1 type, 2 size.
       */
      private final String[] columns = { resources.getString("DeviceFileView.Name"),
            resources.getString("DeviceFileView.Type"), resources.getString("DeviceFileView.Size") };

      public int getRowCount()
      {
         return m_files.size();
      }

      public int getColumnCount()
      {
         return columns.length;
      }

      public String getColumnName(int column)
      {
         return columns[column];
      }

      public Class<?> getColumnClass(int column)
      {
         // Declaring Integer for the size column lets the table render and compare it as a number
         // rather than as text.
         return column == 2 ? Integer.class : String.class;
      }

      public Object getValueAt(int row, int column)
      {
         DeviceFileInfo f = m_files.get(row);
         switch (column)
         {
            case 0:
               return f.getName();
            case 1:
               return f.getType();
            // Column 2 lands here; the int size is boxed to Integer, matching getColumnClass.
            default:
               return f.getSize();
         }
      }
   }
}
