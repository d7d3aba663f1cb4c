/*
 * Caches the package names of locked apps in a static set backed by AppLockRecord rows in the
 * database. reload fills the set from the table, while lockPackage and unlock change both the set
 * and the table. count and isLocked read only the set, so they answer 0 and false until reload has
 * run.
 */
package clean.antivirus.data;

import dao.gen.AppLockDao;

import java.util.HashSet;
import java.util.List;

public class AppLockCache {
    private static HashSet<String> packages;

    public static int count() {
        if (packages == null) return 0;
        else return packages.size();
    }

    /**
     * Requires a prior reload. Otherwise packages is null, and the NullPointerException is caught
     * and only printed. Duplicates are detected by package. The record stores the label as its
     * packageName and the package as its appName.
     */
    public static void lockPackage(String label, String packageName) {
        try {
            if (!packages.contains(packageName)) {
                AppLockRecord.getDao().insert(new AppLockRecord(label, packageName));
                packages.add(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reload(boolean force) {
        if (force || packages == null) {
            // The new set is assigned before the query, so a failing query, whose exception is
            // swallowed, leaves an empty set rather than null.
            packages = new HashSet<String>();
            try {
                List<AppLockRecord> lst = AppLockRecord.getDao().queryBuilder()
                        .orderAsc(AppLockDao.Properties.Id)
                        .build().list();
                if (lst != null) {
                    for (AppLockRecord item : lst) {
                        // getLockName returns the record's appName, which is the field lockPackage
                        // fills with the package name.
                        packages.add(item.getLockName());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static boolean isLocked(String packageName) {
        if (packages != null) {
            return packages.contains(packageName);
        } else return false;
    }

    public static void unlock(String pkg) {
        try {
            packages.remove(pkg);
            AppLockRecord.getDao().queryBuilder()
                    .where(AppLockDao.Properties.AppName.eq(pkg))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
