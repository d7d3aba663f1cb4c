package clean.antivirus.task2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import clean.antivirus.data.SharedState;
import clean.antivirus.data.SizeTotals;
import clean.antivirus.junk.FileIcons;
import clean.antivirus.service.StorageService;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StorageVolumes;

import java.io.File;
import java.util.List;

/**
 * Sums sizes and counts per category over every storage volume and the installed apps, then
 * publishes them as StorageService.sharedState. Files are sorted by the same rules as the file
 * pages: images by recentExtensions (photos are those under DCIM), videos by videoExtensions,
 * audios by mediaExtensions, big files from 10 MB.
 */
public class StorageScanTask extends ProgressTask {
    private static final int MAX_DEPTH = 12;

    private SharedState state = new SharedState();

    public StorageScanTask(Context context) {
        super(context);
    }

    /**
     * inDcim: the folder is the volume's DCIM folder or below it, where images count as photos.
     */
    private void scanDirectory(File dir, int depth, boolean inDcim) {
        File[] files = dir.listFiles();
        if (files == null || isCancelled()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scanDirectory(file, depth + 1, inDcim || depth == 1 && "DCIM".equals(file.getName()));
                }
            } else {
                countFile(file, inDcim);
            }
        }
    }

    private void countFile(File file, boolean inDcim) {
        String name = file.getName();
        String extension = FileNameUtil.getExtension(name.toLowerCase());
        long length = file.length();
        if (FileIcons.recentExtensions.contains(extension)) {
            state.imagesSize += length;
            state.imagesCount++;
            if (inDcim) {
                state.photosCount++;
            }
        } else if (FileIcons.videoExtensions.contains(extension)) {
            state.videosSize += length;
            state.videosCount++;
        } else if (FileIcons.mediaExtensions.contains(extension)) {
            state.audiosSize += length;
            state.audiosCount++;
        }
        if (length >= 10485760L && !name.endsWith("#irash")) {
            state.bigFilesSize += length;
            state.bigFilesCount++;
        }
    }

    /**
     * Installed apps other than system ones, sized by their APK.
     */
    private void scanApps() {
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                state.appsCount++;
                if (app.sourceDir != null) {
                    state.appsSize += new File(app.sourceDir).length();
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        List<String> volumePaths = StorageVolumes.getVolumePaths();
        for (int i = 0; i < volumePaths.size(); i++) {
            scanDirectory(new File(volumePaths.get(i)), 1, false);
        }
        scanApps();

        // Other is the used space not taken by the four shown categories.
        SizeTotals totals = StorageVolumes.getTotalStorage();
        state.totalSize = totals.size;
        long other = totals.allocated - state.imagesSize - state.videosSize - state.audiosSize - state.appsSize;
        state.otherRate = (totals.size > 0 && other > 0) ? other * 1.0f / totals.size : 0;
        state.lastScanTime = System.currentTimeMillis();
        return null;
    }

    /**
     * Not called for a stopped task, so a stopped scan leaves the last results in place.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        StorageService.sharedState = state;
    }
}
