/*
 * Runs JunkScanTask directly on a JunkCategories built over a new FileTree, then reads each
 * group's children as paths relative to external storage, sorted. The first test checks which
 * group each name or folder lands in, including that keyword matches are case-sensitive, and each
 * group's initial check state. The second checks the log size threshold, the depth rule for empty
 * folders, and the check state and title of APKs. The third builds a FileNode tree by hand and
 * traces how a leaf's selection rolls up to its parents. scanned() waits until the task has both
 * finished walking and delivered its results on the main thread.
 */
package clean.antivirus.junk;

import static clean.antivirus.junk.JunkSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import clean.antivirus.data.FileNode;
import clean.antivirus.data.FileTree;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.task2.JunkScanTask;

/** How the junk scan sorts what it finds: name rules, the keyword tables, sizes, depths, APKs. */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    public void namesAndKeywordTablesPickTheGroup() throws Exception {
        // Every file is 5000 bytes, above the 4096-byte cutoff tested below, so size never decides
        // which group a file joins here.
        write("a/imageCache/x", 5000);
        write("a/Debug.LOG", 5000);
        write("a/logs/1.txt", 5000);
        write("DCIM/.thumbnails/t.jpg", 5000);
        write("a/b.temp", 5000);
        write("GDTDOWNLOAD/ad.bin", 5000);
        write("gdtdownload/ad.bin", 5000);
        write("LOST.DIR/frag", 5000);
        write("Android/data/com.x/cache/c", 5000);

        JunkCategories junk = scanned();
        // Cache folders are listed whole, not file by file: one found by name and one under
        // Android/data/<package>/cache.
        assertEquals("[Android/data/com.x/cache, a/imageCache]", paths(junk.cacheItem));
        // Debug.LOG counts as a log despite its upper-case extension, and a folder named logs is
        // listed as one entry.
        assertEquals("[a/Debug.LOG, a/logs]", paths(junk.logItem));
        assertEquals("[DCIM/.thumbnails]", paths(junk.thumbItem));
        // Only the upper-case GDTDOWNLOAD matches the ad table; the lower-case twin joins no group
        // at all.
        assertEquals("[GDTDOWNLOAD]", paths(junk.adItem));
        assertEquals("[LOST.DIR, a/b.temp]", paths(junk.tempItem));
        // Cache is left unchecked, the other kinds come checked.
        assertEquals(0, junk.cacheItem.getAllocated());
        assertEquals(junk.logItem.getSize(), junk.logItem.getAllocated());
    }

    @Test
    public void smallFilesTopEmptyFoldersAndApksFollowTheirRules() throws Exception {
        write("a/small.log", 4096);
        // 4096 bytes is dropped and 4097 is listed, so a log must be strictly larger than 4096
        // bytes.
        write("a/big.log", 4097);
        dir("top");
        // An empty folder at the top of storage is not reported; one nested a level down is.
        dir("a/deeper");
        write("Download/broken.apk", 5000);
        // The copied file is this test build's packaged resources, whose package name is this
        // app's, so it counts as the APK of an installed app.
        Files.copy(new File(System.getProperty("user.dir"), "target/resources.ap_").toPath(),
                new File(dir("Download"), "self.apk").toPath());

        JunkCategories junk = scanned();
        assertEquals("[a/big.log]", paths(junk.logItem));
        assertEquals("[a/deeper]", paths(junk.emptyItem));
        assertEquals("[Download/broken.apk, Download/self.apk]", paths(junk.obsoleteApkItem));
        for (FileNode apk : junk.obsoleteApkItem.getChildren()) {
            // Only the APK of an installed app (this one) is checked for removal.
            boolean installed = apk.getPath().endsWith("self.apk");
            // Mode 1 is checked and 0 is unchecked; the title is the installed package's name, or
            // null for the APK that cannot be read.
            assertEquals(installed ? 1 : 0, apk.getMode());
            assertEquals(installed ? RuntimeEnvironment.getApplication().getPackageName() : null, apk.getTitle());
        }
    }

    /** Ticking entries marks a folder all ticked only when each of its own entries is. */
    @Test
    public void aFolderIsAllTickedOnlyWhenEachOfItsEntriesIs() {
        // Tree: junk holds cache (a, b) and logs (c), with each leaf at 100 bytes. Mode 2 marks a
        // partly ticked folder and mode 1 a fully ticked one.
        FileNode junk = new FileNode("junk", 0, 0, 0);
        FileNode cache = new FileNode("cache", 0, 0, 0);
        FileNode logs = new FileNode("logs", 0, 0, 0);
        junk.addChild(cache);
        junk.addChild(logs);
        FileNode[] files = {new FileNode("a", 0, 0, 0), new FileNode("b", 0, 0, 0), new FileNode("c", 0, 0, 0)};
        for (int i = 0; i < files.length; i++) {
            files[i].setSize(100);
            (i < 2 ? cache : logs).addChild(files[i]);
        }
        files[0].applySelection(1);
        assertEquals(2, junk.getMode());
        files[1].applySelection(1);
        assertEquals(1, cache.getMode());
        assertEquals(2, junk.getMode());
        assertEquals(200, junk.getAllocated());
        files[2].applySelection(1);
        assertEquals(1, junk.getMode());
        // Unticking a leaves only b and c: cache becomes partly ticked, junk stays partly ticked,
        // and 200 bytes remain allocated.
        files[0].applySelection(0);
        assertEquals(2, cache.getMode());
        assertEquals(2, junk.getMode());
        assertEquals(200, junk.getAllocated());
    }

    private static JunkCategories scanned() throws InterruptedException {
        JunkCategories junk = new JunkCategories(RuntimeEnvironment.getApplication(), new FileTree());
        JunkScanTask task = new JunkScanTask(RuntimeEnvironment.getApplication(), junk);
        ProgressTask.executeTask(task);
        // The worker's walk ends while its reports wait for the main thread: not done yet.
        Thread.sleep(2000);
        assertFalse(task.cancelled);
        runUntil(() -> task.cancelled);
        return junk;
    }

    private static String paths(FileNode group) {
        List<String> paths = new ArrayList<>();
        for (FileNode node : group.getChildren()) {
            // The storage root and its slash are cut off, and the list is sorted so the assertions
            // do not depend on walk order.
            paths.add(node.getPath().substring(sd().getAbsolutePath().length() + 1));
        }
        Collections.sort(paths);
        return paths.toString();
    }
}
