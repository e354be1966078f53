package velrifen;

/**
 * Made by AppMain beside PageDataDB and Langs; nothing reads an error code from it.
 */
public class ErrorCode
{
}
