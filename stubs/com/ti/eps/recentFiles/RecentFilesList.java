/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.eps.recentFiles.RecentFilesList.
 */
package com.ti.eps.recentFiles;

import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The most recently used files, most recent first, without duplicates and at most MAX_FILES of
 * them. The list is kept in the file recent.properties of the folder given to the constructor,
 * written at each change. It may be changed from any thread; the listeners are told on the event
 * dispatch thread.
 */
public class RecentFilesList
{
   private static final Logger LOG        = Logger.getInstance(RecentFilesList.class);

   public static final int     MAX_FILES  = 8;
   private static final String STORE_NAME = "recent.properties";
   private static final String KEY_PREFIX = "recent.";
   /** The longest file name shown in a menu. */
   private static final int    MAX_SHOWN  = 50;

   private final File                      m_store;
   private final List<RecentFile>          m_files     = new ArrayList<RecentFile>();
   private final List<RecentFilesListener> m_listeners = new CopyOnWriteArrayList<RecentFilesListener>();

   /**
    * @param folder the folder holding recent.properties; the list read from it, if any, is the
    *           starting list
    */
   public RecentFilesList(File folder)
   {
      m_store = new File(folder, STORE_NAME);
      load();
   }

   public void addRecentFilesListener(RecentFilesListener l)
   {
      m_listeners.add(l);
   }

   /**
    * Puts the file first, removing an earlier entry for it and the entries past MAX_FILES.
    */
   public void addItem(File f)
   {
      synchronized (this)
      {
         File file = f.getAbsoluteFile();
         remove(file);
         m_files.add(0, new RecentFile(file));
         while (m_files.size() > MAX_FILES)
         {
            m_files.remove(m_files.size() - 1);
         }
         save();
      }
      fireChanged();
   }

   public void removeItem(File f)
   {
      synchronized (this)
      {
         remove(f.getAbsoluteFile());
         save();
      }
      fireChanged();
   }

   public synchronized boolean isEmpty()
   {
      return m_files.isEmpty();
   }

   /**
    * The entry at index, 0 being the most recent; throws IndexOutOfBoundsException past the end.
    */
   public synchronized RecentFile get(int index)
   {
      return m_files.get(index);
   }

   /**
    * Iterates over a copy of the entries, most recent first.
    */
   public synchronized Iterator<RecentFile> iterator()
   {
      return new ArrayList<RecentFile>(m_files).iterator();
   }

   private void remove(File file)
   {
      for (Iterator<RecentFile> it = m_files.iterator(); it.hasNext();)
      {
         if (it.next().getFile().equals(file))
         {
            it.remove();
         }
      }
   }

   private void fireChanged()
   {
      Runnable r = () -> {
         RecentFilesChangeEvent e = new RecentFilesChangeEvent(this);
         for (RecentFilesListener l : m_listeners)
         {
            l.recentFilesChanged(e);
         }
      };
      if (SwingUtilities.isEventDispatchThread())
      {
         r.run();
      }
      else
      {
         SwingUtilities.invokeLater(r);
      }
   }

   private void load()
   {
      if (!m_store.isFile())
      {
         return;
      }
      Properties props = new Properties();
      try (InputStream in = new FileInputStream(m_store))
      {
         props.load(in);
      }
      catch (IOException ex)
      {
         LOG.warning("Cannot read the recent files list " + m_store, ex);
         return;
      }
      for (int i = 0; i < MAX_FILES; i++)
      {
         String path = props.getProperty(KEY_PREFIX + i);
         if (null != path)
         {
            m_files.add(new RecentFile(new File(path)));
         }
      }
   }

   private void save()
   {
      Properties props = new Properties();
      for (int i = 0; i < m_files.size(); i++)
      {
         props.setProperty(KEY_PREFIX + i, m_files.get(i).getFile().getPath());
      }
      try (OutputStream out = new FileOutputStream(m_store))
      {
         props.store(out, "Recent files, most recent first");
      }
      catch (IOException ex)
      {
         LOG.warning("Cannot write the recent files list " + m_store, ex);
      }
   }

   /**
    * One entry of the list.
    */
   public static class RecentFile
   {
      private final File m_file;

      public RecentFile(File file)
      {
         m_file = file;
      }

      public File getFile()
      {
         return m_file;
      }

      /**
       * The file name, shortened for a menu.
       */
      public String getTruncName()
      {
         return Filename.truncate(m_file.getName(), MAX_SHOWN);
      }

      /**
       * The full path.
       */
      public String getLongName()
      {
         return m_file.getPath();
      }
   }
}
