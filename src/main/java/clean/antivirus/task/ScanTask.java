package clean.antivirus.task;

import android.content.Context;

/**
 * Base of the file scan tasks. They report through the ProgressTask codes: 0 at start, 1 with a
 * found item, 2 when done.
 */
public abstract class ScanTask extends ProgressTask {

    public ScanTask(Context context) {
        super(context);
    }
}
