/*
 * Lenient int parsing that trims the text, logs failures to standard output and returns 0 instead
 * of throwing for malformed input.
 */
package velrifen;

public class Integer2
{
    public static int parseInt(String s, int radix)
        {
        int value = 0;
        try {
            s = s.trim();
            // NumberFormatException is an IllegalArgumentException, so bad digits give 0:
            // parseInt("ff",16) is 255, parseInt("fg",16) is 0. A null s throws
            // NullPointerException at trim, which is not caught.
            value = Integer.parseInt(s, radix);
        }
        catch (IllegalArgumentException iae) {
            System.out.println("Integer2 parseInt error : " + s);
        }
        return value;
        }
    
    /**
     * Only digit characters are accepted, so a sign makes the result 0 (for example "-5" or "+5").
     * Empty, blank or out-of-range input also gives 0.
     */
    public static int parseInt(String s)
        {
        int value = 0;
        boolean bFlag = true;
        // A null s throws NullPointerException here.
        s = s.trim();
        for (int i = 0; i < s.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, which Integer.parseInt accepts too.
            if (!Character.isDigit(s.charAt(i))) {
                bFlag = false;
            }
        }
        if (bFlag && s.length() > 0) {
            try {
                value = Integer.parseInt(s);
            }
            catch (NumberFormatException nfe) {
                // Reached for digit-only text too large for an int, such as "3000000000".
                System.out.println("Integer2 parseInt error : " + s);
            }
        }
        else {
            System.out.println("Integer2 parseInt error : " + s);
        }
        return value;
        }
    }
