/*
 * Collects customer registration details for the device currently selected in PageDataDB and sends
 * them to a registration server as query parameters of an HTTP GET. Model and SN are read-only and
 * refilled from PageDataDB each time the dialog is shown. Each line the server returns leads to a
 * command for the selected host, which is then waited on in a modal progress dialog. Button
 * presses and the show event reach the dialog's handler methods through small adapter classes that
 * only forward the call. Clear empties only the editable fields, and Cancel or a confirmed command
 * hides the dialog without disposing it.
 */
package velrifen;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class dlgRegister extends JDialog
{
  /**
   * Has a FlowLayout and a fixed 500x520 preferred size, so each row holds one label/field pair:
   * 5+140+5+280+5 = 435 fits, but a second 140-wide label would pass 500 and wraps.
   */
  JPanel jpContent = new JPanel();
  /**
   * This single FlowLayout instance is set on both jpContent and the dialog's content pane in
   * jbInit.
   */
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel jlModel = new JLabel();
  JTextField jtModel = new JTextField();
  JLabel jlSN = new JLabel();
  JTextField jtSN = new JTextField();
  JLabel jlName = new JLabel();
  JTextField jtName = new JTextField();
  JLabel jlCompany = new JLabel();
  JTextField jtCompany = new JTextField();
  JLabel jlAddress_1 = new JLabel();
  JTextField jtAddress_1 = new JTextField();
  JLabel jlAddress_2 = new JLabel();
  JTextField jtAddress_2 = new JTextField();
  JLabel jlCity = new JLabel();
  JTextField jtCity = new JTextField();
  JLabel jlState_Province = new JLabel();
  JTextField jtState_Province = new JTextField();
  JLabel jlPostal_Code = new JLabel();
  JTextField jtPostal_Code = new JTextField();
  JLabel jlCountry = new JLabel();
  JTextField jtCountry = new JTextField();
  JLabel jlPhone = new JLabel();
  JTextField jtPhone = new JTextField();
  JLabel jlEMail = new JLabel();
  JTextField jtEMail = new JTextField();
  JLabel jlResponse = new JLabel();
  /**
   * Free text that is sent as the Notes parameter.
   */
  JTextArea jtaResponse = new JTextArea();
  JButton jbOK = new JButton();
  JButton jbCancel = new JButton();
  JButton jbClear = new JButton();

  /**
   * jbInit runs before pack so that pack can size the dialog from the preferred sizes set there.
   * Exceptions are printed and swallowed, so a failed jbInit still returns a dialog, possibly only
   * partly built. Closing the window disposes it, while the buttons only hide it.
   */
  public dlgRegister(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
      pack();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates a new hidden Frame as owner and makes the dialog modeless.
   */
  public dlgRegister()
  {
    this(new Frame(), "dlgRegister", false);
  }

  /**
   * Wires the listeners, sizes each component, then adds them. The order of the add calls sets the
   * FlowLayout order, so every label is followed by its field.
   */
  private void jbInit() throws Exception
  {
    jpContent.setLayout(flowLayout1);
    jpContent.setBorder(BorderFactory.createEtchedBorder());
    jpContent.setPreferredSize(new Dimension(500, 520));
    this.getContentPane().setLayout(flowLayout1);
    jbOK.addActionListener(new dlgRegister_jbOK_actionAdapter(this));
    jbClear.addActionListener(new dlgRegister_jbClear_actionAdapter(this));
    jbCancel.addActionListener(new dlgRegister_jbCancel_actionAdapter(this));
    // Model and SN are not typed by the user; this_componentShown fills them.
    jtModel.setEditable(false);
    jtSN.setEditable(false);
    this.addComponentListener(new dlgRegister_this_componentAdapter(this));
    this.getContentPane().add(jpContent, null);
    jlModel.setPreferredSize(new Dimension(140, 25));
    jlModel.setText("Model");
    jtModel.setPreferredSize(new Dimension(280, 25));
    jlSN.setPreferredSize(new Dimension(140, 25));
    jtSN.setPreferredSize(new Dimension(280, 25));
    jlSN.setText("SN");
    jlName.setPreferredSize(new Dimension(140, 25));
    jlName.setText("Name");
    jtName.setPreferredSize(new Dimension(280, 25));
    jlCompany.setPreferredSize(new Dimension(140, 25));
    jlCompany.setText("Company");
    jtCompany.setPreferredSize(new Dimension(280, 25));
    jlAddress_1.setPreferredSize(new Dimension(140, 25));
    jlAddress_1.setText("Address_1");
    jtAddress_1.setPreferredSize(new Dimension(280, 25));
    jlAddress_2.setPreferredSize(new Dimension(140, 25));
    jlAddress_2.setText("Address_2");
    jtAddress_2.setPreferredSize(new Dimension(280, 25));
    jlCity.setPreferredSize(new Dimension(140, 25));
    jlCity.setText("City");
    jtCity.setPreferredSize(new Dimension(280, 25));
    jlState_Province.setPreferredSize(new Dimension(140, 25));
    jlState_Province.setText("State Province");
    jtState_Province.setPreferredSize(new Dimension(280, 25));
    jlPostal_Code.setPreferredSize(new Dimension(140, 25));
    jlPostal_Code.setText("Postal Code");
    jtPostal_Code.setPreferredSize(new Dimension(280, 25));
    jlCountry.setPreferredSize(new Dimension(140, 25));
    jlCountry.setText("Country");
    jtCountry.setPreferredSize(new Dimension(280, 25));
    jlPhone.setPreferredSize(new Dimension(140, 25));
    jlPhone.setText("Phone");
    jtPhone.setPreferredSize(new Dimension(280, 25));
    jlEMail.setPreferredSize(new Dimension(140, 25));
    jlEMail.setText("EMail");
    jtEMail.setPreferredSize(new Dimension(280, 25));
    // Three times the height of a field row, so the three-line HTML prompt fits beside the text
    // area.
    jlResponse.setPreferredSize(new Dimension(140, 100));
    jlResponse.setText("<html>Tell us what you<br>think about our<br>products</html>");
    jtaResponse.setPreferredSize(new Dimension(280, 100));
    jtaResponse.setText("");
    jbOK.setPreferredSize(new Dimension(100, PageDataDB.ButHeight));
    jbOK.setText("Summit");
    jbCancel.setPreferredSize(new Dimension(100, PageDataDB.ButHeight));
    jbCancel.setText("Cancel");
    jbClear.setPreferredSize(new Dimension(100, PageDataDB.ButHeight));
    jbClear.setText("Clear");

    jpContent.add(jlModel, null);
    jpContent.add(jtModel, null);
    jpContent.add(jlSN, null);
    jpContent.add(jtSN, null);
    jpContent.add(jlName, null);
    jpContent.add(jtName, null);
    jpContent.add(jlCompany, null);
    jpContent.add(jtCompany, null);
    jpContent.add(jlAddress_1, null);
    jpContent.add(jtAddress_1, null);
    jpContent.add(jlAddress_2, null);
    jpContent.add(jtAddress_2, null);
    jpContent.add(jlCity,null);
    jpContent.add(jtCity,null);
    jpContent.add(jlState_Province,null);
    jpContent.add(jtState_Province,null);
    jpContent.add(jlPostal_Code, null);
    jpContent.add(jtPostal_Code, null);
    jpContent.add(jlCountry,null);
    jpContent.add(jtCountry,null);
    jpContent.add(jlPhone,null);
    jpContent.add(jtPhone,null);
    jpContent.add(jlEMail, null);
    jpContent.add(jtEMail, null);
    jpContent.add(jlResponse,null);
    jpContent.add(jtaResponse,null);
    // Three 100-wide buttons need 5+100+5+100+5+100+5 = 320 pixels, so they share one row.
    jpContent.add(jbOK, null);
    jpContent.add(jbClear,null);
    jpContent.add(jbCancel, null);

  }

  /**
   * Runs every time the dialog becomes visible, so showing it again after the selection changes
   * picks up the current PageDataDB.sSN and its model name.
   */
  public void this_componentShown(ComponentEvent e)
  {
    jtModel.setText(PageDataDB.GetModelName(PageDataDB.sSN));
    jtSN.setText(PageDataDB.sSN);
  }

  /**
   * Sends the form, then handles the reply. A blank form field is still sent, as an empty
   * parameter.
   */
  public void jbOK_actionPerformed(ActionEvent e)
  {
    String sTmp="";
    // Values are trimmed, form-encoded (a space becomes '+') and appended in this fixed parameter
    // order.
    String sMsg = "http://www.registration.example/Register/Register2.asp?"
                + "ProductName=" + URLEncoder.encode(jtModel.getText().trim(), StandardCharsets.UTF_8)
                + "&SerialNumber=" + URLEncoder.encode(jtSN.getText().trim(), StandardCharsets.UTF_8)
                + "&CustomerName=" + URLEncoder.encode(jtName.getText().trim(), StandardCharsets.UTF_8)
                + "&CompanyName=" + URLEncoder.encode(jtCompany.getText().trim(), StandardCharsets.UTF_8)
                + "&BillingAddress1=" + URLEncoder.encode(jtAddress_1.getText().trim(), StandardCharsets.UTF_8)
                + "&BillingAddress2=" + URLEncoder.encode(jtAddress_2.getText().trim(), StandardCharsets.UTF_8)
                + "&City=" + URLEncoder.encode(jtCity.getText().trim(), StandardCharsets.UTF_8)
                + "&StateOrProvince=" + URLEncoder.encode(jtState_Province.getText().trim(), StandardCharsets.UTF_8)
                + "&PostalCode=" + URLEncoder.encode(jtPostal_Code.getText().trim(), StandardCharsets.UTF_8)
                + "&Country=" + URLEncoder.encode(jtCountry.getText().trim(), StandardCharsets.UTF_8)
                + "&PhoneNumber=" + URLEncoder.encode(jtPhone.getText().trim(), StandardCharsets.UTF_8)
                + "&Emailaddress=" + URLEncoder.encode(jtEMail.getText().trim(), StandardCharsets.UTF_8)
                + "&Notes=" + URLEncoder.encode(jtaResponse.getText().trim(), StandardCharsets.UTF_8)
                + "&RegisterFromAP=" + "1"
                ;
    System.out.println("sMsg : " + sMsg);
    BufferedReader in = null;
    try
    {
      // getInputStream sends the request. A connection failure or an HTTP error status raises an
      // IOException, which is handled by the catch below.
      URLConnection urlConn = new URL(sMsg).openConnection();
      urlConn.setRequestProperty("User-agent", "IE/6.0");
      in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
      // The first line is waited for; the lines that follow are read while they are at hand.
      do {
        // A null on the first pass means the body was empty, so failure is reported. continue then
        // jumps to the while test, which ends the loop unless in.ready reports more data.
        sTmp = in.readLine();
        if (sTmp == null){
          JOptionPane.showConfirmDialog(this, "Register failed.",
                                        "Online Register", JOptionPane.DEFAULT_OPTION);
          continue;
        }
        else{
          // The text of the line is not examined: any non-null line counts as a reply. Each
          // further line that is ready repeats the command and its progress dialog.
          System.out.println("sTmp " + sTmp);
          // Queues a command for the selected host (GuiSrvIpAddr and sSN). The first five bytes of
          // the buffer stored at row CmdQueue.iRows, column issueCmdAgent2.iCmdBufindex, are then
          // set.
          CmdQueue utCmdQueue = new CmdQueue();
          CmdQueue.NewTimestamp();
          utCmdQueue.NewCommand(PageDataDB.GuiSrvIpAddr, PageDataDB.sSN, 0x01, 1, 0x01);
          byte[] bytData = (byte[]) (utCmdQueue.dmQueue.getValueAt(CmdQueue.iRows, issueCmdAgent2.iCmdBufindex));
          bytData[0] = 0;
          bytData[1] = 0;
          bytData[2] = 0;
          bytData[3] = (byte)0xCD;
          bytData[4] = 0;
          // The progress dialog is modal, so setVisible(true) blocks until it closes. Only after
          // that is bCmdCheck read.
          dlgProgressCheck dloDlg = new dlgProgressCheck(null,"",true);
          dloDlg.iCmdQueue = utCmdQueue;
          dloDlg.iCheckType =  PageDataDB.iManualCheckType;
          dloDlg.lnTimestamp = CmdQueue.GetTimestamp();
          dloDlg.iCmdCount = 1;
          dloDlg.setLocation(PageDataDB.iLocX + 50, PageDataDB.iLocY + 50);
          dloDlg.setVisible(true);
          // Only a confirmed command shows success and hides this dialog. Otherwise the dialog
          // stays open and no message is shown.
          if (dloDlg.bCmdCheck){
            JOptionPane.showConfirmDialog(null, "Register succeed.",
                                          "Online Register", JOptionPane.DEFAULT_OPTION);
            this.setVisible(false);
          }
        }
      } while (in.ready());
      in.close();
    }
    catch (IOException ex){
      // Any IOException from connecting or reading ends the attempt here, with the exception text
      // shown to the user.
      JOptionPane.showConfirmDialog(null, "Register failed : " + ex,
                "Online Register", JOptionPane.DEFAULT_OPTION);
      System.out.println("IOException : " + ex);

    }
    finally
    {
      // Closes the reader if it was opened. An error while closing is ignored.
      try { if (in != null) in.close(); } catch (IOException ex) { }
    }
  }

  /**
   * Model and SN are left as they are, because they come from PageDataDB rather than from the
   * user.
   */
  public void jbClear_actionPerformed(ActionEvent e)
  {
    jtName.setText("");
    jtCompany.setText("");
    jtAddress_1.setText("");
    jtAddress_2.setText("");
    jtCity.setText("");
    jtState_Province.setText("");
    jtPostal_Code.setText("");
    jtCountry.setText("");
    jtPhone.setText("");
    jtEMail.setText("");
    jtaResponse.setText("");
  }

  /**
   * Hides rather than disposes, so the same instance can be shown again and this_componentShown
   * refills it.
   */
  public void jbCancel_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
  }

}

/**
 * Forwards Summit presses to jbOK_actionPerformed on the dialog it was built with.
 */
class dlgRegister_jbOK_actionAdapter implements ActionListener
{
  private dlgRegister adaptee;
  dlgRegister_jbOK_actionAdapter(dlgRegister adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jbOK_actionPerformed(e);
  }
}

class dlgRegister_jbClear_actionAdapter implements ActionListener
{
  private dlgRegister adaptee;
  dlgRegister_jbClear_actionAdapter(dlgRegister adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jbClear_actionPerformed(e);
  }
}

class dlgRegister_jbCancel_actionAdapter implements ActionListener
{
  private dlgRegister adaptee;
  dlgRegister_jbCancel_actionAdapter(dlgRegister adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jbCancel_actionPerformed(e);
  }
}

/**
 * componentShown fires on each transition to visible, which drives the refill of Model and SN.
 */
class dlgRegister_this_componentAdapter extends ComponentAdapter
{
  private dlgRegister adaptee;
  dlgRegister_this_componentAdapter(dlgRegister adaptee)
  {
    this.adaptee = adaptee;
  }
  public void componentShown(ComponentEvent e)
  {
    adaptee.this_componentShown(e);
  }
}
