package clean.antivirus.data;

/**
 * Counters start at zero. launches, errors, foregroundCount and backgroundCount have no accessors
 * here.
 */
public class AppUsage {
    private String pkgName;
    private String label;
    private long duration = 0;
    private int launches = 0;
    private int errors = 0;
    private int status = 0;
    private int foregroundCount = 0;
    private int backgroundCount = 0;
    private long lastUsed = 0;

    public AppUsage() {

    }

    public AppUsage(String p) {
        pkgName = p;
    }

    public AppUsage(String n, String l, int s) {
        pkgName = n;
        label = l;
        status = s;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setLabel(String l) {
        label = l;
    }

    public void setStatus(int s) {
        status = s;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLabel() {
        return label;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Accumulates, whereas setDuration overwrites.
     */
    public void addDuration(long d) {
        duration += d;
    }

    public int getStatus() {
        return status;
    }

    public long getLastUsed() {
        return lastUsed;
    }
}
