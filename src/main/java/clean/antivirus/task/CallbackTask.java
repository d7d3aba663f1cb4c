package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.ui.base.JunkScanListener;

/**
 * A task that passes each progress code, with the totals its subclass keeps, to a listener.
 */
public abstract class CallbackTask extends ProgressTask {
    protected long totalSize;
    protected long count;
    private JunkScanListener listener;

    public CallbackTask(Context context, JunkScanListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        listener.onScanUpdate((Integer) values[0], totalSize, count);
    }
}
