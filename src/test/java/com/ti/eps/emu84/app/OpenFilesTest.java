package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs in a JVM of its own (see the surefire configuration): the program starts with a script and a state named
 * on its command line, and later opens a path sent to its port.
 */
public class OpenFilesTest
{
   @ClassRule
   public static TemporaryFolder tmp = new TemporaryFolder();

   /** A state file whose calculator shows the keys typed. */
   private static TIEmulator84 state(File f, TIEmulator84Key... keys) throws Exception
   {
      TIEmulator84 emu = new TIEmulator84();
      for (TIEmulator84Key k : keys)
      {
         emu.PressKey(k, false);
      }
      emu.SaveCalculatorState(f);
      return emu;
   }

   @Test
   public void bothFilesOnTheCommandLineOpenThenAPathSentToThePort() throws Exception
   {
      File script = tmp.newFile("start.84script");
      Files.write(script.toPath(), "<emulatorScript version=\"1.0\"><home/></emulatorScript>".getBytes());
      File state = tmp.newFile("start.84state");
      TIEmulator84 started = state(state, TIEmulator84Key.ON, TIEmulator84Key.SEVEN);
      // the script's name hex-encoded, as the start command may hand it on
      StringBuilder hex = new StringBuilder();
      for (char c : script.getPath().toCharArray())
      {
         hex.append(String.format("%04x", (int) c));
      }
      ApplicationMainForm form = form(hex.toString(), state.getPath());
      until("the state named at start is loaded", () -> same(started.getScreen(), form.getEmuPane().GetScreen()));
      until("the script named at start has its tab", () -> form.getTabbedPane().indexOfTab("start") >= 0);

      File sent = tmp.newFile("sent.84state");
      TIEmulator84 later = state(sent, TIEmulator84Key.ON, TIEmulator84Key.EIGHT);
      CompletableFuture<String> asked = answer(null, text("Prompt.No"));
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 6152); OutputStream out = s.getOutputStream())
      {
         out.write((sent.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
      }
      assertEquals(text("Prompt.SaveEmuState"), asked.get(10, TimeUnit.SECONDS));
      until("the sent state is loaded", () -> same(later.getScreen(), form.getEmuPane().GetScreen()));
   }
}
