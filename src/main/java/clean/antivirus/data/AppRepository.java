package clean.antivirus.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps offered for a boost and the packages queued for the boost overlay. The nodes are the
 * scan's: title = package, name = label, mode 1 = checked.
 */
public class AppRepository {
    public static List<FileNode> apps = new ArrayList<>();
    /**
     * Packages the overlay stops, in order. AppSelection.checkedApps is this same list.
     */
    public static final List<String> pkgList = new ArrayList<>();
    /**
     * Package to app, for the overlay's name and icon.
     */
    public static Map<String, FileNode> nodes = new HashMap<>();
    /**
     * Checked apps on the RAM scan screen.
     */
    public static int checkedCount;
    /**
     * Apps the last boost run went through. Counted by KillAccessibilityService.startKill.
     */
    public static int boostedCount;

    public static int getAppCount() {
        return apps.size();
    }

    public static int getSelectedCount() {
        return pkgList.size();
    }

    public static void setSelection(List<FileNode> list) {
        apps = list;
        nodes.clear();
        for (FileNode app : list) {
            nodes.put(app.getTitle(), app);
        }
    }

    /**
     * Queues the checked apps that are not on the ignore list, and starts a new boost count.
     */
    public static void commitSelection() {
        pkgList.clear();
        for (FileNode app : apps) {
            if (app.getMode() == 1 && !WhiteListManager.isWhite(app.getTitle())) {
                pkgList.add(app.getTitle());
            }
        }
        boostedCount = 0;
    }

    /**
     * Drops the apps without touching the list they came in, which a screen may still show.
     */
    public static void clearAll() {
        apps = new ArrayList<>();
        pkgList.clear();
        nodes.clear();
    }
}
