/*
 * Reports memory sizes in bytes. getProcessPss asks ActivityManager for one process's total PSS.
 * getMemInfo takes the total from the first line of /proc/meminfo and sets allocated to that total
 * minus the available memory ActivityManager reports. A failure while reading the file prints the
 * stack trace and returns the SizeTotals in whatever state it reached.
 */
package clean.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import clean.antivirus.data.SizeTotals;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtil
{
    public static long getProcessPss(Context context, int pid)
    {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int[] pids = new int[] { pid };
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
        // getTotalPss is in kilobytes, hence the multiply by 1024; a null or empty result gives 0.
        return ((memoryInfoArray != null) && (memoryInfoArray.length > 0)) ? (1024L * memoryInfoArray[0].getTotalPss()) : 0;
    }

    public static SizeTotals getMemInfo(Context context)
    {
        SizeTotals info = new SizeTotals();
        try
        {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            for (int i = 0; i < 2; i++)
            {
                // Splitting a line such as "MemTotal: 3882000 kB" on runs of whitespace puts the
                // number at index 1, and the shift by 10 turns kilobytes into bytes.
                String fields[] = reader.readLine().split("\\s+");
                if (i == 0)
                {
                    // First line is MemTotal in kB
                    info.size = Long.valueOf(fields[1]) << 10;
                }
            }
            // Runs only after the total is read, so a failed read leaves allocated at the value
            // SizeTotals starts with.
            info.allocated = info.size - getAvailableMem(context);
            reader.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return info;
    }

    public static long getAvailableMem(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.availMem;
    }

}
