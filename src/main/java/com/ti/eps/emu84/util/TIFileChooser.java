package com.ti.eps.emu84.util;

import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.TIFileFilter;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * The program's file chooser. It starts in the folder of the path it is given. Its filters select
 * files by extension (as TIFileFilter.getExtension gives it, so case counts); acceptFile checks a
 * chosen file against the selected filter, or against the custom filter when All Files is
 * selected. The show methods return the JFileChooser options (APPROVE_OPTION, CANCEL_OPTION,
 * ERROR_OPTION).
 */
public class TIFileChooser extends JFileChooser
{
   private static final long serialVersionUID = 1L;

   /** The calculator file types the emulator takes by file transfer. */
   private static final List<String> CALC_EXTENSIONS = Arrays.asList("8xp", "8xl", "8xn", "8xs", "8xk",
         "8xv", "8xg", "8xm", "8xy", "8xi", "84k");
   private static final String STATE_EXTENSION = "84state";
   /** Resource keys of the descriptions of addEmulatorAllFilters. */
   private static final String EMULATOR_FILES_DESC = "EmulatorFileType.Description";
   private static final String CALC_FILES_DESC = "CalcFileType.Description";
   /** Characters a file name may not hold on common file systems. */
   private static final String BAD_NAME_CHARS = "[\\\\/:*?\"<>|\\p{Cntrl}]";

   /** The filter acceptFile uses while All Files is selected. */
   private FileFilter m_customFilter = null;

   /**
    * @param startPath a folder, or a file whose folder to start in; may be null
    * @param dialogType OPEN_DIALOG or SAVE_DIALOG
    * @param isMac whether running on macOS (the chooser looks the same everywhere)
    * @param owner the frame the dialogs belong to
    */
   public TIFileChooser(String startPath, int dialogType, boolean isMac, JFrame owner)
   {
      setDialogType(dialogType);
      if (null != startPath)
      {
         File f = new File(startPath);
         setCurrentDirectory(f.isDirectory() ? f : f.getAbsoluteFile().getParentFile());
      }
   }

   /**
    * Replaces the filters by one for a single extension, selected, which acceptFile falls back on.
    *
    * @param extension the extension without the dot
    * @param description a key of the application bundle, or the text itself
    */
   public void setCustomFilter(boolean keepFilters, String extension, String description, boolean select)
   {
      resetChoosableFileFilters();
      m_customFilter = new ExtensionFilter(description, Arrays.asList(extension));
      addChoosableFileFilter(m_customFilter);
      setFileFilter(m_customFilter);
   }

   /**
    * Adds the filters of the files the emulator can load: every such file (selected), state files
    * and calculator files.
    */
   public void addEmulatorAllFilters()
   {
      List<String> all = new java.util.ArrayList<String>(CALC_EXTENSIONS);
      all.add(0, STATE_EXTENSION);
      m_customFilter = new ExtensionFilter(EMULATOR_FILES_DESC, all);
      addChoosableFileFilter(m_customFilter);
      addChoosableFileFilter(new ExtensionFilter(TIFileFilter.TI84P_STATE_DESC, Arrays.asList(STATE_EXTENSION)));
      addChoosableFileFilter(new ExtensionFilter(CALC_FILES_DESC, CALC_EXTENSIONS));
      setFileFilter(m_customFilter);
   }

   /**
    * True when f is a file (not a folder) the selected filter takes; with All Files selected, the
    * custom filter decides if there is one.
    */
   public boolean acceptFile(File f)
   {
      FileFilter filter = getFileFilter();
      if ((null == filter) || (filter == getAcceptAllFileFilter()))
      {
         filter = m_customFilter;
      }
      return (null != f) && !f.isDirectory() && ((null == filter) || filter.accept(f));
   }

   /**
    * f itself if its extension already is the given one (in any case), else f with "." and the
    * extension appended.
    */
   public File fixFileExtension(File f, String extension)
   {
      if ((null == f) || extension.equalsIgnoreCase(TIFileFilter.getExtension(f)))
      {
         return f;
      }
      return new File(f.getPath() + "." + extension);
   }

   /**
    * f with each character of its name that file systems refuse replaced by "_".
    */
   public File fixFileNameSymbols(File f)
   {
      String name = f.getName().replaceAll(BAD_NAME_CHARS, "_");
      return new File(f.getParentFile(), name);
   }

   /**
    * Shows the chooser with no accessory panel.
    */
   public void setAccessory()
   {
      setAccessory(null);
   }

   public int showDialog(JFrame owner)
   {
      return showDialog(owner, null);
   }

   /**
    * Shows the chooser with all its filters offered in the file type list.
    */
   public int showManyFiltersDialog(JFrame owner)
   {
      return showDialog(owner, null);
   }

   /**
    * Shows the chooser for choosing a folder.
    */
   public int showDirDialog(Component owner)
   {
      setFileSelectionMode(DIRECTORIES_ONLY);
      return showDialog(owner, null);
   }

   /** Takes folders and the files with one of its extensions. */
   private static class ExtensionFilter extends FileFilter
   {
      private final String       m_description;
      private final List<String> m_extensions;

      ExtensionFilter(String description, List<String> extensions)
      {
         m_description = ResourceManagement.getResources().getString(description, description);
         m_extensions = extensions;
      }

      public boolean accept(File f)
      {
         return f.isDirectory() || m_extensions.contains(TIFileFilter.getExtension(f));
      }

      public String getDescription()
      {
         return m_description;
      }
   }
}
