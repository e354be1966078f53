/*
 * Checks the program's two ways of starting, the About box and Integer2's lenient parsing, all
 * against the shared static state in PageDataDB. Windows a test opens are disposed in tearDown so
 * the next test does not find them.
 */
package velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static velrifen.TestSupport.*;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The two starts, the About box and Integer2's rules. */
public class AppMainTest
{
  @After
  public void tearDown()
  {
    DisposeWindows();
  }

  @Test
  public void mainOpensTheTitledFrameAfterTheLinuxSettings() throws Exception
  {
    // Starting replaces PageDataDB.fmMain, so the old value tells when main has built and shown
    // its own frame; java.version is put back in finally so later tests see the real value.
    frmMain before = PageDataDB.fmMain;
    // Newer releases report a short version such as "21"
    String sVersion = System.getProperty("java.version");
    System.setProperty("java.version", "21");
    try {
      AppMain.main(new String[0]);
      WaitFor(() -> PageDataDB.fmMain != before && PageDataDB.fmMain.isShowing());
    }
    finally {
      System.setProperty("java.version", sVersion);
    }
    frmMain frame = PageDataDB.fmMain;
    assertEquals(PageDataDB.sTitle + PageDataDB.sVer, frame.getTitle());
    assertEquals(new Point(250, 0), frame.getLocation());
    assertEquals(2, frame.getJMenuBar().getMenuCount());
    assertEquals(System.getProperty("os.name"), PageDataDB.sOS);
    assertEquals("Serif", PageDataDB.sFontType);
    assertEquals("true", System.getProperty("java.net.preferIPv4Stack"));
  }

  @Test
  public void appletStartShowsTheFrameAndReadsParameters() throws Exception
  {
    AppMain applet = new AppMain();
    applet.init();
    applet.start();
    frmMain frame = PageDataDB.fmMain;
    assertTrue(frame.isShowing());
    assertEquals(PageDataDB.sTitle + PageDataDB.sVer, frame.getTitle());
    assertEquals(new Point(250, 0), frame.getLocation());
    System.setProperty("velrifen.test.key", "set");
    // getParameter falls back to system properties here: a set key gives its value, an absent one
    // the given default.
    assertEquals("set", applet.getParameter("velrifen.test.key", "default"));
    assertEquals("default", applet.getParameter("velrifen.test.absent", "default"));
  }

  @Test
  public void aboutShowsTheYanoLines() throws Exception
  {
    AppMain.StartCheck();
    frmMain frame = new frmMain();
    SwingUtilities.invokeAndWait(frame.jmiAbout::doClick);
    dlgAboutBox about = Showing(dlgAboutBox.class);
    assertEquals("About " + PageDataDB.sTitle, about.getTitle());
    assertEquals("About " + PageDataDB.sTitle, about.jlTitle.getText());
    assertEquals(PageDataDB.sVer, about.jlVer.getText());
    assertSame(PageDataDB.imgYanoAbout, about.jlAboutIcon.getIcon());
    assertEquals("produced by Dunmore Works .Co.,Ltd", about.jlCp1.getText());
    assertEquals("Copyright(c) 2007-2009 Fernwick,Inc.", about.jlCp2.getText());
  }

  @Test
  public void integer2IsLenient()
  {
    // Base 10 trims spaces but refuses signs, so " 42 " gives 42 while "-5", "+5" and a blank all
    // give 0. In base 16 a minus is kept: "-1a" gives -(16 + 10) = -26, and "xyz" gives 0.
    assertEquals(42, Integer2.parseInt(" 42 "));
    assertEquals(0, Integer2.parseInt("-5"));
    assertEquals(0, Integer2.parseInt("+5"));
    assertEquals(0, Integer2.parseInt("  "));
    assertEquals(255, Integer2.parseInt(" ff ", 16));
    assertEquals(-26, Integer2.parseInt("-1a", 16));
    assertEquals(0, Integer2.parseInt("xyz", 16));
  }
}
