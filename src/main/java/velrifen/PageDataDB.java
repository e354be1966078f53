package velrifen;

import java.awt.Point;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Shared state of the program. Everything is static; the instance AppMain makes only loads the
 * class. The host lists are the tables of the main window, set when frmMain is built. The per-host
 * arrays have iMaxHosts + 1 entries: the last one is the spare slot SNToNo gives when the list is
 * full.
 */
public class PageDataDB
{
  public static String sTitle = "Storage Manager ";
  public static String sVer = "Ver 1.0.0";
  public static String sOS = "";
  public static String sFontType = "Dialog";
  public static int iLangsType = 1;
  public static int ButHeight = 25;

  public static ImageIcon imgRAIDSYSAbout = LoadImage("about_raidsys.png");
  public static ImageIcon imgUITAbout = LoadImage("about_uit.png");
  public static ImageIcon imgCalDigitAbout = LoadImage("about_caldigit.png");
  public static ImageIcon imgYanoAbout = LoadImage("about_yano.png");
  public static ImageIcon imgAccusysAbout = LoadImage("about_accusys.png");
  public static ImageIcon imgGreen = LoadImage("green.png");

  // The current host
  public static String GuiSrvIpAddr = "";
  public static String sSN = "";

  // What dlgProgressCheck.RunTask does with its queue
  public static int iManualCheckType = 1;
  public static int iSNMPSwitch = 2;
  public static int iScanCardType = 3;

  // Location of the main window; dialogs open at +50,+50 from it
  public static int iLocX = 0;
  public static int iLocY = 0;

  public static int iMaxHosts = 16;
  public static int iHostList_Net = 0;
  public static int iHostList_Host = 1;
  public static int iHostList_IP = 2;
  public static int iHostList_SN = 3;
  public static int iHostList_Status = 4;
  public static JTable jtMainHostList;
  public static JTable jtAvaHostList;
  public static frmMain fmMain;

  // Rows of the available host list filled by srvFinderThread
  public static int iHostCount = 0;
  public static int[] iBP_ID = new int[iMaxHosts];
  public static int[] iarIsHeatSink = new int[iMaxHosts];
  public static int iMaxHostScan = 7;
  public static String sLocalHostIP = LocalHostIP();
  public static boolean bFinderThreadRun = false;
  public static boolean bCareEvent = false;
  public static boolean bAddController = false;

  public static String[] sPwd = new String[iMaxHosts + 1];
  public static long[] lLastEventTime = new long[iMaxHosts + 1];
  public static int[] iHostStatus = new int[iMaxHosts + 1];
  public static int[] iHostCmdFail = new int[iMaxHosts + 1];

  static ImageIcon LoadImage(String sName)
  {
    return new ImageIcon(PageDataDB.class.getResource("/images/" + sName));
  }

  static String LocalHostIP()
  {
    try
    {
      return InetAddress.getLocalHost().getHostAddress();
    }
    catch (UnknownHostException e)
    {
      System.out.println("LocalHostIP error : " + e);
      return InetAddress.getLoopbackAddress().getHostAddress();
    }
  }

  /**
   * The row of sSN in the main host list, else its first empty row, else the spare last slot.
   */
  public static int SNToNo(String sSN)
  {
    int iNo = iMaxHosts;
    for (int i = 0; i < iMaxHosts; i++)
    {
      String sTmp = jtMainHostList.getValueAt(i, iHostList_SN).toString();
      if (sTmp.equals(sSN)) return i;
      if (sTmp.equals("") && iNo == iMaxHosts) iNo = i;
    }
    return iNo;
  }

  /**
   * The Model column of the available-list row with this serial, "" if none.
   */
  public static String GetModelName(String sSN)
  {
    for (int i = 0; i < jtAvaHostList.getRowCount(); i++)
    {
      if (jtAvaHostList.getValueAt(i, 2).toString().equals(sSN))
        return jtAvaHostList.getValueAt(i, 4).toString();
    }
    return "";
  }

  public static void SetHostStatus(String sSN, int iValue)
  {
    iHostStatus[SNToNo(sSN)] = iValue;
  }

  public static void SetHostCmdFail(String sSN, int iValue)
  {
    iHostCmdFail[SNToNo(sSN)] = iValue;
  }

  /**
   * Puts the main window at utPoint and shows the current host on its status line.
   */
  public static void PageRefresh(String sIP, String sSN, Point utPoint)
  {
    fmMain.setLocation(utPoint);
    fmMain.jlStatus.setText(" IP : " + sIP + "    SN : " + sSN + "    Model : " + GetModelName(sSN));
  }
}
