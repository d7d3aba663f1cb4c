/*
 * Builds the fixed category tree that a junk scan fills, and files scanned items into it. The
 * constructor adds four roots to the FileTree's root list: junk (with cache, thumbnail, empty,
 * log, temp and ad children), app cache, RAM boost and obsolete APK, and then asks the tree to
 * show its roots. assignCategory maps a scanner category number to one of these nodes and sets the
 * item's level and mode. adviceTexts is a static table of advice strings keyed by the advice
 * numbers the scanner puts on items, filled by the first construction that finds it empty.
 */
package clean.antivirus.junk;

import android.content.Context;
import android.util.SparseArray;

import clean.antivirus.data.FileNode;
import clean.antivirus.data.FileTree;
import clean.antivirus.security.viruscleaner.R;

import java.util.Comparator;
import java.util.List;

public class JunkCategories {
    private Context context;
    /**
     * The list returned by scanConfig.getRoots; the category roots are added to it.
     */
    private List<FileNode> items;
    public FileNode junkItem;
    public FileNode emptyItem;
    public FileNode cacheItem;
    public FileNode logItem;
    public FileNode tempItem;
    public FileNode adItem;
    public FileNode thumbItem;
    public FileNode appCacheItem;
    public FileNode ramBoostItem;
    public FileNode obsoleteApkItem;
    public FileTree scanConfig;
    /**
     * Orders nodes by size, largest first.
     */
    private Comparator comparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return compareBySize((FileNode) first, (FileNode) second);
        }

        public int compareBySize(FileNode first, FileNode second) {
            return (first.getSize() > second.getSize() ? -1 : 1);
        }
    };
    /**
     * Shared by all instances; it is filled only while empty, so later instances reuse the texts
     * from the first Context.
     */
    public static SparseArray<String> adviceTexts = new SparseArray<>();

    public JunkCategories(Context context, FileTree scanConfig) {
        this.context = context;
        this.scanConfig = scanConfig;
        this.items = this.scanConfig.getRoots();
        createCategories();
        this.scanConfig.showRoots();
        if (adviceTexts.size() == 0) {
            loadAdvice(context);
        }
    }

    /**
     * Key 1 is the clean text alone. Keys 3, 4 and 7 start with the advice prefix and the care
     * text, and 4 and 7 add a bracketed note; key 6 is the prefix plus the clean text with the
     * installed note. Keys 6 and 7 are the values FileScanner gives to installed and uninstalled
     * APKs.
     */
    public static void loadAdvice(Context context) {
        String advicePrefix = context.getResources().getString(R.string.advice) + " ";
        String careText = context.getResources().getString(R.string.advice_care);
        String cleanText = context.getResources().getString(R.string.advice_clean);
        adviceTexts.put(1, cleanText);
        adviceTexts.put(3, advicePrefix + careText);
        adviceTexts.put(4, advicePrefix + careText + "(" + context.getResources().getString(R.string.advice_net) + ")");
        adviceTexts.put(6, advicePrefix + cleanText + "(" + context.getResources().getString(R.string.advice_installed) + ")");
        adviceTexts.put(7, advicePrefix + careText + "(" + context.getResources().getString(R.string.advice_uninstalled) + ")");
    }

    private void createCategories() {
        // The five-argument nodes end with the advice number, in the same position FileScanner
        // uses: 4 for cache and thumbnails, 1 for the other junk children.
        this.junkItem = new FileNode(context.getString(R.string.junk), 0, 2, 0);
        this.emptyItem = new FileNode(context.getString(R.string.empty), 1, 0, 0, 1);
        this.cacheItem = new FileNode(context.getString(R.string.cache), 1, 0, 0, 4);
        this.thumbItem = new FileNode(context.getString(R.string.thumb), 1, 0, 0, 4);
        this.logItem = new FileNode(context.getString(R.string.log), 1, 0, 0, 1);
        this.tempItem = new FileNode(context.getString(R.string.temp), 1, 0, 0, 1);
        this.adItem = new FileNode(context.getString(R.string.ad), 1, 0, 0, 1);
        this.appCacheItem = new FileNode(context.getString(R.string.app_cache), 0, 2, 0);
        this.ramBoostItem = new FileNode(context.getString(R.string.ramboost), 0, 2, 0);
        this.obsoleteApkItem = new FileNode(context.getString(R.string.obsolete_apk), 0, 2, 0);
        // ensureChildren returns the node itself, which lets each call sit inside add. The junk
        // children appear in the order cache, thumbnails, empty, log, temp, ad.
        this.items.add(this.junkItem.ensureChildren());
        this.junkItem.addChild(this.cacheItem.ensureChildren());
        this.junkItem.addChild(this.thumbItem.ensureChildren());
        this.junkItem.addChild(this.emptyItem.ensureChildren());
        this.junkItem.addChild(this.logItem.ensureChildren());
        this.junkItem.addChild(this.tempItem.ensureChildren());
        this.junkItem.addChild(this.adItem.ensureChildren());
        this.items.add(this.appCacheItem.ensureChildren());
        this.items.add(this.ramBoostItem.ensureChildren());
        this.items.add(this.obsoleteApkItem.ensureChildren());
    }

    /**
     * Resets the rank of the root nodes only; their children keep theirs.
     */
    public void resetStates() {
        for (FileNode fileNode : this.items) {
            fileNode.setRank(0);
        }
    }

    /**
     * Unknown categories return without adding the item. Categories 1 to 5, 11, 20 and 30 are
     * inserted into their parent by size, and only the junk children get a level and mode: cache
     * takes level 3 and mode 0, the rest level 1 and mode 1.
     */
    public void assignCategory(int category, FileNode item) {
        FileNode parent = null;
        switch (category) {
            case 1:
                parent = this.cacheItem;
                item.setLevel(3);
                item.setMode(0);
                break;
            case 2:
                parent = this.thumbItem;
                item.setLevel(1);
                item.setMode(1);
                break;
            case 3:
                parent = this.logItem;
                item.setLevel(1);
                item.setMode(1);
                break;
            case 4:
                parent = this.adItem;
                item.setLevel(1);
                item.setMode(1);
                break;
            case 5:
                parent = this.tempItem;
                item.setLevel(1);
                item.setMode(1);
                break;
            // Empty folders are appended in arrival order rather than by size, and parent stays
            // null so nothing is inserted twice.
            case 9:
                item.setLevel(1);
                item.setMode(1);
                this.emptyItem.addChild(item);
                break;
            case 11:
                parent = this.appCacheItem;
                break;
            case 20:
                parent = this.ramBoostItem;
                break;
            case 30:
                parent = this.obsoleteApkItem;
                break;
            default:
                return;
        }
        if (parent != null) {
            parent.insertChildBySize(item);
        }
    }
}
