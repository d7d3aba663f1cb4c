/*
 * Kills running processes found by ProcessScanner, then counts the distinct packages still
 * reported. Three passes with mode 1 kill each process they report. One pass with mode 3 then
 * records details once per package. markCancelled ends the task after the last pass.
 */
package clean.antivirus.task2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import clean.antivirus.junk.ProcessScanner;
import clean.antivirus.task.CountingTask;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.ProcessKiller;

import java.util.HashMap;

public class ProcessScanTask extends CountingTask {

	/**
	 * Number of distinct packages seen in the mode-3 pass.
	 */
	public int foundCount = 0;//finded process count;
    /**
     * Incremented once per callback across all three kill passes, so a process reported in more
     * than one pass is counted each time.
     */
    public int killedCount = 0;
	private ProcessScanner scanner;
    private HashMap<String, Integer> seenPackages = new HashMap<String, Integer>();
	
	
	
	public ProcessScanTask(Context context) {
		super(context);
        foundCount = 0;
        killedCount = 0;
		this.context = context;
		scanner = new ProcessScanner(context, this);
	}

	protected Void scanProcesses(Object... params) {
		for (int i = 0; i < 3; i++) {
			scanner.scan(new ProcessScanner.ProcessCallback() {

						@Override
						public void onProcess(String packageName,String curProc, int pid) {
							killedCount ++;
							// Each reported process is killed three ways: by pid, by process name
							// and by package name.
							ProcessKiller.killPid(pid);
							ProcessKiller.killPackage(context, curProc);
                            ProcessKiller.killPackage(context, packageName);
						}
					}, 1);
		}
		
		scanner.scan(new ProcessScanner.ProcessCallback() {

					@Override
					public void onProcessDetail(String packageName,String processName, int pid, String cpuMem,Drawable icon) {
                        // The first pid seen for a package is kept, and later processes of the
                        // same package are not counted.
                        if(!seenPackages.containsKey(packageName)) {//to remove duplicate exist processes
                            seenPackages.put(packageName, pid);
                            foundCount++;//zengjiajinchengshu
                            AppLog.log(packageName +", " + processName + ", CPU: "+ " PID=" + pid);
                        }
					}
				}, 3);
		
        markCancelled();
		
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return scanProcesses(params);
	}

}
