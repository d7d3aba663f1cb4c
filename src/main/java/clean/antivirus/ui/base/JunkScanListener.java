package clean.antivirus.ui.base;

/**
 * Receives a scan task's progress code with its running size and count totals.
 */
public interface JunkScanListener {
    void onScanUpdate(int type, long size, long count);
}
