/*
 * Mutable holder for one app's name, path, type, byte size and modification time, with every
 * numeric field starting at zero.
 */
package clean.antivirus.data;

public class AppUsage {
    private String name;
    private String path;
    /**
     * Starts at 0, so repeated addSize calls build a running total.
     */
    private long size = 0;
    private int launches = 0;
    private int errors = 0;
    private int type = 0;
    private int foregroundCount = 0;
    private int backgroundCount = 0;
    private long modified = 0;

    public AppUsage() {

    }

    public AppUsage(String name) {
        this.name = name;
    }

    /**
     * Leaves size and modified at 0 until setters or addSize fill them.
     */
    public AppUsage(String name, String path, int type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getSize() {
        return size;
    }

    /**
     * Accumulates, whereas setSize overwrites.
     */
    public void addSize(long size) {
        this.size += size;
    }

    public int getType() {
        return type;
    }

    public long getModified() {
        return modified;
    }
}
