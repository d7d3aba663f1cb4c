/*
 * Holds one static thread pool shared by all scan and clean tasks. A task calls restartExecutor
 * before queuing work with execute, then calls finishTask. finishTask stops new submissions, waits
 * for queued jobs and ends the task. Because only one pool exists, a restart by any task discards
 * jobs still held by the previous pool.
 */
package clean.antivirus.task2;

import android.os.SystemClock;

import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.AppConstants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static ExecutorService executor;
    public static void restartExecutor(){
        shutdownExecutor();
        executor = Executors.newFixedThreadPool(AppConstants.threadPoolSize);
    }
    public static void finishTask(ProgressTask task){
        try {
            if (executor != null) {
                executor.shutdown();
                // Polls every 300 ms until the pool has drained or the task is cancelled. On
                // cancellation, any jobs still queued are dropped by the shutdownNow below.
                while (executor != null && !task.isCancelled() && !executor.isTerminated()) {
                    SystemClock.sleep(300);
                }
            }
        } catch (Exception e) {}

        shutdownExecutor();
        try{
        	task.markCancelled();
        }catch(Exception e){}
		
    }
    
    public static void execute(Runnable r){
        try{
            // Jobs are dropped without error when no pool exists or it has terminated. After
            // shutdown the pool rejects jobs, and that exception is swallowed.
            if(executor != null && !executor.isTerminated()){
                executor.execute(r);
            }
        }catch(Exception e){}
    }
    
    public static void shutdownExecutor(){
        try {
            if (executor != null &&
                	(!executor.isTerminated() || !executor.isShutdown())) {
            	executor.shutdownNow();
                executor = null;
            }
		} catch (Exception e) {}finally{
        	// The finally clears the pool reference in every case, including when the pool had
        	// already terminated.
        	executor = null;
        	System.gc();
        }
    }
}
