/*
 * Adds a controller host from a typed host name, IP, serial number and password. Add first checks
 * that the name, IP and serial are not blank. It then stores the password, padded, in
 * PageDataDB.sPwd and queues a command for the typed IP and serial that carries the first eight
 * password characters, and waits for it in a modal progress dialog. On success it fills the first
 * empty row of the caller's host table, makes that row the current host, runs a follow-up command
 * and refreshes the page. The caller must assign jtMainHostList before Add is pressed, because
 * this class never sets it.
 */
package velrifen;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

public class dlgServer2 extends JDialog
{
  /**
   * Assigned by the caller. A row whose SN column holds an empty string counts as free.
   */
  JTable jtMainHostList;
  JPanel panel1 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel jlTargetName = new JLabel();
  JTextField jtTargetName = new JTextField();
  JLabel jlTargetIP = new JLabel();
  JTextField jtTargetIP = new JTextField();
  JLabel jlSN = new JLabel();
  JTextField jtSN = new JTextField();
  JLabel jlPassword = new JLabel();
  JPasswordField jtPassword = new JPasswordField();
  JButton jbAdd = new JButton();
  JButton jbCancel = new JButton();
  JLabel jlSpec = new JLabel();

  public dlgServer2(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public dlgServer2()
  {
    this(new Frame(), "dlgServer2", false);
  }

  private void jbInit() throws Exception
  {
    // The size is fixed instead of packed. A 150 label plus a 180 field plus gaps (345) fits one
    // pair per row, and jlSpec, at 450 wide, takes a row of its own, so the buttons drop below it.
    this.setSize(450, 260);
    panel1.setLayout(flowLayout1);
    jlTargetName.setPreferredSize(new Dimension(150, 25));
    jlTargetName.setText("Host Name :");
    jtTargetName.setPreferredSize(new Dimension(180, 25));
    // Each field gets a FixedSizePlainDocument with its own argument: 32 for name, 15 for IP, 16
    // for serial and 8 for password.
    jtTargetName.setDocument(new FixedSizePlainDocument(32));
    jlTargetIP.setPreferredSize(new Dimension(150, 25));
    jlTargetIP.setText("IP :");
    jtTargetIP.setPreferredSize(new Dimension(180, 25));
    jtTargetIP.setDocument(new FixedSizePlainDocument(15));
    jlSN.setPreferredSize(new Dimension(150, 25));
    jlSN.setText("Serial No. :");
    jtSN.setPreferredSize(new Dimension(180, 25));
    jtSN.setDocument(new FixedSizePlainDocument(16));
    jlPassword.setPreferredSize(new Dimension(150, 25));
    jlPassword.setText("Password :");
    jtPassword.setPreferredSize(new Dimension(180, 25));
    jtPassword.setDocument(new FixedSizePlainDocument(8));
    jbAdd.setPreferredSize(new Dimension(120, PageDataDB.ButHeight));
    jbAdd.setText("Add");
    jbAdd.addActionListener(new dlgServer2_jbAdd_actionAdapter(this));
    jbCancel.setPreferredSize(new Dimension(120, PageDataDB.ButHeight));
    jbCancel.setSelectedIcon(null);
    jbCancel.setText("Cancel");
    jbCancel.addActionListener(new dlgServer2_jbCancel_actionAdapter(this));
    jlSpec.setPreferredSize(new Dimension(450, 25));
    this.getContentPane().add(panel1);

    panel1.add(jlTargetName, null);
    panel1.add(jtTargetName, null);
    panel1.add(jlTargetIP, null);
    panel1.add(jtTargetIP, null);
    panel1.add(jlSN, null);
    panel1.add(jtSN, null);
    panel1.add(jlPassword, null);
    panel1.add(jtPassword, null);
    panel1.add(jlSpec,null);
    panel1.add(jbAdd, null);
    panel1.add(jbCancel, null);
  }

  public void jbCancel_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
  }

  public void jbAdd_actionPerformed(ActionEvent e)
  {
    int ii = 0;
    String sTmp = "";
    String sHostName = "";
    String sIp = "";
    String sSN = "";
    boolean bHostAdded = false;

    sHostName = jtTargetName.getText();
    sIp = jtTargetIP.getText();
    sSN = jtSN.getText();
    // Only blankness after trimming is checked. The values are used and stored as typed, without
    // the trim.
    if (sHostName.trim().equals("") || sIp.trim().equals("") || sSN.trim().equals("")){
    JOptionPane.showConfirmDialog(this, "Data error.",
                                  Langs.sLangs[1][Langs.pb_WARNING] + " : Manual Add Server"
                                  , JOptionPane.DEFAULT_OPTION);
      return;
    }
    // Selecting 0 to 8 and reading the selection takes at most the first eight characters. For an
    // empty field the selection is null, which becomes "".
    jtPassword.setSelectionStart(0);
    jtPassword.setSelectionEnd(8);
    String sSelPwd = jtPassword.getSelectedText();
    // Eight spaces are appended so that charAt(0) to charAt(7) below always exist. For example,
    // "abc" is stored as "abc" plus 8 spaces (11 characters), and the bytes sent are "abc"
    // followed by five spaces.
    PageDataDB.sPwd[PageDataDB.SNToNo(sSN)] = (sSelPwd == null ? "" : sSelPwd) + "        ";
    Calendar cal = Calendar.getInstance();
    // Records the current time as the last event time in the slot SNToNo gives for this serial.
    PageDataDB.lLastEventTime[PageDataDB.SNToNo(sSN)] = cal.getTimeInMillis();


    // This command goes to the typed IP and serial, not to the current selection. Bytes 5 to 12
    // carry the password characters, each cast to byte, which keeps its low 8 bits.
    CmdQueue utCmdQueue = new CmdQueue();
    CmdQueue.NewTimestamp();
    utCmdQueue.NewCommand(sIp, sSN, 0x01, 1, 0x01);
    byte[] bytData = (byte[]) (utCmdQueue.dmQueue.getValueAt(CmdQueue.iRows, issueCmdAgent2.iCmdBufindex));
    bytData[0] = 0;
    bytData[1] = 0;
    bytData[2] = 0;
    bytData[3] = 29;
    bytData[4] = 8;
    bytData[5] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(0);
    bytData[6] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(1);
    bytData[7] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(2);
    bytData[8] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(3);
    bytData[9] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(4);
    bytData[10] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(5);
    bytData[11] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(6);
    bytData[12] = (byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(7);
    dlgProgressCheck dloDlg = new dlgProgressCheck(null,"",true);
    dloDlg.iCmdQueue = utCmdQueue;
    dloDlg.iCheckType =  PageDataDB.iManualCheckType;
    dloDlg.lnTimestamp = CmdQueue.GetTimestamp();
    dloDlg.iCmdCount = 1;
    dloDlg.setLocation(PageDataDB.iLocX + 50, PageDataDB.iLocY + 50);
    // Blocks until the modal progress dialog closes. If bCmdCheck is false, nothing else happens
    // and this dialog stays open.
    dloDlg.setVisible(true);
    if (dloDlg.bCmdCheck){
      // Put the new host into the first empty row of the host list
      for (ii = 0; ii <= PageDataDB.iMaxHosts - 1; ii++)
      {
        sTmp = jtMainHostList.getValueAt(ii, PageDataDB.iHostList_SN).toString();
        if (sTmp.equals("")){
          bHostAdded = true;
          // On Linux the Net column gets a text marker; on other systems it gets the green image.
          if (PageDataDB.sOS.indexOf("Linux") != -1){
            jtMainHostList.setValueAt("  O", ii, PageDataDB.iHostList_Net);
          }
          else{
            jtMainHostList.setValueAt(PageDataDB.imgGreen, ii, PageDataDB.iHostList_Net);
          }
          jtMainHostList.setValueAt(sHostName, ii, PageDataDB.iHostList_Host);
          jtMainHostList.setValueAt(sIp, ii, PageDataDB.iHostList_IP);
          jtMainHostList.setValueAt(sSN, ii, PageDataDB.iHostList_SN);
          jtMainHostList.setValueAt(Langs.sLangs[1][Langs.Main_Connected], ii, PageDataDB.iHostList_Status);
          // Selects the new row, then reads its IP and serial back from the selection to make it
          // the current host in PageDataDB.
          jtMainHostList.setRowSelectionInterval(ii, ii);
          System.out.println("Set Def Row :" + jtMainHostList.getSelectedRow());
          PageDataDB.GuiSrvIpAddr
              = jtMainHostList.getValueAt(jtMainHostList.getSelectedRow(), PageDataDB.iHostList_IP).
              toString();
          PageDataDB.sSN = jtMainHostList.getValueAt(jtMainHostList.getSelectedRow(),
                                                     PageDataDB.iHostList_SN).
              toString();
          PageDataDB.SetHostStatus(sSN, 1);
          PageDataDB.SetHostCmdFail(sSN, 0);
          PageDataDB.bCareEvent = true;
          PageDataDB.bAddController = true;
          break;
        }
      }
      // Every row up to iMaxHosts already has a serial, so a warning is shown. The dialog still
      // closes below.
      if (!bHostAdded){
        JOptionPane.showConfirmDialog(null, Langs.sLangs[1][Langs.dlgSrv_MsgMsg2],
              Langs.sLangs[1][Langs.pb_WARNING] + " : " + Langs.sLangs[1][Langs.dlgSrv_MsgTitle1],
                  JOptionPane.DEFAULT_OPTION);
      }
      else{
        if (PageDataDB.sSN != ""){
          CmdQueue utCmdQueue1 = new CmdQueue();
          CmdQueue.NewTimestamp();
          // The follow-up command fills the buffer at the row index that NewCommand returns. It is
          // run through RunTask without showing the progress dialog.
          int iQI = utCmdQueue1.NewCommand(PageDataDB.GuiSrvIpAddr, PageDataDB.sSN, 0x01, 1,0x02);
          byte[] bytData1 = (byte[]) (utCmdQueue1.dmQueue.getValueAt(iQI, issueCmdAgent2.iCmdBufindex));
          bytData1[0] = 0;
          bytData1[1] = 0;
          bytData1[2] = 0x11;
          bytData1[3] = 0;
          dlgProgressCheck dlo2 = new dlgProgressCheck(null,"",true);
          dlo2.iCmdQueue = utCmdQueue1;
          dlo2.iCheckType = PageDataDB.iSNMPSwitch;
          dlo2.lnTimestamp = CmdQueue.GetTimestamp();
          dlo2.iCmdCount = 1;
          dlo2.RunTask();
        }
        // The dialog's own location is replaced by PageDataDB.iLocX and iLocY before it is passed
        // to PageRefresh.
        Point utPoint = this.getLocation();
        utPoint.x = PageDataDB.iLocX;
        utPoint.y = PageDataDB.iLocY;
        PageDataDB.PageRefresh(PageDataDB.GuiSrvIpAddr, PageDataDB.sSN, utPoint);
      }
    // Reached only after a confirmed command. Unlike Cancel, which only hides, this also disposes
    // the dialog.
    this.setVisible(false);
    this.dispose();
    }
  }
  }

/**
 * Forwards Add presses to jbAdd_actionPerformed on the dialog it was built with.
 */
class dlgServer2_jbAdd_actionAdapter implements ActionListener
{
  private dlgServer2 adaptee;
  dlgServer2_jbAdd_actionAdapter(dlgServer2 adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jbAdd_actionPerformed(e);
  }
}

class dlgServer2_jbCancel_actionAdapter implements ActionListener
{
  private dlgServer2 adaptee;
  dlgServer2_jbCancel_actionAdapter(dlgServer2 adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jbCancel_actionPerformed(e);
  }
}
