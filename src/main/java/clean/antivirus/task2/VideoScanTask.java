package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.GroupManager;
import clean.antivirus.junk.FileIcons;

/**
 * The media scan over video files, grouped by size class.
 */
public class VideoScanTask extends MediaScanTask {

    public VideoScanTask(Context context, GroupManager groupManager) {
        super(context, groupManager);
        extensions = FileIcons.videoExtensions;
    }
}
