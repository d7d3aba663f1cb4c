/*
 * Shows how storage is split between images, videos, audio, apps and large files, with counts and
 * sizes read from StorageService.sharedState, and opens a browser screen for each category. Scans
 * run in StorageService. startScan starts the service when forced or when the state asks for a
 * rescan, keeps the state object it started with, and shows a progress wheel. While the page is
 * visible, a handler redraws the stats every second. The wheel is hidden once the service has
 * replaced the shared state. The first time the page shows, it asks for the storage permission.
 */
package clean.antivirus.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import clean.antivirus.data.SharedState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.StorageService;
import clean.antivirus.ui.app.AppMgerActivity;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.ui.base.BasePagerActivity;
import clean.antivirus.ui.file.FAudioActivity;
import clean.antivirus.ui.file.FBigActivity;
import clean.antivirus.ui.file.FImgActivity;
import clean.antivirus.ui.file.FPhotoActivity;
import clean.antivirus.ui.file.FPhotoSimActivity;
import clean.antivirus.ui.file.FVideoActivity;
import clean.antivirus.ui.file.FileMgerActivity;
import clean.antivirus.util.PermissionUtil;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.view.progress.ProgressWheel;
import clean.antivirus.view.progress.StageProgress;

import java.text.DateFormat;
import java.util.Date;

public class StorageFragment extends BaseFragment {

    /**
     * scanning marks a scan this page started and is still waiting on. firstShow limits the
     * permission request to the first time the page is shown.
     */
    private boolean scanning = false, firstShow = true;
    private StageProgress stageProgress;
    private ProgressWheel scanWheel;
    /**
     * The shared state when the running scan started; the scan replaces it when it finishes.
     */
    private SharedState scanState;
    private TextView usedRateText;
    private TextView lenImgsText, numImgsText, tipImgsText;
    private TextView numPhotosText, tipPhotosText;
    private TextView numSimilarText, tipSimilarText;
    private TextView lenVideosText, numVideosText, tipVideosText;
    private TextView lenMusicsText, numMusicsText, tipMusicsText;
    private TextView lenBigFilesText, numBigFilesText, tipBigFilesText;
    private TextView lenAppsText, numAppsText, tipAppsText;
    private TextView scanTipText;
    /**
     * Format strings are loaded once in initView; the count formats take the item count, and
     * scanFormat takes the formatted last-scan date.
     */
    private String imagesFormat, photosFormat, videosFormat, audiosFormat;
    private String appsFormat, scanFormat, bigFilesFormat;
    /**
     * Medium date plus medium time in the default locale, used for the last-scan text.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private void refreshStats() {
        // Null until initView has bound the views; startScan has the same guard, so neither
        // touches views before then.
        if (scanTipText == null) {
            return;
        }

        // The usage percent is formatted with 0 as the second argument and then followed by a
        // percent sign.
        usedRateText.setText(SizeFormatter.formatNumber(ToolNotifier.storageUsagePercent, 0) + "%");
        scanTipText.setText(String.format(scanFormat, dateFormat.format(new Date(StorageService.sharedState.lastScanTime))));

        //scan result------------------------------
        // A running scan keeps the wheel until it has published its results.
        if (!scanning || StorageService.sharedState != scanState) {
            // Reached when no scan is pending, or when sharedState is no longer the object
            // captured in startScan. The check compares references, so any replacement by the
            // service counts as a finished scan.
            scanWheel.setVisibility(View.GONE);
            scanning = false;
        }
        scanTipText.setText(String.format(scanFormat, dateFormat.format(new Date(StorageService.sharedState.lastScanTime))));
        // Each fraction is a category size over totalSize; 3 GB of images on 32 GB total gives
        // 0.09375. otherRate is passed as it is. The sizes are multiplied by 1.0f, so this is
        // float division: a totalSize of 0 gives NaN or infinity instead of throwing.
        stageProgress.setStages(new float[]{
                StorageService.sharedState.imagesSize * 1.0f / StorageService.sharedState.totalSize,
                StorageService.sharedState.videosSize * 1.0f / StorageService.sharedState.totalSize,
                StorageService.sharedState.audiosSize * 1.0f / StorageService.sharedState.totalSize,
                StorageService.sharedState.appsSize * 1.0f / StorageService.sharedState.totalSize,
                StorageService.sharedState.otherRate
        });
        // Sizes are formatted with 1 as the second argument, the same for each category row.
        lenImgsText.setText(SizeFormatter.formatSize(StorageService.sharedState.imagesSize, 1));
        // A count of zero or less shows the category's empty text instead of a formatted count;
        // the video, audio, big-file and app rows follow the same pattern.
        if (StorageService.sharedState.imagesCount > 0) {
            numImgsText.setText(String.format(imagesFormat, StorageService.sharedState.imagesCount));
        } else {
            numImgsText.setText(R.string.images_empty);
        }
        // The photos row has a count but no size text.
        if (StorageService.sharedState.photosCount > 0) {
            numPhotosText.setText(String.format(photosFormat, StorageService.sharedState.photosCount));
        } else {
            numPhotosText.setText(R.string.photos_empty);
        }

        lenVideosText.setText(SizeFormatter.formatSize(StorageService.sharedState.videosSize, 1));
        if (StorageService.sharedState.videosCount > 0) {
            numVideosText.setText(String.format(videosFormat, StorageService.sharedState.videosCount));
        } else {
            numVideosText.setText(R.string.videos_empty);
        }
        lenMusicsText.setText(SizeFormatter.formatSize(StorageService.sharedState.audiosSize, 1));
        if (StorageService.sharedState.audiosCount > 0) {
            numMusicsText.setText(String.format(audiosFormat, StorageService.sharedState.audiosCount));
        } else {
            numMusicsText.setText(R.string.audios_empty);
        }
        lenBigFilesText.setText(SizeFormatter.formatSize(StorageService.sharedState.bigFilesSize, 1));
        if (StorageService.sharedState.bigFilesCount > 0) {
            numBigFilesText.setText(String.format(bigFilesFormat, StorageService.sharedState.bigFilesCount));
        } else {
            numBigFilesText.setText(R.string.bigfiles_empty);
        }
        // An app size of zero or less leaves the earlier size text in place, while the media rows
        // always overwrite theirs.
        if (StorageService.sharedState.appsSize > 0) {
            lenAppsText.setText(SizeFormatter.formatSize(StorageService.sharedState.appsSize, 1));
        }
        if (StorageService.sharedState.appsCount > 0) {
            numAppsText.setText(String.format(appsFormat, StorageService.sharedState.appsCount));
        } else {
            numAppsText.setText(R.string.apps_empty);
        }
    }

    /**
     * Redraws every 1000 ms while the page is visible. onVisibilityChanged clears pending messages
     * before posting, so only one loop runs. A message that arrives while the page is hidden ends
     * the loop.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (visibleToUser) {
                refreshStats();
                refreshHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    protected void initView(String sTitle, int sLayoutRes) {
        // The arguments are ignored; this page always uses the "Storage" title and frag_storage.
        super.initView("Storage", R.layout.frag_storage);

        // The wheel starts visible. The startScan call at the end of initView redraws through
        // refreshStats, which hides it again unless a scan is pending.
        scanWheel = (ProgressWheel) setVisibilityById(R.id.v_progress, View.VISIBLE);
        setTextRes(R.id.tv_header_title, R.string.storage);
        setImageRes(R.id.iv_header_back, R.mipmap.i_sd);
        findAndListen(R.id.lay_back);

        stageProgress = (StageProgress) findView(R.id.stage_progress);
        usedRateText = (TextView) findView(R.id.tv_used_rate);

        lenImgsText = (TextView) findView(R.id.tv_len_imgs);
        numImgsText = (TextView) findView(R.id.tv_num_imgs);
        tipImgsText = (TextView) findView(R.id.tv_tip_imgs);

        numPhotosText = (TextView) findView(R.id.tv_num_photos);
        tipPhotosText = (TextView) findView(R.id.tv_tip_photos);

        numSimilarText = (TextView) findView(R.id.tv_num_pics_similar);
        tipSimilarText = (TextView) findView(R.id.tv_tip_pics_similar);

        lenVideosText = (TextView) findView(R.id.tv_len_videos);
        numVideosText = (TextView) findView(R.id.tv_num_videos);
        tipVideosText = (TextView) findView(R.id.tv_tip_videos);

        lenMusicsText = (TextView) findView(R.id.tv_len_musics);
        numMusicsText = (TextView) findView(R.id.tv_num_musics);
        tipMusicsText = (TextView) findView(R.id.tv_tip_musics);

        lenBigFilesText = (TextView) findView(R.id.tv_len_bigfiles);
        numBigFilesText = (TextView) findView(R.id.tv_num_bigfiles);
        tipBigFilesText = (TextView) findView(R.id.tv_tip_bigfiles);

        lenAppsText = (TextView) findView(R.id.tv_len_apps);
        numAppsText = (TextView) findView(R.id.tv_num_apps);
        tipAppsText = (TextView) findView(R.id.tv_tip_apps);

        scanTipText = (TextView) findView(R.id.tv_scan_tip);

        setBackgroundRes(R.id.v_shawdow_down, R.mipmap.i_shadow_down);

        findAndListen(R.id.lay_open_imgs);
        findAndListen(R.id.lay_open_photos);
        findAndListen(R.id.lay_open_pics_similar);
        findAndListen(R.id.lay_open_videos);
        findAndListen(R.id.lay_open_musics);
        findAndListen(R.id.lay_open_bigfiles);
        findAndListen(R.id.lay_open_apps);
        findAndListen(R.id.lay_rescan_tip);
        findAndListen(R.id.lay_all_rate);

        imagesFormat = getTextSafe(R.string.images_num_format);
        photosFormat = getTextSafe(R.string.photos_num_format);
        videosFormat = getTextSafe(R.string.videos_num_format);
        audiosFormat = getTextSafe(R.string.audios_num_format);
        appsFormat = getTextSafe(R.string.apps_num_format);
        bigFilesFormat = getTextSafe(R.string.bigfiles_num_format);
        scanFormat = getTextSafe(R.string.scan_format);

        // The scan check runs as soon as the views are bound, before the page is ever shown.
        startScan(false);
    }

    public void startScan(boolean force) {
        if (scanTipText == null) {
            return;
        }

        // A second call while scanning is true only redraws. A forced call skips needsRescan but
        // still waits for the pending scan.
        if (!scanning && (force || StorageService.sharedState.needsRescan())) {
            activity.startService(new Intent(activity, StorageService.class));
            // The service scans only with the storage permission.
            scanning = PermissionUtil.hasStoragePermission(activity);
            // Kept by reference so that refreshStats can tell when the service has published a new
            // state object.
            scanState = StorageService.sharedState;
            // Without the permission, scanning is false, so the refreshStats call just below hides
            // this wheel again.
            scanWheel.setVisibility(View.VISIBLE);
        }

        refreshStats();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            // Only the first visible show requests the permission; later shows just check whether
            // a rescan is due.
            if (firstShow) {
                firstShow = false;
                PermissionUtil.requestStoragePermission(activity);
            }
            startScan(false);
            refreshHandler.removeMessages(0);
            // The first loop tick comes 1000 ms later, after startScan has already drawn once.
            refreshHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        Intent si = null;

        switch (v.getId()) {
            case R.id.lay_all_rate:
                si = new Intent(activity, FileMgerActivity.class);
                break;

            // Back returns to the home page, and the HomeActivity override also closes its drawer.
            case R.id.lay_back:
                ((BasePagerActivity) activity).setCurrentPage(0);
                return;

            case R.id.lay_rescan_tip:
                // requestStoragePermission is called first, and the scan below runs only when it
                // returns false.
                if (PermissionUtil.requestStoragePermission(activity)) {
                    return;
                }
                // Forced, so the scan starts even when needsRescan is false, unless a scan is
                // still pending.
                startScan(true);
                return;

            case R.id.lay_open_videos:
                si = new Intent(activity, FVideoActivity.class);
                break;

            case R.id.lay_open_musics:
                si = new Intent(activity, FAudioActivity.class);
                break;

            case R.id.lay_open_bigfiles:
                si = new Intent(activity, FBigActivity.class);
                break;

            // The apps tile opens AppMgerActivity, the same screen as the app-manager tile on the
            // home page.
            case R.id.lay_open_apps:
                si = new Intent(activity, AppMgerActivity.class);
                break;

            case R.id.lay_open_imgs:
                si = new Intent(activity, FImgActivity.class);
                break;

            case R.id.lay_open_photos:
                si = new Intent(activity, FPhotoActivity.class);
                break;

            case R.id.lay_open_pics_similar:
                si = new Intent(activity, FPhotoSimActivity.class);
                break;

            // Unknown ids return here, so startActivity never gets a null intent.
            default:
                return;
        }

        startActivity(si);
    }

}
