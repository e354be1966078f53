/*
 * Discovers hosts by UDP multicast and lists new ones in PageDataDB.jtAvaHostList. run joins group
 * sTmpHost on port sPort and has IssueEcho send one announcement. It then receives packets until
 * PageDataDB.bFinderThreadRun is false, skipping those containing "Client" and parsing fields @1
 * to @7 of the rest. Each new serial number fills row PageDataDB.iHostCount, plus iBP_ID and
 * iarIsHeatSink at that index, then the count advances. A receive timeout of 5000 ms ends the
 * thread, so discovery stops after five silent seconds. IssueInBandScan separately queues one
 * command per host index for dlgProgressCheck.
 */
package velrifen;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class srvFinderThread extends Thread {
    String sTmpHost="228.10.1.255";
    String sPort="8925";    
    /**
     * Set for each parsed packet: true unless the serial is already in jtMainHostList or
     * jtAvaHostList.
     */
    boolean bNeedAdd;
    
    /**
     * Sends "Client:", the local host's InetAddress text and the end marker to the group from a
     * second socket on the same port as run's socket. run therefore receives this packet too,
     * which is why it skips packets containing "Client". Any I/O error is only printed.
     */
    public void IssueEcho(){
        MulticastSocket s = null;
        try {
            System.out.println("srvFinderThread IssueEcho Start!");
            InetAddress group    = InetAddress.getByName(sTmpHost);
            int         tmpPort  = Integer2.parseInt(sPort);
            byte[]      buf;
            buf = ("Client:"+
                    InetAddress.getLocalHost()
                    +"GuiSrvEnd").getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length, group, tmpPort);
            s     = new MulticastSocket(tmpPort);
            s.setSoTimeout(5000);
            s.joinGroup(group);            
            s.setTimeToLive(16);
            s.send(packet);
            s.leaveGroup(group);
            s.close();
            System.out.println("srvFinderThread IssueEcho Stop!");            
        } catch (IOException e) {
            System.out.println("srvFinderThread IssueEcho Exception!");
            System.out.println("srvFinderThread IssueEcho Exception : "+e);
            if (s != null) s.close();
        }        
    }

    /**
     * Queues iMaxHostScan+1 commands, for host indexes 0 through iMaxHostScan inclusive. All are
     * addressed to the local host with an empty serial number and share the timestamp from
     * NewTimestamp. The dialog then issues them.
     */
    public void IssueInBandScan(){
        System.out.println("srvFinderThread IssueInBandScan Start!");
        CmdQueue iQueue=new CmdQueue();        
        CmdQueue.NewTimestamp();
        for (int hi=0;hi<=PageDataDB.iMaxHostScan;hi++){
            int r=iQueue.NewCommand(PageDataDB.sLocalHostIP , "", 1, 1, 2);
            byte[] sndBuf =(byte[])iQueue.dmQueue.getValueAt(r,issueCmdAgent2.iCmdBufindex);
            // Offsets 0 to 3 are the same for every command; offset 4 holds the host index, and
            // only its low 8 bits are kept.
            sndBuf[0]=(byte)0xff;
            sndBuf[1]=(byte)0;
            sndBuf[2]=(byte)0x12;
            sndBuf[3]=(byte)1;            
            sndBuf[4]=(byte)hi;                                                               
        }
        
        dlgProgressCheck dlgProBar1=new dlgProgressCheck(null,"",true);
        dlgProBar1.iCmdQueue=iQueue;
        dlgProBar1.iCheckType=PageDataDB.iScanCardType;
        dlgProBar1.lnTimestamp=CmdQueue.GetTimestamp();
        dlgProBar1.iCmdCount=1;

        // Center form to Screen
        Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dimFrameSize  = dlgProBar1.getSize();
        if (dimFrameSize.height > dimScreenSize.height)
            dimFrameSize.height = dimScreenSize.height;
        if (dimFrameSize.width > dimScreenSize.width)
            dimFrameSize.width = dimScreenSize.width;
        dlgProBar1.setLocation( (dimScreenSize.width - dimFrameSize.width) / 2,
                (dimScreenSize.height - dimFrameSize.height) / 2 );                
        
        dlgProBar1.IssueCmd();
        System.out.println("srvFinderThread IssueInBandScan Finish!");        
    }
        
    @Override
    public void run(){
        System.out.println("srvFinderThread "+"Run Start!");
        MulticastSocket s = null;
        try {
            InetAddress group   = InetAddress.getByName(sTmpHost);
            int        tmpPort  = Integer2.parseInt(sPort);
            byte[]     buf      = new byte[128];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            s     = new MulticastSocket(tmpPort);            
            s.setSoTimeout(5000);
            s.joinGroup(group);            
            s.setTimeToLive(16);
            
            // Makes the announcement go out only on the first pass of the loop.
            int     iEchoIssue=1;
            String  sTmp;
            String  sTmpEnd="GuiSrvEnd";
            
            String      sTmpSN="";
            String      sTmpName="";
            String      sTmpIP="";
            String      sTmpReviewInfo="";
            String      sTmpModel="";
            int         iBpID=0;
            int         iTmpDimmSize=0;
            int         iTmpHeatSink=0;

            // The flag is only checked after a receive returns, so clearing it ends the loop at
            // the next packet or at the timeout.
            while( PageDataDB.bFinderThreadRun==true) {                
                if(iEchoIssue==1){
                    System.out.println("IssueEcho");
                    IssueEcho();
                    iEchoIssue++;
                }
                
                System.out.println("Run start receive.");
                // Waits at most 5000 ms; a timeout throws SocketTimeoutException, an IOException,
                // which ends the thread through the catch below.
                s.receive(packet);
                
                sTmp=new String(packet.getData(), 0, packet.getLength());
                
                if(sTmp.indexOf("Client")!=-1){
                    // Own echo packet, not a server reply
                }
                else{
                    // Expected layout:
                    // @1serial@2name/ip@3bpid@4dimm@5model@6review@7heatsinkGuiSrvEnd. Each
                    // indexOf+2 > 1 test is a presence check: a missing marker gives -1+2 = 1,
                    // which fails. In "@1AB@2" the serial is substring(2,4) = "AB". An empty
                    // serial or a missing field drops the packet through continue.
                    if((sTmp.indexOf("@1")+2)>1           &&
                       sTmp.indexOf("@2")!=(-1)           &&
                       (sTmp.indexOf("@1")+2)<sTmp.indexOf("@2")){
                        sTmpSN=sTmp.substring((sTmp.indexOf("@1")+2),sTmp.indexOf("@2"));

                        if((sTmp.indexOf("@2")+2)>1        &&
                           sTmp.indexOf("@3")!=(-1)        &&
                           (sTmp.indexOf("@2")+2)<sTmp.indexOf("@3")){
                            // The name runs from after @2 to the first "/" after it, and the IP
                            // runs from that "/" to @3.
                            sTmpName=sTmp.substring((sTmp.indexOf("@2")+2),sTmp.indexOf("/", (sTmp.indexOf("@2")+2)));
                            sTmpIP=sTmp.substring((sTmp.indexOf("/", (sTmp.indexOf("@2")+2))+1),sTmp.indexOf("@3"));

                            // Add BP_ID
                            if((sTmp.indexOf("@3")+2)>1        &&
                               sTmp.indexOf("@4")!=(-1)        &&
                               (sTmp.indexOf("@3")+2)<sTmp.indexOf("@4")){

                                // The bp id is read as decimal; the DIMM field below is read as
                                // hexadecimal.
                                iBpID=Integer2.parseInt(sTmp.substring((sTmp.indexOf("@3")+2),sTmp.indexOf("@4")));

                                // Add DIMM size
                                if((sTmp.indexOf("@4")+2)>1        &&
                                   sTmp.indexOf("@5")!=(-1)        &&
                                   (sTmp.indexOf("@4")+2)<sTmp.indexOf("@5")){
                                    iTmpDimmSize=Integer2.parseInt(sTmp.substring((sTmp.indexOf("@4")+2),sTmp.indexOf("@5")),16);

                                    // Add Model
                                    if((sTmp.indexOf("@5")+2)>1        &&
                                       sTmp.indexOf("@6")!=(-1)        &&
                                       (sTmp.indexOf("@5")+2)<=sTmp.indexOf("@6")){
                                        sTmpModel=sTmp.substring((sTmp.indexOf("@5")+2),sTmp.indexOf("@6"));

                                        // Add Review_INFO (ends at @7, or at the end marker if there is no @7)
                                        int iReviewEnd=sTmp.indexOf("@7");
                                        if(iReviewEnd==(-1)){iReviewEnd=sTmp.indexOf(sTmpEnd);}
                                        if(  (sTmp.indexOf("@6")+2) >1       &&
                                              iReviewEnd!=(-1)               &&
                                              (sTmp.indexOf("@6")+2)<=iReviewEnd  ){
                                              sTmpReviewInfo=sTmp.substring((sTmp.indexOf("@6")+2),iReviewEnd);
                                        }
                                        else{
                                            continue;
                                        }                                                

                                        // Add HeatSink
                                        if((sTmp.indexOf("@7")+2)>1        &&
                                           sTmp.indexOf(sTmpEnd)!=(-1)        &&
                                           (sTmp.indexOf("@7")+2)<=sTmp.indexOf(sTmpEnd)){
                                            iTmpHeatSink=Integer2.parseInt(sTmp.substring((sTmp.indexOf("@7")+2),sTmp.indexOf(sTmpEnd)));
                                        }
                                        else{
                                            iTmpHeatSink=0;
                                        }

                                        System.out.println("  sTmpSN : "+sTmpSN+" Format ok!");
                                        // A host reporting PageDataDB.sLocalHostIP as its address
                                        // is listed as "Local".
                                        if(sTmpIP.trim().equals(PageDataDB.sLocalHostIP)){sTmpIP="Local";}

                                        //Check if the Avialiable List and Host List have added this SN.
                                        bNeedAdd=true;
                                        for(int hln=0;hln<=PageDataDB.jtMainHostList.getRowCount()-1;hln++){
                                            if(PageDataDB.jtMainHostList.getValueAt(hln, PageDataDB.iHostList_SN).toString().trim().equals(sTmpSN)){
                                                bNeedAdd=false;
                                                break;
                                            }
                                        }

                                        // Check jtAvaHostList too
                                        for(int hln=0;hln<=PageDataDB.jtAvaHostList.getRowCount()-1;hln++){
                                            // Column 2 of jtAvaHostList holds the serial, as
                                            // written below.
                                            if(PageDataDB.jtAvaHostList.getValueAt(hln, 2).toString().trim().equals(sTmpSN)){
                                                bNeedAdd=false;
                                                break;
                                            }
                                        }

                                        // jtAvaHostList rows are filled in place, not appended, so
                                        // once iHostCount reaches the table's row count, further
                                        // hosts are not listed.
                                        if(bNeedAdd==true && PageDataDB.iHostCount<PageDataDB.jtAvaHostList.getRowCount()){
                                            PageDataDB.jtAvaHostList.setValueAt( sTmpName.trim() ,PageDataDB.iHostCount,0);
                                            PageDataDB.jtAvaHostList.setValueAt( sTmpIP.trim()   ,PageDataDB.iHostCount,1);
                                            PageDataDB.jtAvaHostList.setValueAt( sTmpSN.trim()   ,PageDataDB.iHostCount,2);
                                            PageDataDB.jtAvaHostList.setValueAt( sTmpReviewInfo.trim() ,PageDataDB.iHostCount,3);
                                            PageDataDB.jtAvaHostList.setValueAt( sTmpModel.trim() ,PageDataDB.iHostCount,4);                                            
                                            PageDataDB.iBP_ID[PageDataDB.iHostCount]= iBpID;                                            
                                            PageDataDB.iarIsHeatSink[PageDataDB.iHostCount]=iTmpHeatSink;

                                            // Codes outside these cases, 0x4 among them, store 0.
                                            switch(iTmpDimmSize){
                                                case  0x0 :PageDataDB.jtAvaHostList.setValueAt( 4  ,PageDataDB.iHostCount,5);break; //0x0=4GB
                                                case  0x1 :PageDataDB.jtAvaHostList.setValueAt( 8  ,PageDataDB.iHostCount,5);break; //0x1=8GB
                                                case  0x2 :PageDataDB.jtAvaHostList.setValueAt( 12 ,PageDataDB.iHostCount,5);break; //0x2=12GB
                                                case  0x3 :PageDataDB.jtAvaHostList.setValueAt( 16 ,PageDataDB.iHostCount,5);break; //0x3=16GB
                                                case  0x5 :PageDataDB.jtAvaHostList.setValueAt( 24 ,PageDataDB.iHostCount,5);break; //0x5=24GB
                                                default   :PageDataDB.jtAvaHostList.setValueAt( 0  ,PageDataDB.iHostCount,5);break;
                                            }
                                            PageDataDB.iHostCount++;
                                        }
                                    }
                                    else{
                                        continue;
                                    }
                                }
                                else{
                                    continue;
                                }
                            }
                            else{
                                continue;
                            }
                        }
                        else{
                            continue;                        
                        }                          
                    }
                    else{
                        continue;
                    }
                }
                // Reached for "Client" packets and for packets that passed every parse check,
                // added or not; a failed check skips it through continue.
                System.out.println("Run stop receive.");
            } //End While
            // Reached only when bFinderThreadRun is false after a receive.
            s.leaveGroup(group);
            s.close();
            System.out.println("srvFinderThread Echo Receive success!");            
        } catch (IOException e) {
            System.out.println("srvFinderThread Echo Receive Exception!");
            System.out.println("srvFinderThread Echo Exception : "+e);
            if (s != null) s.close();
            PageDataDB.bFinderThreadRun=false;
            return;  //To stop this Thread
        }
        System.out.println("Run End!!!");
    }
}
