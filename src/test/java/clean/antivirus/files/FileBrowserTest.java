package clean.antivirus.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import java.io.File;
import java.util.List;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.file.FileMgerActivity;

public class FileBrowserTest extends FilesTestBase {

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
        assertTrue(rows.get(find(rows, "Music")).endsWith("|4.9KB|"));
        assertTrue(rows.get(find(rows, "note.txt")).endsWith("|4.0KB|"));

        row(page, find(rows, "Music")).findViewById(R.id.lay_item).performClick();
        waitScan(page);
        assertEquals(music.getPath(), text(page.getWindow().getDecorView(), R.id.tv_parent));
        rows = rows(page);
        assertTrue(rows.get(find(rows, "song.mp3")).endsWith("|4.9KB|"));

        page.findViewById(R.id.iv_parent).performClick();
        waitScan(page);
        assertEquals(sd.getPath(), text(page.getWindow().getDecorView(), R.id.tv_parent));
        find(rows(page), "note.txt");
    }
}
