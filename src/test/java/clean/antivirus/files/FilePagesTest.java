/*
 * Exercises the file pages reached from the storage tiles: images, photos, similar photos, videos,
 * music, big files and the folder browser. Each test writes files onto emulated storage through
 * the FilesTestBase helpers, opens a page by its tile and waits for the scan. It then compares
 * rows(page), where each header or item reads as its visible texts joined by "|" and each
 * thumbnail reads as [img]. Later steps tap rows to open dialogs or intents, tick items and check
 * the total on the action button, or remove everything and check what is left on disk.
 */
package clean.antivirus.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.file.FAudioActivity;
import clean.antivirus.ui.file.FBigActivity;
import clean.antivirus.ui.file.FImgActivity;
import clean.antivirus.ui.file.FPhotoActivity;
import clean.antivirus.ui.file.FPhotoSimActivity;
import clean.antivirus.ui.file.FVideoActivity;
import clean.antivirus.ui.file.FileMgerActivity;
import clean.antivirus.view.dialog.ImagePreviewDialog;
import clean.antivirus.view.dialog.TipDialog;

import static clean.antivirus.util.SizeFormatter.formatSize;

public class FilePagesTest extends FilesTestBase {
    /**
     * 1024 * 1024 is computed as int and widened, and products such as 150 * MB are then done in
     * long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Formats a file's modification date in the long date style of the default locale, matching
     * the text expected in the day headers.
     */
    private static String day(File f) {
        return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(new Date(f.lastModified()));
    }

    /** Images by day, newest first; Remove with "delete permanently" deletes them from disk. */
    @Test
    public void imagesByDayAndRemovedFromDisk() throws Exception {
        File a = picture("Pictures/a.png", 64, 0, Bitmap.CompressFormat.PNG);
        File b = picture("Download/b.jpg", 64, 1, Bitmap.CompressFormat.JPEG);
        File old = picture("Pictures/old.png", 64, 2, Bitmap.CompressFormat.PNG);
        // Moving old.png three days back gives it its own, older day header, so the images split
        // into two day groups.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        // An mp3 that must survive the removal, showing that the images page lists and deletes
        // only images.
        File song = file("Music/song.mp3", 5000);

        Activity page = openFromStorage(R.id.lay_open_imgs, FImgActivity.class);
        waitScan(page);
        // Each day gives a header with the group's total size, followed by a grid row of
        // thumbnails; a and b share today's header, and old comes after them.
        assertEquals(Arrays.asList(day(a) + "|" + formatSize(a.length() + b.length(), 1) + "|", "[img][img]",
                day(old) + "|" + formatSize(old.length(), 1) + "|", "[img]"), rows(page));

        removeAll(page, true);
        assertFalse(a.exists() || b.exists() || old.exists());
        assertTrue(song.exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lay_empty).getVisibility());
    }

    /** Photos are the images under DCIM; a thumbnail opens the preview; Remove without
     * "delete permanently" only drops them from the list. */
    @Test
    public void photosPreviewAndRemovedFromListOnly() throws Exception {
        File p1 = picture("DCIM/Camera/p1.jpg", 64, 0, Bitmap.CompressFormat.JPEG);
        File p2 = picture("DCIM/Camera/p2.jpg", 64, 1, Bitmap.CompressFormat.JPEG);
        // A PNG outside DCIM, which must not appear on the photos page.
        picture("Pictures/screen.png", 64, 2, Bitmap.CompressFormat.PNG);

        Activity page = openFromStorage(R.id.lay_open_photos, FPhotoActivity.class);
        waitScan(page);
        assertEquals(Arrays.asList(day(p1) + "|" + formatSize(p1.length() + p2.length(), 1) + "|", "[img][img]"), rows(page));

        // Row 1 is the thumbnail grid under the header; the first child of its first cell is the
        // view that takes the click.
        ViewGroup cells = (ViewGroup) row(page, 1);
        ((ViewGroup) cells.getChildAt(0)).getChildAt(0).performClick();
        ImagePreviewDialog preview = (ImagePreviewDialog) popup();
        String shown = text(preview.getContentView(), R.id.tv_title);
        // Either path is accepted because the test does not pin which of the two images comes
        // first in the grid.
        assertTrue(shown.equals(p1.getPath()) || shown.equals(p2.getPath()));

        removeAll(page, false);
        assertTrue(p1.exists() && p2.exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lay_empty).getVisibility());
    }

    /** Near copies (other size, other format) group together; a photo like no other is left out. */
    @Test
    public void similarPhotosGroupNearCopies() throws Exception {
        File a = picture("DCIM/Camera/a.png", 64, 0, Bitmap.CompressFormat.PNG);
        // This uses the same shift as a.png, so it has the same block pattern, but at half the
        // width and in JPEG, which makes it a near copy; b.png uses shift 1 and has a different
        // pattern.
        File copy = picture("DCIM/Camera/a_copy.jpg", 32, 0, Bitmap.CompressFormat.JPEG);
        picture("DCIM/Camera/b.png", 64, 1, Bitmap.CompressFormat.PNG);

        Activity page = openFromStorage(R.id.lay_open_pics_similar, FPhotoSimActivity.class);
        waitScan(page);
        List<String> rows = rows(page);
        String size = formatSize(a.length() + copy.length(), 1);
        // The header carries the name of one file of the group, either may appear, and the
        // combined size of both files; b.png adds nothing.
        assertTrue(rows.get(0), rows.get(0).equals("a.png|" + size + "|") || rows.get(0).equals("a_copy.jpg|" + size + "|"));
        // Only a single thumbnail row follows the header, so b.png forms no group of its own.
        assertEquals(Arrays.asList("[img][img]"), rows.subList(1, rows.size()));
    }

    /** Videos by size class, largest first; a row offers to open the video in another app. */
    @Test
    public void videosBySizeClassAndOpenWithApp() throws Exception {
        File clip = file("Movies/clip.mp4", 2 * MB);
        File small = file("DCIM/Camera/v.3gp", 20 * 1024);
        // Same size as clip, but an mp3, so it must not be listed as a video.
        file("Music/x.mp3", 2 * MB);

        Activity page = openFromStorage(R.id.lay_open_videos, FVideoActivity.class);
        waitScan(page);
        // Size classes run largest first, each with its total: 2 MiB falls in 1MB - 10MB and 20
        // KiB falls in < 1MB.
        assertEquals(Arrays.asList("1MB - 10MB|2.0MB|", "clip.mp4|" + clip.getPath() + "|2.0MB|",
                "< 1MB|20.0KB|", "v.3gp|" + small.getPath() + "|20.0KB|"), rows(page));

        // Row 1 is the clip's item row; tapping its box asks whether to open the file in another
        // app.
        row(page, 1).findViewById(R.id.lay_itembox).performClick();
        TipDialog dialog = (TipDialog) popup();
        assertEquals(page.getString(R.string.ex_app_open), text(dialog.getContentView(), R.id.tv_title));
        dialog.getContentView().findViewById(R.id.lay_yes).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(clip.getPath(), view.getData().getPath());
    }

    /**
     * Returns the resource id an ImageView's drawable was created from, which tells the ticked,
     * partly ticked and unticked icons apart.
     */
    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Ticks add up across size classes; a class stays partly ticked while one of its videos is. */
    @Test
    public void ticksAddUpAcrossClasses() throws Exception {
        File[] clips = {file("Movies/a.mp4", 2 * MB), file("Movies/b.mp4", 3 * MB), file("Movies/c.mp4", 4 * MB)};
        File small = file("Movies/d.3gp", 900 * 1024);

        Activity page = openFromStorage(R.id.lay_open_videos, FVideoActivity.class);
        waitScan(page);
        // rows: the 1MB - 10MB class, its three videos, the < 1MB class, its video
        for (int position : new int[]{1, 2, 1}) {
            row(page, position).findViewById(R.id.iv_check_item).performClick();
        }
        File kept = null;
        // The test does not assume the order of the three videos within their class, so the ticked
        // file is found by matching the name in row 2.
        for (File clip : clips) {
            kept = rows(page).get(2).startsWith(clip.getName() + "|") ? clip : kept;
        }
        // With one of the class's three videos ticked, both the class header and the page-wide
        // check show the partial icon.
        assertEquals(R.mipmap.i_checked_some, icon(row(page, 0), R.id.iv_check));
        assertEquals(R.mipmap.i_checked_some, icon(page.getWindow().getDecorView(), R.id.iv_check));
        // The action button ends with the total size of the ticked items in brackets.
        assertTrue(text(page.getWindow().getDecorView(), R.id.tv_opt).endsWith("(" + formatSize(kept.length(), 1) + ")"));

        // Ticking the < 1MB header in row 4 ticks its only video, so d.3gp is added to the total.
        row(page, 4).findViewById(R.id.iv_check).performClick();
        assertTrue(text(page.getWindow().getDecorView(), R.id.tv_opt).endsWith("(" + formatSize(kept.length() + small.length(), 1) + ")"));
    }

    /** Music by size class: each file under its class, only audio files. */
    @Test
    public void audiosBySizeClass() throws Exception {
        file("Music/a.mp3", 3 * MB);
        file("Music/b.m4a", 100 * 1024);
        file("Download/c.mp3", 12 * MB);
        file("Movies/d.mp4", 3 * MB);

        Activity page = openFromStorage(R.id.lay_open_musics, FAudioActivity.class);
        waitScan(page);
        List<String> rows = rows(page);
        // Four files are written but only three are audio: three class headers, each followed by
        // one file, make six rows, and d.mp4 is left out.
        assertEquals(6, rows.size());
        // 12 MiB falls in 10MB - 100MB, the largest class present, so it is listed first.
        assertEquals("10MB - 100MB|12.0MB|", rows.get(0));
        assertTrue(rows.get(1).startsWith("c.mp3|"));
        assertEquals("1MB - 10MB|3.0MB|", rows.get(2));
        assertTrue(rows.get(3).startsWith("a.mp3|"));
        assertEquals("< 1MB|100.0KB|", rows.get(4));
        assertTrue(rows.get(5).startsWith("b.m4a|"));
    }

    /** Files of 10 MiB and more; a row shows the file's info; Remove deletes them from disk. */
    @Test
    public void bigFilesInfoAndRemoved() throws Exception {
        File movie = file("Download/movie.mkv", 150 * MB);
        File backup = file("Download/backup.zip", 10 * MB);
        // One byte under 10 MiB, so it is not a big file and must still exist after removal.
        File small = file("Download/small.bin", 10 * MB - 1);

        Activity page = openFromStorage(R.id.lay_open_bigfiles, FBigActivity.class);
        waitScan(page);
        // Exactly 10 MiB is included and falls in 10MB - 100MB, while 150 MiB falls in 100MB -
        // 1GB.
        assertEquals(Arrays.asList("100MB - 1GB|150.0MB|", "movie.mkv|" + movie.getPath() + "|150.0MB|",
                "10MB - 100MB|10.0MB|", "backup.zip|" + backup.getPath() + "|10.0MB|"), rows(page));

        // Row 3 is backup.zip; tapping it opens the file-info dialog, which must contain its path.
        row(page, 3).findViewById(R.id.lay_itembox).performClick();
        TipDialog info = (TipDialog) popup();
        assertEquals(page.getString(R.string.file_info), text(info.getContentView(), R.id.tv_title));
        assertTrue(text(info.getContentView(), R.id.tv_info).contains(backup.getPath()));

        removeAll(page, true);
        assertFalse(movie.exists() || backup.exists());
        assertTrue(small.exists());
    }

    /**
     * Returns the index of the first row that starts with the name followed by the separator, and
     * fails the test if there is none, so the browser's row order is never assumed.
     */
    private static int find(List<String> rows, String name) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name + "|")) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + rows);
    }

    /** The storage bar opens the browser: a folder with sizes, into a folder and back out. */
    @Test
    public void listsFolderGoesInAndBackOut() throws Exception {
        File music = file("Music/song.mp3", 5000).getParentFile();
        file("note.txt", 3000);

        Activity page = openFromStorage(R.id.lay_all_rate, FileMgerActivity.class);
        waitScan(page);
        assertEquals(sd.getPath(), text(page.getWindow().getDecorView(), R.id.tv_parent));
        List<String> rows = rows(page);
        // A folder row shows the size of its contents, here the single 5000-byte song, which is
        // 4.88 KiB shown with one decimal.
        assertTrue(rows.get(find(rows, "Music")).endsWith("|4.9KB|"));
        assertTrue(rows.get(find(rows, "note.txt")).endsWith("|4.0KB|"));

        // Tapping a folder row opens that folder, and the list is scanned again, so waitScan is
        // needed before reading it.
        row(page, find(rows, "Music")).findViewById(R.id.lay_item).performClick();
        waitScan(page);
        assertEquals(music.getPath(), text(page.getWindow().getDecorView(), R.id.tv_parent));
        rows = rows(page);
        assertTrue(rows.get(find(rows, "song.mp3")).endsWith("|4.9KB|"));

        // iv_parent goes up one level, back to the storage root, where note.txt must be listed
        // again.
        page.findViewById(R.id.iv_parent).performClick();
        waitScan(page);
        assertEquals(sd.getPath(), text(page.getWindow().getDecorView(), R.id.tv_parent));
        find(rows(page), "note.txt");
    }
}
