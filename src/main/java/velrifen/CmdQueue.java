package velrifen;

import javax.swing.table.DefaultTableModel;

/**
 * Commands waiting for issueCmdAgent2, one row each: IP, SN, Timestamp, Status, ReqType, CmdBuf
 * and ReplyBuf. A new row has status 0xff (not sent) and buffers of 512 bytes per block.
 */
public class CmdQueue
{
  static int iRows = 0;
  static long lnTimestamp = 0;
  DefaultTableModel dmQueue = new DefaultTableModel(
      new String[] {"IP", "SN", "Timestamp", "Status", "ReqType", "CmdBuf", "ReplyBuf"}, 0);

  public static void NewTimestamp()
  {
    lnTimestamp = System.currentTimeMillis();
  }

  public static long GetTimestamp()
  {
    return lnTimestamp;
  }

  public int NewCommand(String sIP, String sSN, int iCmdBlocks, int iReplyBlocks, int iReqType)
  {
    dmQueue.addRow(NewRow(sIP, sSN, iCmdBlocks, iReplyBlocks, iReqType));
    iRows = dmQueue.getRowCount() - 1;
    return iRows;
  }

  /**
   * As NewCommand, but the row goes to the head of the queue so that it is sent first.
   */
  public void NewPwdCommand(String sIP, String sSN, int iCmdBlocks, int iReplyBlocks, int iReqType)
  {
    dmQueue.insertRow(0, NewRow(sIP, sSN, iCmdBlocks, iReplyBlocks, iReqType));
    iRows = 0;
  }

  Object[] NewRow(String sIP, String sSN, int iCmdBlocks, int iReplyBlocks, int iReqType)
  {
    return new Object[] {sIP, sSN, lnTimestamp, 0xff, iReqType,
                         new byte[iCmdBlocks * 512], new byte[iReplyBlocks * 512]};
  }
}
