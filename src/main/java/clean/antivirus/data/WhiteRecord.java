/*
 * Database entity for one WhiteDao row, holding package and app names, a signature, a creation
 * timestamp, a type and a source. It has a static accessor for its DAO taken from the DaoManager
 * singleton.
 */
package clean.antivirus.data;

import dao.gen.WhiteDao;
import dao.manager.DaoManager;

public class WhiteRecord {

    private Long id;
    private String packageName;
    private String appName;
    private String signature;
    private long timestamp;
    private int type;
    private int source;

    public WhiteRecord() {

    }

    /**
     * Sets every field, including the id.
     */
    public WhiteRecord(Long id, String packageName, String appName, String signature, long timestamp, int type, int source) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.signature = signature;
        this.timestamp = timestamp;
        this.type = type;
        this.source = source;
    }

    /**
     * Stamps the current time in milliseconds; id and signature stay null and source stays 0.
     */
    public WhiteRecord(String packageName, String appName, int type) {
        this.packageName = packageName;
        this.appName = appName;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Synchronized on the class, so concurrent callers fetch the DAO one at a time.
     */
    public static synchronized WhiteDao getDao() {
        return DaoManager.getInstance().getWhiteDao();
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

    public String getAppName() {
        return appName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getSignature() {
        return signature;
    }

    public int getSource() {
        return source;
    }
}
