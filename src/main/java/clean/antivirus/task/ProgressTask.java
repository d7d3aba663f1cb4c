/*
 * Base for background work built on AsyncTask that keeps its own volatile cancelled flag beside
 * AsyncTask's own state, and reports progress as an integer code with up to three extra values.
 * onPreExecute clears the flag and publishes code 0 before work starts; stop sets the flag,
 * publishes code 2, then cancels with interruption. The static helpers start a task on the shared
 * thread pool where the API allows it and stop a task that may be null, printing any exception
 * instead of throwing it.
 */
package clean.antivirus.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public abstract class ProgressTask extends AsyncTask<Object, Object, Object>
{
    protected Context context;
    public volatile boolean cancelled;

    public ProgressTask(Context context)
    {
        this.cancelled = false;
        this.context = context;
    }

    public static void executeTask(AsyncTask asyncTask, Object... array)
    {
        try
        {
            // From Honeycomb on, plain execute runs tasks one at a time on a single background
            // thread, so the thread pool executor is named to let tasks run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, array);
            else
                asyncTask.execute(array);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void stopTask(ProgressTask progressTask)
    {
        try
        {
            if (progressTask != null)
                progressTask.stop();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void markCancelled()
    {
        this.cancelled = true;
        this.reportProgress(2);
    }

    public void reportProgress(int code)
    {
        this.publishProgress(code);
    }

    public void reportProgress(int code, Object item)
    {
        this.publishProgress(code, item);
    }

    public void reportProgress(int code, int category, Object item)
    {
        this.publishProgress(code, category, item);
    }

    public void reportProgress(int code, int category, Object item, Object extra)
    {
        this.publishProgress(code, category, item, extra);
    }

    public void stop()
    {
        try
        {
            this.markCancelled();
            // cancel(true) is called only when AsyncTask does not already report the task as
            // cancelled.
            if (!this.isCancelled()) cancel(true);
        }
        catch (Exception ex)
        {

        }

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.cancelled = false;
        this.reportProgress(0);
    }
}
