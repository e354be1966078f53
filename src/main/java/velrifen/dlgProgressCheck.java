package velrifen;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Sends a command queue while a progress bar runs. When the dialog opens, a worker thread runs
 * RunTask() and then closes it, so a modal setVisible(true) returns with bCmdCheck known.
 */
public class dlgProgressCheck extends JDialog
{
  CmdQueue iCmdQueue;
  int iCheckType;
  long lnTimestamp;
  int iCmdCount;
  volatile boolean bCmdCheck = false;
  JPanel jpContent = new JPanel();
  JLabel jlMsg = new JLabel();
  JProgressBar jpbProgress = new JProgressBar();

  public dlgProgressCheck(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(300, 100);
    jlMsg.setText("Please wait ...");
    jlMsg.setPreferredSize(new Dimension(260, 25));
    jpbProgress.setPreferredSize(new Dimension(260, 20));
    jpbProgress.setIndeterminate(true);
    this.addComponentListener(new dlgProgressCheck_this_componentAdapter(this));
    jpContent.add(jlMsg, null);
    jpContent.add(jpbProgress, null);
    this.getContentPane().add(jpContent, null);
  }

  public void this_componentShown(ComponentEvent e)
  {
    new Thread()
    {
      public void run()
      {
        try
        {
          RunTask();
        }
        finally
        {
          dispose();
        }
      }
    }.start();
  }

  /**
   * Sends the queue to the host of its first row. For iSNMPSwitch the stored-password check goes
   * first. bCmdCheck is true when every command was sent and answered 80.
   */
  public void RunTask()
  {
    String sIP = iCmdQueue.dmQueue.getValueAt(0, issueCmdAgent2.iIPindex).toString();
    String sSN = iCmdQueue.dmQueue.getValueAt(0, issueCmdAgent2.iSNIndex).toString();
    issueCmdAgent2 utAgent = new issueCmdAgent2();
    if (iCheckType == PageDataDB.iSNMPSwitch) utAgent.PasswordCheckCmd(sIP, sSN, iCmdQueue);
    boolean bCheck = utAgent.IssueCmd(sIP, sSN, iCmdQueue) == 1;
    for (int r = 0; r < iCmdQueue.dmQueue.getRowCount(); r++)
    {
      if (Integer2.parseInt(iCmdQueue.dmQueue.getValueAt(r, issueCmdAgent2.iStatusIndex).toString()) != 80)
        bCheck = false;
    }
    bCmdCheck = bCheck;
  }

  /**
   * Shows the dialog, which sends the queue.
   */
  public void IssueCmd()
  {
    this.setVisible(true);
  }
}

class dlgProgressCheck_this_componentAdapter extends ComponentAdapter
{
  private dlgProgressCheck adaptee;
  dlgProgressCheck_this_componentAdapter(dlgProgressCheck adaptee)
  {
    this.adaptee = adaptee;
  }
  public void componentShown(ComponentEvent e)
  {
    adaptee.this_componentShown(e);
  }
}
