/*
 * Runs removeChecked on a GroupManager on one worker thread while a loading dialog shows. It then
 * goes back to the thread that built the TaskRunner to close the dialog, show a toast with the
 * result, refresh the activity and notify the listener. start shuts the executor down right after
 * queuing the job, and a separate watcher thread polls every 300 ms until the executor has
 * terminated, then posts the message. activity, message, result and listener are fields shared by
 * these threads, so they always hold the values from the latest start.
 */
package clean.antivirus.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import clean.antivirus.data.GroupManager;
import clean.antivirus.ui.base.BaseListActivity;
import clean.antivirus.view.dialog.LoadingDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner
{
    private BaseListActivity activity;
    private LoadingDialog dialog;
    private GroupManager.Listener listener;
    private Handler handler;
    private String message;
    private int result;
    private ExecutorService executor;
    private GroupManager scanner;

    /**
     * Shuts down any live executor. A fresh single-thread pool is created only when restart is true.
     */
    private void resetExecutor(boolean restart)
    {
        try
        {
            if (this.executor != null && !this.executor.isShutdown())
            {
                this.executor.shutdownNow();
                this.executor = null;
            }
        }
        catch (Exception ex)
        {
        }

        if (restart)
            this.executor = Executors.newFixedThreadPool(1);
    }

    public TaskRunner()
    {
        super();
        this.executor = null;
        this.result = 0;
        // A Handler built with no arguments binds to the looper of the thread running the
        // constructor, so TaskRunner must be created on the main thread for the UI work in
        // handleMessage.
        this.handler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                super.handleMessage(message);
                TaskRunner.this.dialog.dismissSafely();
                // message is a format string filled with the count from removeChecked; for
                // example, "%d removed" with 3 gives "3 removed".
                Toast.makeText(TaskRunner.this.activity, String.format(TaskRunner.this.message, TaskRunner.this.result), Toast.LENGTH_LONG).show();
                TaskRunner.this.activity.updateViews();
                TaskRunner.this.listener.onChanged();
                // start has already shut the executor down by now, so resetExecutor(false) finds
                // it shut down and leaves the field unchanged.
                TaskRunner.this.stop();
            }
        };
    }

    public void stop()
    {
        this.resetExecutor(false);
    }

    public void start(BaseListActivity activity, GroupManager scanner, String message, GroupManager.Listener listener)
    {
        this.activity = activity;
        this.scanner = scanner;
        this.message = message;
        (this.dialog = new LoadingDialog(activity, 0)).showAt(Gravity.CENTER);
        this.listener = listener;
        // Replaces any live executor with a new single-thread pool before the job is queued.
        this.resetExecutor(true);
        this.executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                TaskRunner.this.result = TaskRunner.this.scanner.removeChecked(TaskRunner.this.listener);
            }
        });
        // shutdown lets the queued job finish but accepts no more work, so isTerminated turns true
        // once removeChecked returns or throws.
        this.executor.shutdown();
        // Waits for the worker to finish, then reports back on the main thread
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The executor also terminates when the job throws, so the message is still sent,
                // and result then keeps its previous value.
                while (TaskRunner.this.executor != null && !TaskRunner.this.executor.isTerminated())
                    SystemClock.sleep(300L);
                TaskRunner.this.handler.sendEmptyMessage(1);
            }
        }).start();
    }
}
