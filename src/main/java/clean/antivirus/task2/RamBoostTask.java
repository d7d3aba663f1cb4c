package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.FileNode;
import clean.antivirus.data.FileTree;
import clean.antivirus.data.WhiteListManager;
import clean.antivirus.task.CountingTask;
import clean.antivirus.util.ProcessKiller;

/**
 * Stops the checked apps under the roots of the tree. bytes adds up the memory they held and
 * freed counts them. An app put on the ignore list since the scan is spared.
 */
public class RamBoostTask extends CountingTask {
    public int freed = 0;
    private FileTree processTree;

    public RamBoostTask(Context context, FileTree processTree) {
        super(context);
        this.processTree = processTree;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        for (FileNode root : processTree.getRoots()) {
            if (root.getChildren() == null) {
                continue;
            }
            for (FileNode app : root.getChildren()) {
                if (isCancelled()) {
                    return null;
                }
                if (app.getMode() == 1 && !WhiteListManager.isWhite(app.getTitle())) {
                    ProcessKiller.killApp(context, app);
                    bytes += app.getSize();
                    freed++;
                }
            }
        }
        markCancelled();
        return null;
    }
}
