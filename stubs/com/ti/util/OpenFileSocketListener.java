/*
 * Working replacement, written from its callers, for the outside library class
 * com.ti.util.OpenFileSocketListener.
 */
package com.ti.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on a port of the loopback address 127.0.0.1 for open requests: each connection sends
 * one file path per line, and every listener is told of each path. If the port cannot be bound
 * (another instance holds it) the failure is logged and the thread ends; nothing is thrown.
 */
public class OpenFileSocketListener extends Thread
{
   private static final Logger LOG = Logger.getInstance(OpenFileSocketListener.class);

   private final int m_port;
   private final List<OpenFileListener> m_listeners = new CopyOnWriteArrayList<OpenFileListener>();

   public OpenFileSocketListener(int port)
   {
      super("OpenFileSocketListener-" + port);
      m_port = port;
      setDaemon(true);
   }

   public void addListener(OpenFileListener listener)
   {
      m_listeners.add(listener);
   }

   public void run()
   {
      ServerSocket server;
      try
      {
         server = new ServerSocket(m_port, 50, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
      }
      catch (IOException ex)
      {
         LOG.warning("Cannot listen for open requests on port " + m_port, ex);
         return;
      }
      while (true)
      {
         try (Socket socket = server.accept();
               BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                     StandardCharsets.UTF_8)))
         {
            String line;
            while (null != (line = in.readLine()))
            {
               String path = line.trim();
               if (!path.isEmpty())
               {
                  for (OpenFileListener l : m_listeners)
                  {
                     l.openRequested(path);
                  }
               }
            }
         }
         catch (Exception ex)
         {
            LOG.warning("Issue reading an open request.", ex);
         }
      }
   }
}
