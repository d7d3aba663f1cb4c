/*
 * Database entity for one locked app, holding an id, two name strings, a creation timestamp and a
 * type, with a static accessor for its DAO taken from the DaoManager singleton.
 */
package clean.antivirus.data;

import dao.gen.AppLockDao;
import dao.manager.DaoManager;

public class AppLockRecord {

    private Long id;
    private String packageName;
    private String appName;
    private long timestamp;
    private int type;

    public AppLockRecord() {

    }

    public AppLockRecord(Long id, String packageName, String appName,
                         long timestamp, int type) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * Stamps the current time in milliseconds; id stays null and type stays 0.
     */
    public AppLockRecord(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Synchronized on the class, so concurrent callers fetch the DAO one at a time.
     */
    public static synchronized AppLockDao getDao() {
        return DaoManager.getInstance().getAppLockDao();
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns appName, not packageName.
     */
    public String getLockName() {
        return appName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }
}
