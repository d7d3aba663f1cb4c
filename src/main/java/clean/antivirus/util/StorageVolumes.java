/*
 * Finds storage volume paths and reports their size and usage. getVolumePaths calls the hidden
 * StorageManager.getVolumePaths through reflection and keeps each path whose folder can be listed.
 * When none qualify and primary external storage is mounted, it uses that instead. setContext has
 * to run first, since the lookup uses the stored context. The size, description and indexed
 * lookups each call getVolumePaths again, so every call reads the system's volume list anew.
 */
package clean.antivirus.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import clean.antivirus.data.MemoryInfo;
import clean.antivirus.data.SizeTotals;
import clean.antivirus.ui.base.AppConstants;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class StorageVolumes
{
    private static Context appContext;
    /**
     * Filled by the first getVolumePaths call only; later calls return fresh lists but leave this
     * set unchanged.
     */
    public static HashSet<String> volumeSet = null;

    public static SizeTotals getTotalStorage()
    {
        SizeTotals totals = new SizeTotals();
        List<String> paths = StorageVolumes.getVolumePaths();
        Iterator<String> iterator = paths.iterator();
        while (iterator.hasNext())
        {
            String path = iterator.next();

            // The StatFs constructor throws IllegalArgumentException for a path that has gone
            // away, and that exception leaves this method.
            StatFs statFs = new StatFs(path);
            SizeTotals part = readStats(statFs);
            totals.size += part.size;
            totals.allocated += part.allocated;
        }
        return totals;
    }

    private static SizeTotals readStats(StatFs statFs)
    {
        SizeTotals totals = new SizeTotals();
        try
        {
            long blockSizeLong = statFs.getBlockSize();
            long blockCountLong = statFs.getBlockCount();
            long availCountLong = statFs.getAvailableBlocks();

            totals.size = blockSizeLong * blockCountLong;
            // Available blocks leave out the space reserved for the system, so allocated counts
            // that reserve as used.
            totals.allocated = blockSizeLong * blockCountLong - blockSizeLong * availCountLong;
        }
        catch (Exception ignored)
        {

        }

        return totals;
    }

    public static String getVolumePath(int sdIndex)
    {
        List<String> paths = StorageVolumes.getVolumePaths();
        // An index out of range falls back to the first path; with no paths at all, get(0) throws
        // IndexOutOfBoundsException.
        if (sdIndex < 0 || sdIndex >= paths.size())
        {
            sdIndex = 0;
        }
        return paths.get(sdIndex);
    }

    public static String joinVolumePaths(String sep)
    {
        int i = 0;
        String result = "";
        List<String> paths = StorageVolumes.getVolumePaths();
        while (i < paths.size())
        {
            if (i != 0)
                result += sep;
            // Entries are numbered from 1, and each gets AppConstants.folderName appended: for
            // paths A and B, folder name F and separator "\n", the result is "1. A/F\n2. B/F".
            result +=  (i + 1) + ". " + paths.get(i) + File.separator + AppConstants.folderName;
            i++;
        }
        return result;
    }

    public static void setContext(Context context)
    {
        appContext = context;
    }

    public static String describeUsage()
    {
        String sdSize = "";
        List<String> paths =StorageVolumes.getVolumePaths();
        for (int i = 0; i < paths.size(); i++)
        {
            // Each volume adds its used and total text from the MemoryInfo built by format(1), so
            // two volumes give "used/total + used/total".
            MemoryInfo sdinfo = readStats(new StatFs(paths.get(i))).format(1);
            if (i != 0)
            {
                sdSize += " + ";
            }
            sdSize += sdinfo.getUsed() + "/" + sdinfo.getTotal();
        }
        System.out.println("sdStr=" + sdSize);
        return sdSize;
    }

    public static List<String> getVolumePaths()
    {
        List<String> paths = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) appContext.getSystemService(Context.STORAGE_SERVICE);
        try
        {
            // getVolumePaths is hidden, so it is reached through reflection
            Method method_getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            method_getVolumePaths.setAccessible(true);
            String[] volumePaths = (String[])method_getVolumePaths.invoke(storageManager);
            for (int i = 0; i < volumePaths.length; i++)
            {
                // listFiles returns null for a path that is missing, is not a folder or cannot be
                // read, so such volumes are left out.
                if (new File(volumePaths[i]).listFiles() != null) {
                    paths.add(volumePaths[i]);
                }

                System.out.println("sd:" + i + ": " + volumePaths[i]);
            }
        }
        catch (Exception ignored) {}


        // Reached with an empty list only when reflection failed or listed nothing readable.
        if ((paths.size() == 0) && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())))
        {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        if (volumeSet == null)
        {
            volumeSet = new HashSet<String>();
            Iterator<String> iterator = paths.iterator();
            while (iterator.hasNext())
            {
                volumeSet.add(iterator.next());
            }
        }
        return paths;
    }
}
