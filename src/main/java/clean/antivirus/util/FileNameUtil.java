/*
 * Returns the text after the last dot, or the whole name when there is no dot, since lastIndexOf
 * gives -1 and -1 + 1 is 0.
 */
package clean.antivirus.util;

public class FileNameUtil
{
    public static String getExtension(final String name)
    {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
