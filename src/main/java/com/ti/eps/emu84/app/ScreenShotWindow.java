package com.ti.eps.emu84.app;

import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.util.Logger;
import com.ti.util.TIAppResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Window holding the history of screen captures. The list on the left names every capture; the
 * pane shows either the selected capture alone (single view) or all of them (history view).
 * Closing the window only hides it; the main form keeps it and its history for later captures.
 */
public class ScreenShotWindow extends JFrame
{
   private static final long serialVersionUID = 1L;
   private static final Logger LOG = Logger.getInstance(ScreenShotWindow.class);
   private static final TIAppResources resources = ResourceManagement.getResources();

   private static final String[] ZOOMS = { "1x", "2x", "3x", "4x" };
   private static final int GAP = 8;
   private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(Color.BLUE, 2);
   private static final Border PLAIN_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

   /** Folder of the last export, where the next folder chooser starts. */
   protected static String lastBrowsedDir = null;

   protected TIScreenShotListModel m_model = new TIScreenShotListModel();
   protected JList<ScreenShot> screenShotsList = new JList<ScreenShot>(m_model);
   protected JPanel screenShotPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
   /** Keeps the pane at its preferred height at the top of the scroller. */
   protected JPanel paneHolder = new JPanel(new BorderLayout());
   protected JScrollPane paneScroller = new JScrollPane(paneHolder);
   protected JLabel indexLabel = new JLabel();
   protected JComboBox<String> zoomBox = new JComboBox<String>(ZOOMS);
   protected JToggleButton historyBtn = new JToggleButton(resources.getString("ScreenShotWindow.History"));
   protected JButton exportBtn = new JButton(resources.getString("ScreenShotWindow.Export"));

   protected ScreenShot selectedShot = null;
   protected int indexToScreenShotHistory = 0;
   protected int numberOfScreenShotsInHistory = 0;
   protected boolean singleView = true;
   /** Set while the window itself changes the list or zoom selection, so their listeners keep still. */
   private boolean updating = false;

   public ScreenShotWindow(BufferedImage img)
   {
      super(resources.getString("ScreenShotWindow.Title"));
      setIconImage(img);
      setDefaultCloseOperation(HIDE_ON_CLOSE);

      screenShotsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      screenShotsList.setFixedCellWidth(150);
      screenShotsList.setCellRenderer(new DefaultListCellRenderer()
      {
         private static final long serialVersionUID = 1L;

         public Component getListCellRendererComponent(JList<?> list, Object value, int index,
               boolean isSelected, boolean cellHasFocus)
         {
            String name = ((ScreenShot) value).getGivenName();
            return super.getListCellRendererComponent(list, (index + 1) + ". " + (name == null ? "" : name),
                  index, isSelected, cellHasFocus);
         }
      });
      screenShotsList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            ScreenShot shot = screenShotsList.getSelectedValue();
            if (!updating && !e.getValueIsAdjusting() && shot != null)
            {
               screenShotSelected(shot);
            }
         }
      });

      zoomBox.setSelectedIndex(zoomIndex(ScreenShot.DEFAULT_ZOOM));
      zoomBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (!updating && selectedShot != null)
            {
               setZoom(zoomBox.getSelectedIndex() + 1);
            }
         }
      });
      screenShotsList.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            if (e.getClickCount() == 2 && screenShotsList.getSelectedValue() != null)
            {
               renameScreenShot(screenShotsList.getSelectedValue());
            }
         }
      });
      historyBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            setSingleViewMode(!historyBtn.isSelected());
         }
      });
      exportBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            exportAllScreens(true);
         }
      });

      JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
      toolBar.add(historyBtn);
      toolBar.add(new JLabel(resources.getString("ScreenShotWindow.Zoom")));
      toolBar.add(zoomBox);
      toolBar.add(exportBtn);
      toolBar.add(indexLabel);

      paneHolder.add(screenShotPane, BorderLayout.PAGE_START);
      paneScroller.setPreferredSize(new Dimension(420, 300));
      getContentPane().add(toolBar, BorderLayout.PAGE_START);
      getContentPane().add(new JScrollPane(screenShotsList), BorderLayout.LINE_START);
      getContentPane().add(paneScroller, BorderLayout.CENTER);
      updateIndexLabel();
   }

   public JList<ScreenShot> getscreenShotsList()
   {
      return screenShotsList;
   }

   /**
    * Makes s the shot on show (in single view) before it has a window of its own.
    */
   public void setScreenshot(ScreenShot s)
   {
      selectedShot = s;
      if (singleView)
      {
         showSingle(s);
      }
   }

   public void createAndShowSingleScreenCaptureWindow()
   {
      pack();
      setLocationByPlatform(true);
      setVisible(true);
   }

   /** @param idx 1-based position of the shot the index label names */
   public void setindexToScreenShotHistory(int idx)
   {
      indexToScreenShotHistory = idx;
   }

   public int getnumberOfScreenShotsInHistory()
   {
      return numberOfScreenShotsInHistory;
   }

   public void setnumberOfScreenShotsInHistory(int n)
   {
      numberOfScreenShotsInHistory = n;
   }

   public void updateIndexLabel()
   {
      indexLabel.setText(MessageFormat.format(resources.getString("ScreenShotWindow.Index"),
            indexToScreenShotHistory, numberOfScreenShotsInHistory));
   }

   public void setSingleViewMode(boolean single)
   {
      boolean changed = single != singleView;
      singleView = single;
      historyBtn.setSelected(!single);
      if (changed && selectedShot != null)
      {
         if (single)
         {
            showSingle(selectedShot);
         }
         else
         {
            ShowScreenCaptureHistory(selectedShot.getZoomfactor());
         }
      }
   }

   public boolean IsSingleView()
   {
      return singleView;
   }

   public ScreenShot getSelectedScreenShot()
   {
      return selectedShot;
   }

   public Container getscreenShotPane()
   {
      return screenShotPane;
   }

   /**
    * Shows every shot of the history, all at the given zoom factor, in as many columns as fit.
    */
   public void ShowScreenCaptureHistory(double zoomFactor)
   {
      screenShotPane.removeAll();
      int columns = 1;
      for (int i = 0; i < m_model.getSize(); i++)
      {
         ScreenShot shot = m_model.get(i);
         if (shot.getZoomfactor() != zoomFactor)
         {
            shot.setZoomfactor(zoomFactor);
         }
         shot.setBorder(shot == selectedShot ? SELECTED_BORDER : PLAIN_BORDER);
         columns = Math.max(1, paneScroller.getViewport().getWidth() / (shot.getPreferredSize().width + GAP));
      }
      screenShotPane.setLayout(new GridLayout(0, columns, GAP, GAP));
      for (int i = 0; i < m_model.getSize(); i++)
      {
         screenShotPane.add(m_model.get(i));
      }
      screenShotPane.revalidate();
      screenShotPane.repaint();
      scrollToSelected();
   }

   /**
    * Selects s and brings it into view. A shot that is not in the history (one taken over the
    * limit) brings the newest shot of the history into view instead.
    */
   public void scrollToScreenShot(ScreenShot s)
   {
      if (m_model.contains(s))
      {
         screenShotSelected(s);
      }
      else if (!m_model.isEmpty())
      {
         screenShotSelected(m_model.lastElement());
      }
   }

   /**
    * Asks for a folder and writes every shot of the history there as a PNG file named after its
    * given name (with _2, _3, ... where a file of that name exists already).
    *
    * @param tellWhenDone true to tell the user how many files were written
    * @return false when the user cancels or a file cannot be written
    */
   public boolean exportAllScreens(boolean tellWhenDone)
   {
      TIFileChooser chooser = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG,
            PlatformManagement.isMac(), this);
      chooser.setDialogTitle(resources.getString("ScreenShotWindow.SelectDir"));
      if (chooser.showDirDialog(this) != JFileChooser.APPROVE_OPTION)
      {
         return false;
      }
      File dir = chooser.getSelectedFile();
      lastBrowsedDir = dir.getAbsolutePath();
      dir.mkdirs();
      try
      {
         for (int i = 0; i < m_model.getSize(); i++)
         {
            ScreenShot shot = m_model.get(i);
            String base = shot.getGivenName().replaceAll("[\\\\/:*?\"<>|]", "_");
            File f = new File(dir, base + ".png");
            for (int n = 2; f.exists(); n++)
            {
               f = new File(dir, base + "_" + n + ".png");
            }
            if (!ImageIO.write(shot.getScaledImage(), "png", f))
            {
               throw new IOException("no PNG writer");
            }
         }
      }
      catch (IOException e)
      {
         LOG.error("exportAllScreens - issue writing to " + dir, e);
         JOptionPane.showMessageDialog(this, resources.getString("Error.CantSaveToLocation"),
               resources.getString("AppName"), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      if (tellWhenDone)
      {
         JOptionPane.showMessageDialog(this, MessageFormat.format(resources.getString("ScreenShotWindow.ExportDone"),
               m_model.getSize(), dir.getAbsolutePath()), resources.getString("AppName"),
               JOptionPane.INFORMATION_MESSAGE);
      }
      return true;
   }

   /**
    * Shows the shots at the given zoom factor: the selected one in single view, all of them in
    * history view.
    */
   public void setZoom(double zoom)
   {
      if (singleView)
      {
         selectedShot.setZoomfactor(zoom);
         screenShotPane.revalidate();
         screenShotPane.repaint();
      }
      else
      {
         ShowScreenCaptureHistory(zoom);
      }
   }

   /**
    * Asks for a new name for s; the name is its caption, its list entry and its exported file name.
    */
   public void renameScreenShot(ScreenShot s)
   {
      String name = (String) JOptionPane.showInputDialog(this, resources.getString("ScreenShotWindow.Rename"),
            resources.getString("AppName"), JOptionPane.PLAIN_MESSAGE, null, null, s.getGivenName());
      if (name != null && name.trim().length() > 0)
      {
         s.setGivenName(name.trim());
         s.setText(s.getGivenName());
         screenShotsList.repaint();
      }
   }

   /**
    * Called by ScreenShot.selected(): makes s the selected shot, in the list, the index label,
    * the zoom control and the pane.
    */
   void screenShotSelected(ScreenShot s)
   {
      selectedShot = s;
      int i = m_model.indexOf(s);
      updating = true;
      if (i >= 0)
      {
         indexToScreenShotHistory = i + 1;
         screenShotsList.setSelectedIndex(i);
         screenShotsList.ensureIndexIsVisible(i);
      }
      zoomBox.setSelectedIndex(zoomIndex(s.getZoomfactor()));
      updating = false;
      updateIndexLabel();
      if (singleView)
      {
         showSingle(s);
      }
      else
      {
         for (int n = 0; n < m_model.getSize(); n++)
         {
            m_model.get(n).setBorder(m_model.get(n) == s ? SELECTED_BORDER : PLAIN_BORDER);
         }
         scrollToSelected();
      }
   }

   protected void showSingle(ScreenShot s)
   {
      screenShotPane.removeAll();
      screenShotPane.setLayout(new FlowLayout(FlowLayout.CENTER));
      s.setBorder(null);
      screenShotPane.add(s);
      screenShotPane.revalidate();
      screenShotPane.repaint();
   }

   /** Scrolls the history pane to the selected shot once the pane is laid out. */
   protected void scrollToSelected()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            if (selectedShot != null && selectedShot.getParent() == screenShotPane)
            {
               selectedShot.scrollRectToVisible(new Rectangle(selectedShot.getSize()));
            }
         }
      });
   }

   private static int zoomIndex(double zoom)
   {
      return Math.max(0, Math.min(ZOOMS.length - 1, (int) Math.round(zoom) - 1));
   }
}
