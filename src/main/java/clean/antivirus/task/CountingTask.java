/*
 * Abstract ProgressTask that adds public file count, error count and two byte totals for
 * subclasses to update, all starting at zero.
 */
package clean.antivirus.task;

import android.content.Context;

public abstract class CountingTask extends ProgressTask
{
    public long bytes;
    public int count;
    public long totalBytes;
    public int errors;

    public CountingTask(Context context)
    {
        super(context);
        this.count = 0;
        this.errors = 0;
        this.bytes = 0L;
        this.totalBytes = 0L;
    }
}
