package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.data.AppRepository;
import clean.antivirus.data.FileNode;
import clean.antivirus.task2.RamScanTask;

/**
 * The RAM scan, its apps handed to AppRepository for the deep boost list, all of them queued.
 */
public class DeepBoostScanTask extends RamScanTask {

    public DeepBoostScanTask(Context context) {
        super(context, new FileNode().ensureChildren());
    }

    @Override
    protected void onPostExecute(Object result) {
        AppRepository.setSelection(parent.getChildren());
        AppRepository.commitSelection();
        super.onPostExecute(result);
    }
}
