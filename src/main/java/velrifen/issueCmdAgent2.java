/*
 * Sends queued commands to one host over TCP and stores each reply's status back into the queue
 * table. IssueCmd walks the rows of iQueue.dmQueue in order. For each row it opens a fresh
 * connection with create_conn, frames the row's command buffer by request type, writes it with
 * send_request_out, reads the answer into the row's reply buffer with recv_request_in, stores a
 * status and closes. The sock, din and dout fields carry that one connection between the helpers,
 * so the helpers must be called in that order. PasswordCheckCmd only prepares a queue row and
 * sends nothing.
 */
package velrifen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class issueCmdAgent2 {
    /**
     * Column positions inside CmdQueue's dmQueue table; srvFinderThread also uses iCmdBufindex to
     * reach a row's command buffer, so moving a column means changing these values.
     */
    static int iIPindex=0;
    static int iSNIndex=1;
    static int iTSIndex=2;
    static int iStatusIndex=3;
    static int iReqTypeIndex=4;
    static int iCmdBufindex=5;
    static int iReplyBufindex=6;    
    
    /**
     * Hold the connection of the row being processed: create_conn sets all three, the send and
     * receive helpers use them, close_conn closes them, and IssueCmd sets them to null before it
     * returns.
     */
    private Socket sock;
    private DataInputStream din;
    private DataOutputStream dout;
        
    /**
     * Adds a row with NewPwdCommand, then fills the array held in the command-buffer column of row
     * CmdQueue.iRows: fixed values at offsets 0 to 4, then the first eight characters of the sPwd
     * entry chosen by SNToNo(sSN) at offsets 5 to 12. Each char is narrowed to its low 8 bits, and
     * an entry shorter than eight characters makes charAt throw.
     */
    public void PasswordCheckCmd(String sHostIP,String sSN,CmdQueue iQueue){
        
        iQueue.NewPwdCommand(sHostIP,sSN,0x01,0x01,0x01);
        byte[] buf = (byte[]) iQueue.dmQueue.getValueAt(CmdQueue.iRows , iCmdBufindex);            
        buf[0]    =(byte)0x00;
        buf[1]    =(byte)0x00;
        buf[2]    =(byte)0x00;
        buf[3]    =(byte)0x1d;
        buf[4]    =(byte)0x08;
        buf[5]    =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(0);
        buf[6]    =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(1);
        buf[7]    =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(2);
        buf[8]    =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(3);
        buf[9]    =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(4);
        buf[10]   =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(5);
        buf[11]   =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(6);
        buf[12]   =(byte)PageDataDB.sPwd[PageDataDB.SNToNo(sSN)].charAt(7);        
    }
    
    /**
     * Returns 1 only if every attempted row connected, sent, received and closed without error,
     * and also for an empty queue. It stops at the first row whose connect, send or receive fails,
     * marking that row's status 0xfe, and at the first row whose stored status is not 80, so later
     * rows stay unsent.
     */
    public int IssueCmd(String sHostIP, String sSN,CmdQueue iQueue) {
        byte[] sTmpSendBuf=sSN.getBytes();
        int iResult=1;

        for (int r=0;r<=(iQueue.dmQueue.getRowCount()-1);r++)
        {
            if (create_conn(sHostIP)!=1)
            {
                iResult=0;
                iQueue.dmQueue.setValueAt(0xfe, r ,iStatusIndex);
                break;
            }
            
            int type     = Integer2.parseInt( iQueue.dmQueue.getValueAt(r,iReqTypeIndex).toString() ,16 );
            byte[] recvBuf=(byte[])iQueue.dmQueue.getValueAt(r, iReplyBufindex);
            byte[] sndBuf =(byte[])iQueue.dmQueue.getValueAt(r, iCmdBufindex);
            byte[] buf;
            int    len=0;            
            int    nDataLen=0;           
            /* Send Request: Phase 1 */
            switch (type)
            {   
                case 0x01:
                    // Type 0x01 frame: 18 leading bytes, then sndBuf[3..4] plus the sndBuf[4]
                    // header bytes after them, then nDataLen payload bytes. Example:
                    // sndBuf[3]=0xCA, sndBuf[4]=6 and sndBuf[5..6]=0x10,0x00 give nDataLen 16 and
                    // len 18+6+2+16=42.
                    len = 18 + (sndBuf[3+1] & 0xff) + 2;
                    switch (sndBuf[3] & 0xFF)
                    {
                        case 0x94: //BP_DATA_WRITE_REQUEST
                        case 0x95: //BP_DATA_READ_REQUEST
                        case 0x96: //BP_RAW_WRITE_REQUEST
                            // For these three codes the payload size is little-endian in
                            // sndBuf[5..8]; 0xCA uses only sndBuf[5..6], and every other code
                            // carries no payload.
                            nDataLen=
                                    (sndBuf[5] & 0xFF) |
                                    (sndBuf[6] & 0xFF) << 8 |
                                    (sndBuf[7] & 0xFF) << 16 |
                                    (sndBuf[8] & 0xFF) << 24;
                            break;
                        case 0xCA: //BP_BMC_COMMAND_REQUEST
                            nDataLen=
                                    (sndBuf[5] & 0xFF) |
                                    (sndBuf[6] & 0xFF) << 8;
                            break;       
                        default: 
                            nDataLen=0;  
                            break;
                    }
                    len+=nDataLen;
                    break;
                case 0x02: //HIC_GET_VER_REQUEST
                    // Example: sndBuf[3]=4 gives len 8, and the copy below moves sndBuf[2..7] into
                    // buf[2..7].
                    len = 2 + (sndBuf[3+0] & 0xFF) + 2;
                    break;
                case 0x03: //HIC_GET_INFO_REQUEST
                    len = 19;
                    break;                    
                default:
                    len=128;
                    break;
            }

            buf = new byte [len];              
            buf[0]=0;
            // send_request_out replaces byte 0 with 2, so only the type at byte 1 and the bytes
            // after it come from this array.
            buf[1]=(byte)type;

            switch (type)
            {
                case 0x01:  // Bridge/Pass Through Commands Phase 1
                    // The serial number's bytes start at offset 2, and the command starts at fixed
                    // offset 18. In the example above, sndBuf[3..10] lands in buf[18..25] and the
                    // payload sndBuf[11..26] lands in buf[26..41].
                    for(int i=0;i<=sTmpSendBuf.length-1;i++)
                    {
                        buf[2+i]=sTmpSendBuf[i];
                    }
                    for (int i = 0; i < (sndBuf[3+1] & 0xFF)+2; i++) {
                        buf[18 + i] = (byte)(sndBuf[3 + 0 + i] & 0xFF);
                    }
                    for (int i = 0; i < nDataLen; i++) {
                        buf[18 + (sndBuf[3+1] & 0xFF) + 2 + i] = (byte)(sndBuf[3 + 0 + (sndBuf[3+1] & 0xFF) + 2 + i] & 0xFF);
                    }
                    break;
                case 0x02: // HIC Get Version
                    int nVerLen = (sndBuf[3 + 0] & 0xFF) + 2;
                    for (int i = 0; i < nVerLen; i++) {
                        buf[2 + i] = (byte)(sndBuf[2 + 0 + i] & 0xFF);
                    }
                    break;
                case 0x03: //HIC Get Information
                    for(int i=0;i<=sTmpSendBuf.length-1;i++)
                        buf[2+i]=sTmpSendBuf[i];
                    // Type 0x03 carries one command byte, sndBuf[3], in the last slot of its
                    // 19-byte frame.
                    buf[18] = (byte) (sndBuf[3] & 0xFF);
                    break;
                default:
                    break;
            }
            
            // The connection is closed here because the break skips the close at the end of the
            // loop body.
            if (send_request_out(len, buf)!=1)
            {
                close_conn();
                iResult=0;
                iQueue.dmQueue.setValueAt(0xfe, r ,iStatusIndex);
                break;
            }
            
            if (recv_request_in(recvBuf)!=1)
            {
                close_conn();
                iResult=0;
                iQueue.dmQueue.setValueAt(0xfe, r ,iStatusIndex);
                break;
            }
        
            //Get return status
            if (recvBuf[1] == 2)
                iQueue.dmQueue.setValueAt(recvBuf[3] & 0xFF, r ,iStatusIndex); //PTI Return Error
            else
                iQueue.dmQueue.setValueAt(recvBuf[4] & 0xFF, r ,iStatusIndex);
                
            if (close_conn()!=1)
                iResult=0;

            // The status is read back as a decimal string, so only a reply status of 80 lets the
            // next row run.
            if( Integer2.parseInt( iQueue.dmQueue.getValueAt(r, iStatusIndex).toString() ) != 80 )
            {
                break;                
            }
            
        }
        
        din=null;
        dout=null;
        sock=null;
        
        return iResult;
    }    
    
    /**
     * Connects to TCP port 8926 of the host with a 1000 ms timeout; bind(null) lets the system
     * pick the local port. Returns 1 with all three fields ready, or 0 after closing whatever was
     * opened and nulling the fields.
     */
    public int create_conn(String sHostAddress) {
        try{
            //Create server connection
            sock = new Socket();
            sock.bind(null);
            sock.connect(new InetSocketAddress(sHostAddress, 8926), 1000);
            din = new DataInputStream(sock.getInputStream());
            dout = new DataOutputStream(sock.getOutputStream());                       
        }catch ( UnknownHostException e ) {
            System.out.println("Cannot find the host!");
            close_conn();
            sock=null;
            din=null;
            dout=null;          
            return 0;
        } catch ( IOException e ) {
            System.out.println("create_conn Socket Error: " + e.getMessage());
            close_conn();
            sock=null;
            din=null;
            dout=null;           
            return 0;
        }
        
        return 1;       
    }
    
    /**
     * Closes the streams before the socket and leaves the fields set; the first close that throws
     * skips the rest and returns 0.
     */
    public int close_conn() {
        try{
            if(din!=null){ din.close(); }
            if(dout!=null){ dout.close(); }
            if(sock!=null){ sock.close(); }
       }catch ( UnknownHostException e ) {
            System.out.println("Cannot find the host!");
            return 0;
      } catch ( IOException e ) {
            System.out.println("close_conn error :" + e.getMessage());
            return 0;
       }
        return 1;       

    }
    
    /**
     * Writes a 5-byte header, 1 followed by sndlen as four little-endian bytes, then sndlen bytes:
     * a first byte of 2 followed by buf[1..sndlen-1]. Example: sndlen 42 sends header bytes 1,
     * 0x2A, 0, 0, 0. Returns 0 on any I/O error.
     */
    public int send_request_out(int sndlen, byte[] buf) {
        byte[] t_buf;
        byte[] s_buf;

        int i;
        
        try{
            t_buf = new byte [5];
            t_buf[0] = 1;
            t_buf[1] = (byte)( sndlen & 0xFF);
            t_buf[2] = (byte)((sndlen >> 8) & 0xFF);
            t_buf[3] = (byte)((sndlen >> 16) & 0xFF);
            t_buf[4] = (byte)((sndlen >> 24) & 0xFF);
            dout.write(t_buf,0,5);
            s_buf=new byte [ sndlen ];
            s_buf[0] = 2;
            for(i = 1; i < sndlen; i++){
                s_buf[i]=buf[i];
            }
            dout.write(s_buf,0,sndlen);
            
       }
       catch ( UnknownHostException e ) {
            System.out.println("send_request_out error :" + e.getMessage());
            return 0;
       } catch ( IOException e ) {
            System.out.println("send_request_out error :" + e.getMessage());
            return 0;
       }
        
        return 1;
               
    }
    
    /**
     * Reads the header format that send_request_out writes, then exactly the announced number of
     * bytes into buf from offset 0. Returns 1 only when the header starts with 1, the length fits
     * in buf and the body starts with 2. A bad first header byte returns 0x10, which IssueCmd
     * treats like any other failure.
     */
    public int recv_request_in(byte[] buf) {
        byte[] t_buf = new byte [5];
        byte[] r_buf;

        int iInLen = 0, iNumRead = 0, iTotalInLen = 0;

        try{
            din.readFully(t_buf, 0, 5);
            /* check Phase code*/
            if (t_buf[0] != 1){
                System.out.println("Not R: Phase Code 1");
                return 0x10;
            }
            
            // A fourth length byte of 0x80 or more makes the sum negative, which the check below
            // rejects.
            iInLen = (t_buf[1] & 0xFF)+((t_buf[2] & 0xFF) << 8)+((t_buf[3] & 0xFF)<< 16)+((t_buf[4] & 0xFF) << 24);
            if (iInLen < 0 || iInLen > buf.length) {
                System.out.println("Error iInLen : " + iInLen);
                return 0;
            }

            r_buf = new byte[iInLen];

            // read may return fewer bytes than asked, so each chunk goes to the start of r_buf and
            // is appended at buf[iTotalInLen]. Example: 10 bytes arriving as 6 then 4 fill
            // buf[0..5], then buf[6..9].
            for (int iRemain = iInLen; iRemain != 0; iRemain -= iNumRead) {
                iNumRead = din.read(r_buf, 0, iRemain);
                // Connection closed before the whole reply arrived
                if (iNumRead < 0) return 0;
                for (int j = iTotalInLen; j < (iTotalInLen + iNumRead); j++) buf[j] = r_buf[j - iTotalInLen];
                 iTotalInLen +=iNumRead;
            }

            /* check Phase code*/
            if (buf[0] != 2){
                System.out.println("Not R: Phase Code 2");
                return 0;
            }
            
         }
       catch ( UnknownHostException e ) {
            System.out.println("recv_request_in error :" + e.getMessage());
            return 0;
       } catch ( IOException e ) {
            System.out.println("recv_request_in error :" + e.getMessage());
            return 0;
       }
        
        return 1;        
        
    }    
}
