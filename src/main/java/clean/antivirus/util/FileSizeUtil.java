/*
 * Estimates the disk space a file or folder tree uses, counting each file and each folder as at
 * least one 4096-byte block.
 */
package clean.antivirus.util;

import java.io.File;

public class FileSizeUtil
{
    public static long sizeOf(File file)
    {
        long size = file.isDirectory() ? directorySize(file, 1) : file.length();
        // Any result up to 4096 becomes one block, including an empty or missing file.
        if (size <= 4096)
        {
           size = 4096;
        }

        return size;
    }

    private static long directorySize(File file, int level)
    {
        long size = 0;
        // listFiles returns null for an unreadable folder, which then adds nothing beyond its own
        // block.
        File[] files = file.listFiles();
        if (files == null || files.length == 0)
        {
            return size;
        }
        for (File f : files) {
            long s;
            if (f.isDirectory()) {
                // Deeply nested folders are counted as one block
                if (level > 18) {
                    s = 4096;
                }
                else
                {
                    // A subfolder adds one block for itself plus everything under it, to a depth
                    // of 19 levels.
                    s = 4096 + directorySize(f, level + 1);
                }
            } else {
                s = f.length() > 4096 ? f.length() : 4096;
            }
            size = size + s;
        }
        return size;
    }
}
