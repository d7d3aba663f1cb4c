/*
 * Turns byte counts into short text. formatNumber rounds to 0, 1 or 2 decimals and uses 3 for any
 * other count. splitSizeUnit returns the number and the unit B, KB, MB or GB apart, and formatSize
 * joins them. formatBytes uses 1024-based limits with one-letter units.
 */
package clean.antivirus.util;

import java.text.DecimalFormat;

public class SizeFormatter
{
    /**
     * DecimalFormat rounds half-even by default: 2.25 with one digit gives "2.2". Any exception
     * returns "0".
     */
    public static String formatNumber(double size, int decimalDigits)
    {
        try
        {
            String formatSize;
            switch (decimalDigits)
            {
                case 0:
                {
                    formatSize = new DecimalFormat("0").format(size);
                    break;
                }
                case 1:
                {
                    formatSize = new DecimalFormat("0.0").format(size);
                    break;
                }
                case 2:
                {
                    formatSize = new DecimalFormat("0.00").format(size);
                    break;
                }
                default:
                    formatSize = new DecimalFormat("0.000").format(size);
                    break;
            }
            return formatSize;
        }
        catch (Exception e)
        {
            return "0";
        }
    }

    public static String[] splitSizeUnit(long fileSize, int decimalDigits)
    {
        String unit = "B";
        String number;
        long size = fileSize;
        if (size < 1024L)
        {
            // Under 1 KB the count is shown whole, and decimalDigits is ignored.
            number = "" + size;
        }
        else
        {
            // The value is divided by 1024 once more below
            if (size < 512 * 1024)
            {
                // From 1 KB up to just under 512 KB, only the final division applies: 2048 bytes
                // with one digit gives "2.0" KB.
                unit = "KB";
            }
            else if (size < 1024 * 1024 * 1024)
            {
                // Integer division cuts the value before the final division: 600000 bytes becomes
                // 585, and 585 / 1024 shows "0.57" MB with two digits.
                size /= 1024;
                unit = "MB";
            }
            else
            {
                // Two integer divisions drop everything below a whole MB: 1610612736 bytes becomes
                // 1536, which shows as "1.5" GB with one digit.
                size /= 1024;
                size /= 1024;
                unit = "GB";
            }
            number = formatNumber(size / 1024.0F, decimalDigits);
        }
        return new String[]{number, unit};
    }

    public static String formatSize(long fileSize, int decimalDigits)
    {
        String[] str = splitSizeUnit(fileSize, decimalDigits);
        return str[0] + str[1];
    }

    /**
     * The limits are 1 KB, 1 MB and 1 GB: 1536 bytes with one digit gives "1.5K".
     */
    public static String formatBytes(long fileSize, int decimalDigits)
    {
        String size = "";
        if (fileSize < 1024) {
            size = fileSize + "B";
        }
        else if (fileSize < 1048576) {
            size = formatNumber((double)fileSize / 1024,decimalDigits) + "K";
        }
        else if (fileSize < 1073741824) {
            size = formatNumber((double)fileSize / 1048576, decimalDigits) + "M";
        }
        else{
            size = formatNumber((double)fileSize / 1073741824, decimalDigits) + "G";
        }
        return size;
    }
}
