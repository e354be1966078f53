package velrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velrifen.TestSupport.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Add Server, Register, Search, the in-band scan and the controller commands against two
 * controller stand-ins (this machine's own address with 2 cards, and 127.0.0.2) and the
 * registration server stand-in, reached as the HTTP proxy.
 */
public class HostJobsTest
{
  static List<String> alpha, beta;
  static File fRecord = new File("target/registrations-test.txt");
  frmMain frame;

  @BeforeClass
  public static void startStandIns() throws Exception
  {
    alpha = StartStub("stubs/ControllerStandIn.java", "SN0001", "Alpha", "pass1234", "RS-8", "2", "5", "3", "1",
                      PageDataDB.sLocalHostIP);
    beta = StartStub("stubs/ControllerStandIn.java", "SN0002", "Beta", "secret", "MX-16", "4", "6", "5", "0", "127.0.0.2");
    fRecord.delete();
    StartStub("stubs/RegistrationStandIn.java", "8080", fRecord.getPath());
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "8080");
    AppMain.StartCheck();
  }

  @AfterClass
  public static void stopStandIns() throws Exception
  {
    StopStubs();
  }

  @Before
  public void setUp()
  {
    frame = new frmMain();
    PageDataDB.iHostCount = 0;
    PageDataDB.sSN = "";
    PageDataDB.GuiSrvIpAddr = "";
  }

  @After
  public void tearDown()
  {
    DisposeWindows();
  }

  /** The lines a stand-in printed after its first n, once there are at least k of them. */
  static List<String> Since(List<String> lines, int n, int k) throws Exception
  {
    // Returns every line after the first n, which may be more than k, so tests asserting an exact
    // count catch extra commands already printed; the copy is taken holding the list's monitor.
    WaitFor(() -> lines.size() >= n + k);
    synchronized (lines)
    {
      return new ArrayList<>(lines.subList(n, lines.size()));
    }
  }

  dlgServer2 AddServer(String sName, String sIP, String sSN, String sPwd) throws Exception
  {
    // invokeLater because the dialog is modal: invokeAndWait would not return until it closed.
    SwingUtilities.invokeLater(frame.jmiAddServer::doClick);
    dlgServer2 dlg = Showing(dlgServer2.class);
    SwingUtilities.invokeAndWait(() -> {
      dlg.jtTargetName.setText(sName);
      dlg.jtTargetIP.setText(sIP);
      dlg.jtSN.setText(sSN);
      dlg.jtPassword.setText(sPwd);
    });
    SwingUtilities.invokeLater(dlg.jbAdd::doClick);
    return dlg;
  }

  @Test
  public void addServerWithTheRightPasswordMakesItCurrent() throws Exception
  {
    int n = beta.size();
    dlgServer2 dlg = AddServer("Beta", "127.0.0.2", "SN0002", "secret");
    WaitFor(() -> !dlg.isShowing());
    JTable list = PageDataDB.jtMainHostList;
    assertEquals("  O", list.getValueAt(0, 0));
    assertEquals("Beta", list.getValueAt(0, 1));
    assertEquals("127.0.0.2", list.getValueAt(0, 2));
    assertEquals("SN0002", list.getValueAt(0, 3));
    assertEquals("Connected", list.getValueAt(0, 4));
    assertEquals("SN0002", PageDataDB.sSN);
    assertEquals("127.0.0.2", PageDataDB.GuiSrvIpAddr);
    assertTrue(frame.jlStatus.getText().contains("127.0.0.2"));
    // The check typed in, then the stored-password check put ahead of the SNMP switch
    List<String> seen = Since(beta, n, 3);
    assertEquals(3, seen.size());
    assertTrue(seen.get(0).contains("type=1 cmd=0x1d sn=SN0002 registered=false status=80"));
    assertTrue(seen.get(1).contains("type=1 cmd=0x1d sn=SN0002 registered=false status=80"));
    assertTrue(seen.get(2).contains("type=2 cmd=0x11 card=-1 eventReport=true status=80"));
  }

  @Test
  public void addServerRefusesWrongPasswordEmptyFieldAndFullList() throws Exception
  {
    int n = beta.size();
    dlgServer2 dlg = AddServer("Beta", "127.0.0.2", "SN0002", "wrong");
    List<String> seen = Since(beta, n, 1);
    WaitFor(() -> ShowingNow(dlgProgressCheck.class) == null);
    Settle();
    // Status 34 answers the wrong password: no row is filled and the dialog stays open for another
    // try.
    assertTrue(seen.get(0).contains("cmd=0x1d sn=SN0002 registered=false status=34"));
    assertEquals("", PageDataDB.jtMainHostList.getValueAt(0, 3));
    assertTrue(dlg.isShowing());
    DisposeWindows();

    // A serial past the field's 16 characters is refused, leaving the field empty
    AddServer("Beta", "127.0.0.2", "SN0002-TOO-LONG-1", "secret");
    assertEquals("Data error.", CloseMessage());
    // Only the wrong-password command reached beta; the overlong serial is refused before anything
    // is sent.
    assertEquals(n + 1, beta.size());
    DisposeWindows();

    // With every Serial No. cell taken no row is free, so Add must show the full-list text and
    // leave the current host empty.
    for (int i = 0; i < PageDataDB.iMaxHosts; i++) PageDataDB.jtMainHostList.setValueAt("X" + i, i, 3);
    dlgServer2 dlgFull = AddServer("Beta", "127.0.0.2", "SN0002", "secret");
    assertEquals("The host list is full.", CloseMessage());
    WaitFor(() -> !dlgFull.isShowing());
    assertEquals("", PageDataDB.sSN);
  }

  @Test
  public void issueCmdFramesBothTypesAndStopsAtTheFirstFailure() throws Exception
  {
    int n = alpha.size();
    CmdQueue queue = new CmdQueue();
    // Row 0 carries command byte 0x1d, a length byte of 8 and alpha's 8-byte password from offset
    // 5; rows 1 and 2 are type 2 commands.
    byte[] pwd = (byte[]) queue.dmQueue.getValueAt(queue.NewCommand(PageDataDB.sLocalHostIP, "SN0001", 1, 1, 1), 5);
    pwd[3] = 0x1d;
    pwd[4] = 8;
    System.arraycopy("pass1234".getBytes(), 0, pwd, 5, 8);
    byte[] scan = (byte[]) queue.dmQueue.getValueAt(queue.NewCommand(PageDataDB.sLocalHostIP, "SN0001", 1, 1, 2), 5);
    scan[2] = 0x12;
    scan[3] = 1;
    scan[4] = 9;
    ((byte[]) queue.dmQueue.getValueAt(queue.NewCommand(PageDataDB.sLocalHostIP, "SN0001", 1, 1, 2), 5))[2] = 0x11;
    // IssueCmd returns 1 although row 1 failed with 0x23; it stops there, so row 2 keeps the
    // unsent 0xff and alpha prints only 2 lines. RunTask in dlgProgressCheck therefore checks
    // every row for 80 besides this result.
    assertEquals(1, new issueCmdAgent2().IssueCmd(PageDataDB.sLocalHostIP, "SN0001", queue));
    assertEquals(80, queue.dmQueue.getValueAt(0, 3));
    assertEquals(0x23, queue.dmQueue.getValueAt(1, 3));
    assertEquals(0xff, queue.dmQueue.getValueAt(2, 3));
    assertEquals(2, Since(alpha, n, 2).size());

    CmdQueue nobody = new CmdQueue();
    nobody.NewCommand("127.0.0.3", "SN0003", 1, 1, 2);
    assertEquals(0, new issueCmdAgent2().IssueCmd("127.0.0.3", "SN0003", nobody));
    assertEquals(0xfe, nobody.dmQueue.getValueAt(0, 3));
  }

  @Test
  public void inBandScanStopsAtTheFirstMissingCard() throws Exception
  {
    int n = alpha.size();
    new srvFinderThread().IssueInBandScan();
    List<String> seen = Since(alpha, n, 3);
    assertEquals(3, seen.size());
    // With 2 cards, alpha answers cards 0 and 1 with 80 and card 2 with 35, and no further card is
    // asked.
    assertTrue(seen.get(0).contains("card=0 eventReport=false status=80"));
    assertTrue(seen.get(1).contains("card=1 eventReport=false status=80"));
    assertTrue(seen.get(2).contains("card=2 eventReport=false status=35"));
  }

  static void SendAnswer(String sAnswer) throws Exception
  {
    try (MulticastSocket s = new MulticastSocket())
    {
      byte[] b = sAnswer.getBytes();
      s.send(new DatagramPacket(b, b.length, InetAddress.getByName("228.10.1.255"), 8925));
    }
  }

  @Test
  public void searchListsEachHostOnce() throws Exception
  {
    PageDataDB.jtMainHostList.setValueAt("SN0009", 0, 3);
    SwingUtilities.invokeLater(frame.jmiSearch::doClick);
    WaitFor(() -> PageDataDB.iHostCount == 2);
    // One answer repeats a serial already in the main host list, one repeats SN0002 under another
    // name, one is cut short; the count must stay 2 and Beta's row keep its first values.
    SendAnswer("@1SN0009@2Gamma/127.0.0.9@31@40@5G-1@61.0@70GuiSrvEnd");
    SendAnswer("@1SN0002@2Other/127.0.0.2@36@45@5MX-16@61.0.0@70GuiSrvEnd");
    SendAnswer("@1SN7@2Bad/GuiSrvEnd");
    WaitFor(() -> !PageDataDB.bFinderThreadRun);
    assertEquals(2, PageDataDB.iHostCount);
    JTable list = PageDataDB.jtAvaHostList;
    int a = list.getValueAt(0, 2).equals("SN0001") ? 0 : 1, b = 1 - a;
    assertEquals(List.of("Alpha", "Local", "SN0001", "1.0.0", "RS-8", 16),
                 List.of(list.getValueAt(a, 0), list.getValueAt(a, 1), list.getValueAt(a, 2),
                         list.getValueAt(a, 3), list.getValueAt(a, 4), list.getValueAt(a, 5)));
    assertEquals(List.of("Beta", "127.0.0.2", "SN0002", 24), List.of(list.getValueAt(b, 0), list.getValueAt(b, 1),
                 list.getValueAt(b, 2), list.getValueAt(b, 5)));
    assertEquals(5, PageDataDB.iBP_ID[a]);
    assertEquals(1, PageDataDB.iarIsHeatSink[a]);
    assertEquals(6, PageDataDB.iBP_ID[b]);
    assertEquals("", list.getValueAt(2, 2));
    assertEquals("MX-16", PageDataDB.GetModelName("SN0002"));
  }

  @Test
  public void registerRecordsTheCurrentHostAndMarksIt() throws Exception
  {
    PageDataDB.jtAvaHostList.setValueAt("SN0001", 0, 2);
    PageDataDB.jtAvaHostList.setValueAt("RS-8", 0, 4);
    // Selecting row 0 makes it the current host through frmMain's selection handler; the available
    // list supplies the model RS-8.
    PageDataDB.jtMainHostList.setValueAt(PageDataDB.sLocalHostIP, 0, PageDataDB.iHostList_IP);
    PageDataDB.jtMainHostList.setValueAt("SN0001", 0, PageDataDB.iHostList_SN);
    SwingUtilities.invokeAndWait(() -> PageDataDB.jtMainHostList.setRowSelectionInterval(0, 0));
    int n = alpha.size();
    SwingUtilities.invokeLater(frame.jmiRegister::doClick);
    dlgRegister dlg = Showing(dlgRegister.class);
    // Model and SN are filled by the componentShown event, just after the form shows
    WaitFor(() -> dlg.jtSN.getText().equals("SN0001"));
    assertEquals("RS-8", dlg.jtModel.getText());
    SwingUtilities.invokeAndWait(() -> {
      dlg.jtName.setText("Nobody");
      dlg.jtCity.setText("Nowhere");
      // Clear empties the typed fields but keeps the serial taken from the current host.
      dlg.jbClear.doClick();
    });
    assertEquals("", dlg.jtName.getText() + dlg.jtCity.getText());
    assertEquals("SN0001", dlg.jtSN.getText());
    SwingUtilities.invokeAndWait(() -> {
      dlg.jtName.setText("Zo\u00eb Lee");
      dlg.jtCompany.setText("Smith & Sons #2");
      dlg.jtCity.setText("New York");
    });
    SwingUtilities.invokeLater(dlg.jbOK::doClick);
    assertEquals("Register succeed.", CloseMessage());
    WaitFor(() -> !dlg.isShowing());
    String sRecord = new String(Files.readAllBytes(fRecord.toPath()));
    // The record shows UTF-8 percent escapes with + for spaces: ë becomes %C3%AB, & becomes %26, #
    // becomes %23.
    assertTrue(sRecord, sRecord.contains("ProductName=RS-8&SerialNumber=SN0001&CustomerName=Zo%C3%AB+Lee"
                                         + "&CompanyName=Smith+%26+Sons+%232&"));
    assertTrue(sRecord.contains("&City=New+York&"));
    assertTrue(Since(alpha, n, 1).get(0).contains("type=1 cmd=0xcd sn=SN0001 registered=true status=80"));
  }

  @Test
  public void registerWithoutCurrentHostFails() throws Exception
  {
    SwingUtilities.invokeLater(frame.jmiRegister::doClick);
    dlgRegister dlg = Showing(dlgRegister.class);
    SwingUtilities.invokeLater(dlg.jbOK::doClick);
    String sMessage = CloseMessage();
    // With no current host the serial is empty and the server answers 400; the message shows it
    // and the form stays open until Cancel.
    assertTrue(sMessage, sMessage.startsWith("Register failed : ") && sMessage.contains("400"));
    Settle();
    assertTrue(dlg.isShowing());
    SwingUtilities.invokeAndWait(dlg.jbCancel::doClick);
    assertFalse(dlg.isShowing());
  }
}
