package clean.antivirus.data;

import java.util.Arrays;
import java.util.List;

/**
 * Size classes for grouping files by size. toCode gives the class of a size, and labels holds the
 * group title of each class. Larger files get larger codes.
 */
public class SizeFormatter {
    private static final long MB = 1024 * 1024;
    private static final long[] limits = {MB, 10 * MB, 100 * MB, 1024 * MB};

    public static List<String> labels = Arrays.asList(
            "< 1MB", "1MB - 10MB", "10MB - 100MB", "100MB - 1GB", "> 1GB");

    /**
     * Each limit starts the next class, e.g. exactly 10 MiB is class 2.
     */
    public long toCode(long bytes) {
        int code = 0;
        while (code < limits.length && bytes >= limits[code]) {
            code++;
        }
        return code;
    }
}
