/*
 * Holds file names in a LinkedList and locks on the queue instance for every access, so one thread
 * can push names while another checks isEmpty and takes them off. Callers read the head with pop,
 * which removes it, or with getFirst, which leaves it in place; addFirst lets a name go ahead of
 * earlier pushes.
 */
package com.ti.eps.emu84.app.skins;

import com.ti.util.Logger;

import java.util.LinkedList;

/**
 * The file names waiting to be opened, in order: push adds at the end, addFirst at the front. Null
 * or empty names are ignored.
 */
public class FileQueue {

    private LinkedList<String> m_fileQueue = new LinkedList<String>();
    private static final Logger LOG = Logger.getInstance(FileQueue.class);
    
    public FileQueue()
    {
    }
    
    public boolean isEmpty()
    {
        boolean returnVal = true;
        
        synchronized(this)
        {
            returnVal = m_fileQueue.isEmpty();
        }
        
        return returnVal;
    }
    
    
    
    /**
     * On an empty queue poll replaces the initial empty string, so this returns null and the log
     * line shows null.
     */
    public String pop()
    {
        String returnVal = "";
        
        synchronized(this)
        {
            returnVal = m_fileQueue.poll();
            
        }
        
        LOG.debug("MAGO - FILEQUEUE - pop - after " + returnVal );
        
        return returnVal;
    }
    
    /**
     * Unlike pop, this throws NoSuchElementException from LinkedList.getFirst when the queue is
     * empty.
     */
    public String getFirst()
    {
        String returnVal = "";
        
        synchronized(this)
        {
            returnVal = m_fileQueue.getFirst();
            
        }
        
        LOG.debug("MAGO - FILEQUEUE - getFirst - after " + returnVal );
        
        return returnVal;
    }

    public void push(String newFile)
    {
        
        synchronized(this)
        {
            if (null != newFile && !newFile.equals(""))
            {
                m_fileQueue.addLast(newFile);
            }

            LOG.debug("MAGO - FILEQUEUE - push - after " + newFile );
            LOG.debug("MAGO - FILEQUEUE - push - after list" + m_fileQueue.toString() );
        }
    }

    public void addFirst(String newFile)
    {
        synchronized(this)
        {
            if (null != newFile && !newFile.equals(""))
            {
                m_fileQueue.addFirst(newFile);
            }
            
            LOG.debug("MAGO - FILEQUEUE - addFirst - after " + newFile );
            LOG.debug("MAGO - FILEQUEUE - addFirst - after list" + m_fileQueue.toString() );
            
        }
    }

    @Override
    public synchronized String toString () {
        return m_fileQueue.toString();
    }
}
