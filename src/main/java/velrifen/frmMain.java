/*
 * Builds the main window and hands itself and its two tables to PageDataDB, whose static helpers
 * then read and write them for the rest of the program. Menu items and the host-list selection
 * reach the frame through small adapter classes, each forwarding one event to a handler method
 * here. Selecting a main-list row makes it the current host, moving the window records where
 * dialogs should open, and Search runs the in-band scan before starting the finder thread.
 */
package velrifen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The main window: the File and Help menus, the main host list, the available host list found by
 * Search, and a status line for the current host. Its tables are PageDataDB's host lists.
 */
public class frmMain extends JFrame
{
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jmFile = new JMenu();
  JMenuItem jmiAddServer = new JMenuItem();
  JMenuItem jmiSearch = new JMenuItem();
  JMenuItem jmiRegister = new JMenuItem();
  JMenuItem jmiExit = new JMenuItem();
  JMenu jmHelp = new JMenu();
  JMenuItem jmiAbout = new JMenuItem();
  JPanel jpLists = new JPanel(new GridLayout(2, 1));
  /**
   * Cells start as empty strings, not nulls, because SNToNo and the selection handler call
   * toString() on them, and an empty Serial No. cell is what marks a row as free; column order
   * matches PageDataDB's iHostList_ indexes (IP 2, Serial No. 3).
   */
  JTable jtMainHostList = new JTable(new DefaultTableModel(EmptyRows(PageDataDB.iMaxHosts, 5),
      new String[] {"Net", "Host Name", "IP", "Serial No.", "Status"}));
  /**
   * PageDataDB.GetModelName matches on column 2 (SN) and returns column 4 (Model), so these
   * columns must keep their order.
   */
  JTable jtAvaHostList = new JTable(new DefaultTableModel(EmptyRows(PageDataDB.iMaxHosts, 6),
      new String[] {"Name", "IP", "SN", "Review", "Model", "DIMM (GB)"}));
  JScrollPane jspMainHostList = new JScrollPane(jtMainHostList);
  JScrollPane jspAvaHostList = new JScrollPane(jtAvaHostList);
  JLabel jlStatus = new JLabel();
  // Made on first use: its pack() would make this frame displayable before it is placed
  dlgRegister dlgReg;

  public frmMain()
  {
    try
    {
      // Set before jbInit so that closing the window exits even if jbInit throws; such an
      // exception is only printed and the frame stays as far as it was built.
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Gives an iRows by iCols grid with every cell set to ""; for example EmptyRows(16, 5) gives the
   * 16 free rows of the main host list.
   */
  static Object[][] EmptyRows(int iRows, int iCols)
  {
    Object[][] oRows = new Object[iRows][iCols];
    for (Object[] oRow : oRows) Arrays.fill(oRow, "");
    return oRows;
  }

  private void jbInit() throws Exception
  {
    // Done first, so PageDataDB's static helpers act on the newest frmMain; each new frame
    // replaces the previous one there.
    PageDataDB.fmMain = this;
    PageDataDB.jtMainHostList = jtMainHostList;
    PageDataDB.jtAvaHostList = jtAvaHostList;
    Font ftMain = new Font(PageDataDB.sFontType, Font.PLAIN, 12);
    this.setSize(700, 560);
    // Keeps PageDataDB.iLocX and iLocY current; Add Server, Register and About open 50 pixels
    // right of and below that point.
    this.addComponentListener(new frmMain_this_componentAdapter(this));
    jmFile.setText("File");
    jmiAddServer.setText("Add Server...");
    jmiAddServer.addActionListener(new frmMain_jmiAddServer_actionAdapter(this));
    jmiSearch.setText("Search");
    jmiSearch.addActionListener(new frmMain_jmiSearch_actionAdapter(this));
    jmiRegister.setText("Register...");
    jmiRegister.addActionListener(new frmMain_jmiRegister_actionAdapter(this));
    jmiExit.setText("Exit");
    jmiExit.addActionListener(new frmMain_jmiExit_actionAdapter(this));
    jmHelp.setText("Help");
    jmiAbout.setText("About");
    jmiAbout.addActionListener(new frmMain_jmiAbout_actionAdapter(this));
    // JMenu extends JMenuItem, so the two menus get the font in the same loop as their items.
    for (JMenuItem jmi : new JMenuItem[] {jmFile, jmiAddServer, jmiSearch, jmiRegister, jmiExit, jmHelp, jmiAbout})
      jmi.setFont(ftMain);
    jtMainHostList.setFont(ftMain);
    jtMainHostList.getSelectionModel().addListSelectionListener(new frmMain_jtMainHostList_listSelectionAdapter(this));
    jtAvaHostList.setFont(ftMain);
    jspMainHostList.setBorder(BorderFactory.createTitledBorder("Host List"));
    jspAvaHostList.setBorder(BorderFactory.createTitledBorder("Available Host List"));
    jlStatus.setFont(ftMain);
    jlStatus.setText(" ");
    jlStatus.setBorder(BorderFactory.createEtchedBorder());

    jMenuBar1.add(jmFile);
    jMenuBar1.add(jmHelp);
    jmFile.add(jmiAddServer);
    jmFile.add(jmiSearch);
    jmFile.add(jmiRegister);
    jmFile.addSeparator();
    jmFile.add(jmiExit);
    jmHelp.add(jmiAbout);
    this.setJMenuBar(jMenuBar1);
    jpLists.add(jspMainHostList, null);
    jpLists.add(jspAvaHostList, null);
    this.getContentPane().add(jpLists, BorderLayout.CENTER);
    this.getContentPane().add(jlStatus, BorderLayout.SOUTH);
  }

  /**
   * Shows the frame made by the applet start.
   */
  public void MainInit()
  {
    this.validate();
    // The frame appears at 250,0; AppMainTest expects exactly this point after either start.
    this.setLocation(250, 0);
    this.setVisible(true);
  }

  public void this_componentMoved(ComponentEvent e)
  {
    PageDataDB.iLocX = this.getX();
    PageDataDB.iLocY = this.getY();
  }

  /**
   * A selected row that holds a serial becomes the current host.
   */
  public void jtMainHostList_valueChanged(ListSelectionEvent e)
  {
    int iRow = jtMainHostList.getSelectedRow();
    if (iRow < 0 || jtMainHostList.getValueAt(iRow, PageDataDB.iHostList_SN).toString().equals("")) return;
    PageDataDB.GuiSrvIpAddr = jtMainHostList.getValueAt(iRow, PageDataDB.iHostList_IP).toString();
    PageDataDB.sSN = jtMainHostList.getValueAt(iRow, PageDataDB.iHostList_SN).toString();
    // PageRefresh also sets the frame location; passing the current location keeps the window in
    // place.
    PageDataDB.PageRefresh(PageDataDB.GuiSrvIpAddr, PageDataDB.sSN, this.getLocation());
  }

  public void jmiAddServer_actionPerformed(ActionEvent e)
  {
    // Modal, so setVisible blocks here until the dialog closes; the dialog is given the table it
    // adds hosts to.
    dlgServer2 dlg = new dlgServer2(this, Langs.sLangs[1][Langs.dlgSrv_MsgTitle1], true);
    dlg.jtMainHostList = jtMainHostList;
    dlg.setLocation(PageDataDB.iLocX + 50, PageDataDB.iLocY + 50);
    dlg.setVisible(true);
  }

  public void jmiSearch_actionPerformed(ActionEvent e)
  {
    srvFinderThread utFinder = new srvFinderThread();
    // The in-band scan runs on the event thread before the finder thread starts, and the flag is
    // set before start so it is already true when the thread begins.
    utFinder.IssueInBandScan();
    PageDataDB.bFinderThreadRun = true;
    utFinder.start();
  }

  public void jmiRegister_actionPerformed(ActionEvent e)
  {
    // Later clicks show this same dialog again.
    if (dlgReg == null) dlgReg = new dlgRegister(this, "Online Register", true);
    dlgReg.setLocation(PageDataDB.iLocX + 50, PageDataDB.iLocY + 50);
    dlgReg.setVisible(true);
  }

  public void jmiExit_actionPerformed(ActionEvent e)
  {
    System.exit(0);
  }

  public void jmiAbout_actionPerformed(ActionEvent e)
  {
    dlgAboutBox dlg = new dlgAboutBox(this);
    dlg.setLocation(PageDataDB.iLocX + 50, PageDataDB.iLocY + 50);
    dlg.setVisible(true);
  }
}

/**
 * Each adapter below holds the frame and forwards one listener call to its handler method.
 */
class frmMain_this_componentAdapter extends ComponentAdapter
{
  private frmMain adaptee;
  frmMain_this_componentAdapter(frmMain adaptee)
  {
    this.adaptee = adaptee;
  }
  public void componentMoved(ComponentEvent e)
  {
    adaptee.this_componentMoved(e);
  }
}

class frmMain_jtMainHostList_listSelectionAdapter implements ListSelectionListener
{
  private frmMain adaptee;
  frmMain_jtMainHostList_listSelectionAdapter(frmMain adaptee)
  {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e)
  {
    adaptee.jtMainHostList_valueChanged(e);
  }
}

class frmMain_jmiAddServer_actionAdapter implements ActionListener
{
  private frmMain adaptee;
  frmMain_jmiAddServer_actionAdapter(frmMain adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jmiAddServer_actionPerformed(e);
  }
}

class frmMain_jmiSearch_actionAdapter implements ActionListener
{
  private frmMain adaptee;
  frmMain_jmiSearch_actionAdapter(frmMain adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jmiSearch_actionPerformed(e);
  }
}

class frmMain_jmiRegister_actionAdapter implements ActionListener
{
  private frmMain adaptee;
  frmMain_jmiRegister_actionAdapter(frmMain adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jmiRegister_actionPerformed(e);
  }
}

class frmMain_jmiExit_actionAdapter implements ActionListener
{
  private frmMain adaptee;
  frmMain_jmiExit_actionAdapter(frmMain adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jmiExit_actionPerformed(e);
  }
}

class frmMain_jmiAbout_actionAdapter implements ActionListener
{
  private frmMain adaptee;
  frmMain_jmiAbout_actionAdapter(frmMain adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jmiAbout_actionPerformed(e);
  }
}
