package clean.antivirus.data;

import java.util.List;

/**
 * The packages checked in the deep boost list, kept in the overlay's queue.
 */
public class AppSelection {
    public static List<String> checkedApps = AppRepository.pkgList;

    public static void check(String packageName) {
        if (!checkedApps.contains(packageName)) {
            checkedApps.add(packageName);
        }
    }

    public static void uncheck(String packageName) {
        checkedApps.remove(packageName);
    }
}
