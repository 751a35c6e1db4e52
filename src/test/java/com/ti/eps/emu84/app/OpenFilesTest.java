package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.FileJobsSupport.answer;
import static com.ti.eps.emu84.app.FileJobsSupport.same;
import static com.ti.eps.emu84.app.FileJobsSupport.text;
import static com.ti.eps.emu84.app.FileJobsSupport.until;
import static org.junit.Assume.assumeTrue;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.skins.FileQueue;
import com.ti.util.OpenFileSocketListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenFilesTest
{
   private static final int PORT = 6152;

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @BeforeClass
   public static void startCommand() throws Exception
   {
      // as the start command and main do
      System.setProperty("encodedFilenames", "true");
      if (ApplicationMainForm.getFileQueue() == null)
      {
         Field queue = ApplicationMainForm.class.getDeclaredField("m_FileQueue");
         queue.setAccessible(true);
         queue.set(null, new FileQueue());
      }
   }

   /** Saves the state to f, then changes the screen; returns the saved screen. */
   private BufferedImage saveThenPress(ApplicationMainForm form, File f) throws Exception
   {
      form.getEmuPane().getEmulator().SaveCalculatorState(f);
      BufferedImage saved = form.getEmuPane().GetScreen();
      form.getEmuPane().pushKeyDown(TIEmulator84Key.DECIMAL);
      form.getEmuPane().releaseKey(TIEmulator84Key.DECIMAL);
      return saved;
   }

   @Test
   public void aPathFromTheCommandLineOpensHexEncoded() throws Exception
   {
      ApplicationMainForm form = AppTestSupport.form();
      File f = tmp.newFile("start.84state");
      BufferedImage saved = saveThenPress(form, f);
      StringBuilder hex = new StringBuilder();
      for (char c : f.getPath().toCharArray())
      {
         hex.append(String.format("%04x", (int) c));
      }
      ApplicationMainForm.fillFileQueue(new String[] { hex.toString() });
      ApplicationMainForm.openFiles(false);
      until("the state given at start is loaded", () -> same(saved, form.getEmuPane().GetScreen()));
   }

   @Test
   public void aPathSentToThePortOpensAfterTheSavePrompt() throws Exception
   {
      try (ServerSocket probe = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress()))
      {
         // free: the listener below takes it
      }
      catch (Exception busy)
      {
         assumeTrue("port " + PORT + " is held by another program", false);
      }
      ApplicationMainForm form = AppTestSupport.form();
      OpenFileSocketListener listener = new OpenFileSocketListener(PORT);
      listener.addListener(form);
      listener.start();

      File f = tmp.newFile("sent.84state");
      BufferedImage saved = saveThenPress(form, f);
      AtomicReference<String> asked = answer(text("Prompt.No"));
      until("listening", () -> {
         try (Socket s = new Socket(InetAddress.getLoopbackAddress(), PORT); OutputStream out = s.getOutputStream())
         {
            out.write((f.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
            return true;
         }
         catch (Exception e)
         {
            return false;
         }
      });
      until("the save prompt came first", () -> asked.get() != null);
      until("the sent state is loaded", () -> same(saved, form.getEmuPane().GetScreen()));
   }
}
