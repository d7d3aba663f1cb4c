/*
 * Holds a public static log tag; log takes a message, but its body is empty, so calls have no
 * effect.
 */
package clean.antivirus.util;

public class AppLog
{
    public static String tag = "BestClean";

    public static void log(String msg)
    {

    }
}
