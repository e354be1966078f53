/*
 * Starts the desktop client either as an applet or through main, and both paths run StartCheck
 * before building the frmMain window. StartCheck reads the JVM version and OS name, warns through
 * dialogs on old runtimes, and writes OS-dependent values into static PageDataDB fields and system
 * properties. main does all of its work on the Swing event thread: it may install the JTattoo HiFi
 * look and feel for one customer, and only then creates, places and shows the frame. isStandalone
 * decides whether getParameter reads system properties or applet parameters.
 */
package velrifen;

import com.jtattoo.plaf.hifi.HiFiLookAndFeel;

import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import velrifen.rs1.Customer;

public class AppMain extends JApplet
{
  public boolean packFrame = false;

  /**
   * When true, getParameter reads JVM system properties instead of applet parameters; start sets
   * it first thing.
   */
  public boolean isStandalone = false;
  public PageDataDB pgDB = new PageDataDB();
  public Langs Lgs = new Langs();
  public ErrorCode EC = new ErrorCode();

  public Integer2 Integer2 = new Integer2();

  //Construct the application
  public AppMain()
  {
    
        System.out.println("AppMain start.");  
  }

  //Initialize the applet
  public void init()
  {

    try
    { 
        // Exceptions from jbInit are printed, not rethrown, so the applet keeps starting.
        jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception
  {

  }
  //Start the applet
  public void start()
  {
        System.out.println("Applet start.");          
        isStandalone = true;    //不使用 applet 模式
        
        // StartCheck runs first so the PageDataDB statics and system properties it sets are
        // already in place when the window is created.
        StartCheck();
        frmMain frmmain = new frmMain();
        frmmain.setTitle(PageDataDB.sTitle + PageDataDB.sVer);
        frmmain.MainInit();        
        
  }

  //Stop the applet
  public void stop()
  {
  }
  //Destroy the applet
  public void destroy()
  {
  }
  //Get a parameter value
  public String getParameter(String key, String def)
  {
    // Standalone gives the system property, or def if it is unset. As an applet it gives the
    // applet parameter, or def when that is null, and getParameter(key) is then called twice.
    return isStandalone ? System.getProperty(key, def) :
      (getParameter(key) != null ? getParameter(key) : def);
  }

  public String getAppletInfo()
  {
    return "Applet Information";
  }

  //Get parameter info
  public String[][] getParameterInfo()
  {
    return null;
  }

  //Main method
  public static void main(String[] args)
  {
        System.out.println("Main start."); 
        // All startup work, including the version warning dialogs, happens on the event dispatch
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {        
        public void run()
        {
            // The instance is not kept; it is made only so its constructor and field initializers
            // run.
            new AppMain();
            StartCheck();

            try
            {
            
                // The look and feel is installed before frmMain is created, since Swing components
                // take their UI delegates from the look and feel that is current when they are
                // built.
                if (Customer.getCustomer() == Customer.CUSTOMER.CalDigit) 
                {
                    System.out.println("Change Look and Free!");
                    Properties props = new Properties();
                    props.put("logoString", "Cobaltline");
                    props.put("licenseKey", "YOUR-LICENSE-KEY");
                    props.put("backgroundPattern", "off");
                    props.put("backgroundColor", "50 50 50");                     

                    HiFiLookAndFeel.setCurrentTheme(props);
                    UIManager.setLookAndFeel("com.jtattoo.plaf.hifi.HiFiLookAndFeel");                    
                }         
            }                                        
            catch (Exception e)
            {
                // A failure here leaves the default look and feel in place, and the frame is still
                // built below.
                e.printStackTrace();
            }            
            frmMain frame = new frmMain();
            frame.setTitle(PageDataDB.sTitle + PageDataDB.sVer);
            
            frame.validate();
            frame.setLocation(250,0);
            // This customer's window goes at (100,20), replacing the (250,0) set just above.
            if(Customer.getCustomer() == Customer.CUSTOMER.CalDigit) frame.setLocation(100,20);
            frame.setVisible(true);
        }
        });                
        }
        
       public static void StartCheck()
       {
            String sVMVer = System.getProperty("java.version");
            System.out.println("sVMVer : " + sVMVer);
            String sOSname;
            // The start of the version is compared, so "1.4.2_19" matches "1.4" and a short one
            // such as "21" matches none. The dialog is only a warning: its answer is ignored and
            // startup goes on.
            if((sVMVer.startsWith("1.0"))||(sVMVer.startsWith("1.1"))||(sVMVer.startsWith("1.2")) ||(sVMVer.startsWith("1.3")) || (sVMVer.startsWith("1.4")))
            {
                JOptionPane.showConfirmDialog(null, "Application need Java VM Verision 1.5 or above.", "WARNING", JOptionPane.YES_NO_OPTION);
            }
            PageDataDB.sOS = System.getProperty("os.name");
            System.out.println("sOSname : " + PageDataDB.sOS);
            sOSname = PageDataDB.sOS;
            // Set on every OS, so later networking prefers IPv4 addresses.
            System.setProperty("java.net.preferIPv4Stack", "true");
            if(sOSname.indexOf("Mac")!=-1)
            {
                System.setProperty("apple.laf.useScreenMenuBar", "true");//Mac系统下在（系统）主菜单显示当前程序菜单
            }
            else 
            {
                 if(sOSname.indexOf("Linux")!=-1)
                 {  
                    PageDataDB.sFontType = "Serif";
                 }                  
            }
            // Any version string without "1.6" in it, such as "1.5.0_22" or "17.0.2", enters this
            // check when iLangsType is 2; "1.6.0_45" skips it.
            if ((sVMVer.indexOf("1.6") == -1)&&(PageDataDB.iLangsType==2)) 
            {
                // os.name is matched by substring, and as with the version dialog the answer is
                // ignored.
                if((sOSname.indexOf("Windows 2003"))!=-1)
                {
                    JOptionPane.showConfirmDialog(null , "Suggest upgrade windows Service Pack 2 for Japanese language.", "WARNING", JOptionPane.YES_NO_OPTION);
                }

            }
       }
  
}
