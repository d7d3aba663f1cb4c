/*
 * Keeps two in-memory sets of whitelisted package names, backed by WhiteRecord rows in the
 * database. Records of type 2100 or 2110 go to the system set, and all other types go to the
 * regular set. loadWhiteList fills both sets from the database. It must run before
 * addNewlyInstalledWhites and removeWhite, which use the sets without a null check. addWhite and
 * removeWhite change a set and the database together. fillWhiteLists copies database rows into
 * caller lists and leaves the static sets untouched.
 */
package clean.antivirus.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import clean.antivirus.junk.PackageFilter;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.AppLog;

import dao.gen.WhiteDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class WhiteListManager {

    /**
     * Package names of records whose type is neither 2100 nor 2110, plus "system" and "android",
     * which every load adds. Null until loadWhiteList runs.
     */
    private static HashSet<String> whitePackages;
    /**
     * Package names of records of type 2100 or 2110. Null until loadWhiteList runs.
     */
    private static HashSet<String> systemWhitePackages;

    /**
     * Records packages installed since the previous run as regular whitelist entries, at most
     * about once a day unless the regular set is nearly empty.
     */
    public static void addNewlyInstalledWhites(Context context) {
        long lastInitTime = PrefManager.instance.getLong("reinit_time");

        AppLog.log("detectDefaultApps: INIT_WHITE：" + System.currentTimeMillis() + "， " + lastInitTime);
        // Runs when more than 24 hours (24 × 3,600,000 ms = 86,400,000 ms) have passed since the
        // stored time, or when the regular set holds no more than its two built-in names. Example:
        // a stored time 30 hours old gives 108,000,000 ms, which is above the limit, so the scan
        // runs.
        if (System.currentTimeMillis() - lastInitTime > 24 * 3600000 || whitePackages.size() <= 2) {
            PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
            WhiteRecord whiteRecord;
            List<PackageInfo> packages = pm.getInstalledPackages(0);

            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // Packages first installed before the previous run were already examined then, so
                // only newer installs are considered.
                if (packageInfo.firstInstallTime < lastInitTime) {//非新增应用
                    continue;
                }
                if (PackageFilter.accept(packageInfo.packageName) && !whitePackages.contains(packageInfo.packageName)) {
                    String appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                    try {
                        // System-flagged apps are stored with type 2130 and others with 2120.
                        // Neither is 2100 or 2110, so both end up in the regular set and in
                        // fillWhiteLists' regular list.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            whiteRecord = new WhiteRecord(packageInfo.packageName, appName, 2130);
                            WhiteRecord.getDao().insert(whiteRecord);

                        } else {
                            whiteRecord = new WhiteRecord(packageInfo.packageName, appName, 2120);
                            WhiteRecord.getDao().insert(whiteRecord);
                        }
                        // Reached only when the insert did not throw. A failed insert is
                        // swallowed, and because the timestamp below still advances, later runs do
                        // not look at that package again.
                        whitePackages.add(packageInfo.packageName);
                        AppLog.log("app_join: " + packageInfo.packageName);

                    } catch (Exception e) {}
                }
            }
            // Stored after the loop whatever the inserts did; the next run compares install times
            // against this moment.
            PrefManager.instance.putLong("reinit_time", System.currentTimeMillis());
        }
    }

    /**
     * Removes the name from the system set for types 2100 and 2110, and from the regular set
     * otherwise. The database delete matches on package name alone, so it removes every record for
     * that package whatever its type. The set removal sits outside the try, so the sets must be
     * loaded first.
     */
    public static void removeWhite(String packageName, int type) {
        HashSet<String> whiteList = whitePackages;
        if (type == 2100 || type == 2110) {
            whiteList = systemWhitePackages;
        }
        whiteList.remove(packageName);
        try {
            WhiteRecord.getDao().queryBuilder().where(WhiteDao.Properties.PackageName.eq(packageName)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {}

    }

    /**
     * Does nothing if the set chosen by type already holds the name. The insert comes before the
     * set update, so an insert that throws leaves the set unchanged, and the exception is
     * swallowed.
     */
    public static void addWhite(String appName, String packageName, int type) {
        HashSet<String> whiteList = whitePackages;
        try {
            if (type == 2100 || type == 2110) {
                whiteList = systemWhitePackages;
                if (whiteList.contains(packageName)) {
                    return;
                }
                WhiteRecord.getDao().insert(new WhiteRecord(packageName, appName, type));

            } else {
                if (whiteList.contains(packageName)) {
                    return;
                }
                WhiteRecord.getDao().insert(new WhiteRecord(packageName, appName, type));
            }
            whiteList.add(packageName);

        } catch (Exception e) {}
    }

    /**
     * Appends each stored record to one of the caller's lists, then sorts each whole list by app
     * name ignoring case. Example: "bank", "Camera", "apps" become "apps", "bank", "Camera". The
     * lists are not cleared first, and a null query result leaves both as they were.
     */
    public static void fillWhiteLists(List<WhiteRecord> whiteList, List<WhiteRecord> systemWhiteList) {
        List<WhiteRecord> result = WhiteRecord.getDao().queryBuilder().build().list();
        if (result != null) {
            AppLog.log("getAppWhites.........");
            for (WhiteRecord one : result) {
                if (one.getType() == 2110 || one.getType() == 2100) {
                    systemWhiteList.add(one);
                } else {
                    whiteList.add(one);
                }
            }
            Collections.sort(whiteList, new Comparator<WhiteRecord>() {

                @Override
                public int compare(WhiteRecord lhs, WhiteRecord rhs) {
                    return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
                }
            });
            Collections.sort(systemWhiteList, new Comparator<WhiteRecord>() {

                @Override
                public int compare(WhiteRecord lhs, WhiteRecord rhs) {
                    return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
                }
            });
        }

    }

    /**
     * Rebuilds both sets from scratch on the first call or when forceUpdate is set; otherwise the
     * existing sets are kept. Records are read in ascending id order.
     */
    public static void loadWhiteList(boolean forceUpdate) {
        AppLog.log("loadWhiteList.................");
        if (forceUpdate || systemWhitePackages == null || whitePackages == null) {
            whitePackages = new HashSet<String>();
            systemWhitePackages = new HashSet<String>();

            try {
                List<WhiteRecord> whiteRecords = WhiteRecord.getDao().queryBuilder().orderAsc(WhiteDao.Properties.Id).build().list();
                if (whiteRecords != null) {
                    for (WhiteRecord record : whiteRecords) {
                        HashSet<String> whiteList = whitePackages;
                        if (record.getType() == 2110 || record.getType() == 2100) {
                            whiteList = systemWhitePackages;
                        }
                        whiteList.add(record.getPackageName());
                    }
                }
            } catch (Exception e) {}
            // Added even when the query fails. This is why addNewlyInstalledWhites treats a
            // regular set of size 2 or less as holding no stored records.
            whitePackages.add("system");
            whitePackages.add("android");
        }
    }

    /**
     * Both lookups return false before loadWhiteList has run, instead of throwing.
     */
    public static boolean isWhite(String packageName) {
        if (whitePackages != null) {
            return whitePackages.contains(packageName);
        }
        return false;
    }

    public static boolean isSystemWhite(String packageName) {
        if (systemWhitePackages != null) {
            return systemWhitePackages.contains(packageName);
        }
        return false;
    }
}
