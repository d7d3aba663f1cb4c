package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.GroupManager;

/**
 * Reports the photos, i.e. the image files under each volume's DCIM folder, grouped under the day
 * they were modified.
 */
public class PhotoScanTask extends RecentFileScanTask {

    public PhotoScanTask(Context context, GroupManager groupManager) {
        super(context, groupManager);
        folder = "/DCIM";
    }
}
