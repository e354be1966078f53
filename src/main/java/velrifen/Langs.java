package velrifen;

/**
 * Texts of the program, sLangs[language][text]. Language 1 is English, the one read.
 */
public class Langs
{
  public static final int pb_WARNING = 0;
  public static final int Main_Connected = 1;
  public static final int dlgSrv_MsgTitle1 = 2;
  public static final int dlgSrv_MsgMsg2 = 3;

  public static String[][] sLangs =
  {
    {},
    {"WARNING", "Connected", "Add Server", "The host list is full."},
  };
}
