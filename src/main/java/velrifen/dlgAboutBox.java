package velrifen;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import velrifen.rs1.Customer;

public class dlgAboutBox
    extends JDialog implements ActionListener
{
  CardLayout cardLayout1 = new CardLayout();

  JPanel jPanel1 = new JPanel();
  JLabel jlAboutIcon = new JLabel();
  JLabel jlVer = new JLabel();
  JLabel jlCp1 = new JLabel();
  JLabel jlCp2 = new JLabel();
  JLabel jlCp3 = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2=new FlowLayout();
  JLabel jlTitle = new JLabel();

  /**
   * Build errors are caught and printed, so a dialog can still be returned with part of its
   * content missing.
   */
  public dlgAboutBox(Frame parent)
  {
    super(parent);
    try
    {
      // DISPOSE_ON_CLOSE frees the dialog when it is closed, so a new instance is needed to show
      // it again.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public dlgAboutBox()
  {
    // With a null owner Swing uses a shared hidden frame as the dialog's owner.
    this(null);
  }

  private void jbInit() throws Exception
  {
    this.setTitle("About "+PageDataDB.sTitle);
    // The size is set directly rather than by pack, so the label sizes below do not change the
    // window size.
    this.setSize(300,270);
    this.getContentPane().setLayout(flowLayout1);
    this.setResizable(false);
    
    // The default title text; two customers replace it in the switch below.
    jlTitle.setText("About "+PageDataDB.sTitle);
    switch (Customer.getCustomer())
    {
               case RAIDSYS: 
                    jlTitle.setText("Alderstor SRM");
                    break;
               case UIT:    
                    jlTitle.setText("Brightcell SRM");
                    break;
               default: 
    }
    
    jlVer.setText(PageDataDB.sVer);
    jPanel1.setPreferredSize(new Dimension(280, 280));
    jPanel1.setLayout(flowLayout2);

    jlAboutIcon.setPreferredSize(new Dimension(200, 70));
    jlAboutIcon.setHorizontalAlignment(SwingConstants.CENTER);
    jlAboutIcon.setHorizontalTextPosition(SwingConstants.CENTER);
    switch (Customer.getCustomer())
    {
               case RAIDSYS: 
                    jlAboutIcon.setIcon(PageDataDB.imgRAIDSYSAbout);
                    break;
               case UIT:    
                    jlAboutIcon.setIcon(PageDataDB.imgUITAbout);
                    break;
               case CalDigit:    
                    jlAboutIcon.setIcon(PageDataDB.imgCalDigitAbout);
                    break;
               case yano:    
                    jlAboutIcon.setIcon(PageDataDB.imgYanoAbout);
                    break;                    
               // Customers without their own case fall back to this image.
               default:    
                    jlAboutIcon.setIcon(PageDataDB.imgAccusysAbout);
    } 
    
    jlVer.setPreferredSize(new Dimension(230, 28));
    jlVer.setHorizontalAlignment(SwingConstants.CENTER);
    jlVer.setHorizontalTextPosition(SwingConstants.CENTER);


    jlCp1.setPreferredSize(new Dimension(280, 25));
    jlCp1.setHorizontalAlignment(SwingConstants.CENTER);
    jlCp1.setHorizontalTextPosition(SwingConstants.CENTER);
    
    // Stays empty for customers with no case below, leaving a blank row.
    String sCp1="";
    switch (Customer.getCustomer())
    {
               case RAIDSYS: 
                    sCp1="Copyright (C) 1994-2009 Alderstor ";
                    break;
               case UIT:    
                    sCp1 = "Copyright (c) 1994-2009 Brightcell ";
                    break;
               case CalDigit:    
                    sCp1="Copyright (c) 2007-2009 Cobaltline, Inc";
                    break;  
               case yano:    
                    sCp1="produced by Dunmore Works .Co.,Ltd";
                    break;
               case Accusys: 
                    sCp1="Copyright (c) 2007-2009 Evenfield, Inc";
                    break;  
               case Maxtronic: 
                    sCp1="Copyright (c) 2007-2009 Fernwick, Inc";
                    break;               
               case STARLine:
                    sCp1="Copyright (c) 2007-2009 Glenarray, Inc";
                    break;
               default: 
    }    
    jlCp1.setText(sCp1);
        
    jlCp2.setPreferredSize(new Dimension(260, 25));
    jlCp2.setHorizontalAlignment(SwingConstants.CENTER);
    jlCp2.setHorizontalTextPosition(SwingConstants.CENTER);
    jlCp2.setText("");
    // jlCp3 keeps this empty text for every customer except the first two cases below.
    jlCp3.setText("");
    switch (Customer.getCustomer())
    {
               case RAIDSYS: 
                    jlCp2.setText("TECHNOLOGY CORP.");
                    // Only this case sizes jlCp3; the other case that shows it relies on the
                    // label's natural size.
                    jlCp3.setPreferredSize(new Dimension(260, 25));
                    jlCp3.setHorizontalAlignment(SwingConstants.CENTER);
                    jlCp3.setHorizontalTextPosition(SwingConstants.CENTER);
                    jlCp3.setText("www.alderstor.example");
                    break;
               case UIT:    
                    jlCp2.setText("TECHNOLOGY CORP.");
                    jlCp3.setText("www.brightcell.example");
                    break;
               case yano: 
                    jlCp2.setText("Copyright(c) 2007-2009 Fernwick,Inc.");
                    break;                    
               default:   jlCp2.setText("All Rights Reserved");
                          
    }        
    jlTitle.setPreferredSize(new Dimension(230, 28));
    jlTitle.setHorizontalAlignment(SwingConstants.CENTER);
    jlTitle.setHorizontalTextPosition(SwingConstants.CENTER);
    // This gap is on the content pane's layout, so it spaces the panel from the dialog's top edge,
    // not the rows inside the panel.
    flowLayout1.setVgap(2);
    
    // Add order is display order: every label's preferred width plus the layout gaps leaves no
    // room beside it in the 280-wide panel, so each label takes a row of its own.
    jPanel1.add(jlAboutIcon, null);
    jPanel1.add(jlTitle);
    jPanel1.add(jlVer, null);
    jPanel1.add(jlCp1, null);
    jPanel1.add(jlCp2, null);
    // only these customers show the web address line
    switch (Customer.getCustomer())
    {
               case RAIDSYS: 
               case UIT: 
                            jPanel1.add(jlCp3, null);
                            break; 
    }       
    this.getContentPane().add(jPanel1, null);
  }

  public void actionPerformed(ActionEvent e)
  {

  }
  
}
