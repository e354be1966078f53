package velrifen;

import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the stand-ins of stubs/ as processes, waits for the program's windows and closes its
 * message boxes.
 */
class TestSupport
{
  static List<Process> processes = new ArrayList<>();

  /** Starts java stubs/... with args; gives the lines it prints once it has said it is ready. */
  static List<String> StartStub(String... args) throws Exception
  {
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    processes.add(p);
    List<String> lines = Collections.synchronizedList(new ArrayList<>());
    Thread reader = new Thread(() -> {
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())))
      {
        for (String l = r.readLine(); l != null; l = r.readLine()) lines.add(l);
      }
      catch (Exception e) { }
    });
    reader.setDaemon(true);
    reader.start();
    WaitFor(() -> {
      synchronized (lines)
      {
        return lines.stream().anyMatch(l -> l.contains("ready"));
      }
    });
    return lines;
  }

  static void StopStubs() throws Exception
  {
    for (Process p : processes) p.destroyForcibly().waitFor();
    processes.clear();
  }

  static void WaitFor(BooleanSupplier condition) throws Exception
  {
    long lEnd = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > lEnd) fail("timed out");
      Thread.sleep(50);
    }
  }

  /** A showing window of class c, or null. */
  static <T extends Window> T ShowingNow(Class<T> c)
  {
    for (Window w : Window.getWindows())
      if (c.isInstance(w) && w.isShowing()) return c.cast(w);
    return null;
  }

  static <T extends Window> T Showing(Class<T> c) throws Exception
  {
    WaitFor(() -> ShowingNow(c) != null);
    return ShowingNow(c);
  }

  /** Waits for a message box, presses its first button and gives its message. */
  static String CloseMessage() throws Exception
  {
    JOptionPane[] found = new JOptionPane[1];
    WaitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
          found[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
      return found[0] != null;
    });
    SwingUtilities.invokeAndWait(() -> found[0].setValue(JOptionPane.OK_OPTION));
    return found[0].getMessage().toString();
  }

  /** Lets the event queue run all that is queued on it. */
  static void Settle() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> { });
  }

  static void DisposeWindows()
  {
    for (Window w : Window.getWindows()) w.dispose();
  }
}
