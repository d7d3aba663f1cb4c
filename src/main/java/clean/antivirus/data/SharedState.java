package clean.antivirus.data;

/**
 * Result of the last storage scan (StorageScanTask), read by the storage page. Sizes are bytes;
 * otherRate is the share of the total taken by everything outside the listed categories.
 */
public class SharedState {
    public long lastScanTime = 0;
    public long totalSize = 0;
    public long imagesSize = 0;
    public int imagesCount = 0;
    public int photosCount = 0;
    public long videosSize = 0;
    public int videosCount = 0;
    public long audiosSize = 0;
    public int audiosCount = 0;
    public long appsSize = 0;
    public int appsCount = 0;
    public long bigFilesSize = 0;
    public int bigFilesCount = 0;
    public float otherRate = 0;

    /**
     * True until a scan has finished.
     */
    public boolean needsRescan() {
        return lastScanTime == 0;
    }
}
