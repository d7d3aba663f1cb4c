package clean.antivirus.task2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import clean.antivirus.data.GroupManager;
import clean.antivirus.data.GroupNode;
import clean.antivirus.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups the photos that look alike. Each photo gets an average hash of its pixels; a photo whose
 * hash differs from an earlier photo's in at most MAX_DISTANCE of the 64 bits joins that photo's
 * group. Photos that look like no other are not listed.
 */
public class PhotoSimilarScanTask extends PhotoScanTask {
    private static final int MAX_DISTANCE = 5;
    // The first photo of each group and the photos not matched yet, with their hashes.
    private List<GroupNode> photos = new ArrayList<>();
    private List<Long> hashes = new ArrayList<>();
    private int groupCount = 0;

    public PhotoSimilarScanTask(Context context, GroupManager groupManager) {
        super(context, groupManager);
    }

    @Override
    protected void onImage(File file) {
        Bitmap bitmap = BitmapUtil.decodeSampled(file.getPath(), 32, 32);
        if (bitmap == null) {
            return;
        }
        GroupNode item = new GroupNode(file.getName(), file.getPath(), file.length());
        item.stats.total = 1;
        reportProgress(1, 0, item, averageHash(bitmap));
        bitmap.recycle();
    }

    /**
     * Scales the image to 8x8 and sets bit i when pixel i is brighter than the mean brightness.
     */
    private static long averageHash(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] gray = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            int c = small.getPixel(i % 8, i / 8);
            gray[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            sum += gray[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            if (gray[i] * 64L > sum) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    /**
     * Runs on the main thread, one photo at a time. The group is keyed by date, which holds a
     * group number here; its title is the name of its first photo.
     */
    @Override
    protected void onProgressUpdate(Object... params) {
        if (params.length == 4) {
            GroupNode item = (GroupNode) params[2];
            long hash = (Long) params[3];
            int i = 0;
            while (i < photos.size() && Long.bitCount(hashes.get(i) ^ hash) > MAX_DISTANCE) {
                i++;
            }
            if (i < photos.size()) {
                GroupNode first = photos.get(i);
                if (first.parent == null) {
                    first.date = ++groupCount;
                    groups.addItem(first, first.label);
                }
                item.date = first.date;
                groups.addItem(item, first.label);
            } else {
                photos.add(item);
                hashes.add(hash);
            }
        }
        super.onProgressUpdate(params);
    }
}
