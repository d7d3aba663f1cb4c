/*
 * Walks every storage volume for large files and groups them by a size bucket. Each match becomes
 * a GroupNode whose date field holds a SizeFormatter code rather than a time. onProgressUpdate
 * uses that code to pick the group label from SizeFormatter.labels. The shared pool is restarted
 * before the walk, and finishTask ends the task after it.
 */
package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.GroupManager;
import clean.antivirus.data.GroupNode;
import clean.antivirus.data.SizeFormatter;
import clean.antivirus.junk.DirScanner;
import clean.antivirus.junk.FileIcons;
import clean.antivirus.task.ScanTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StorageVolumes;

import java.io.File;
import java.util.List;

public class LargeFileScanTask extends ScanTask {

	private DirScanner scanner = new DirScanner(this, 12);
	private GroupManager groups;
	
	public LargeFileScanTask(Context context, GroupManager groupManager){
		super(context);
		groups = groupManager;
	}
	
	protected Void scanLargeFiles(Object... params) {
		
		TaskExecutor.restartExecutor();
		
		List<String> volumePaths = StorageVolumes.getVolumePaths();
		for(int i=0;i<volumePaths.size(); i++) {
		    final String path = volumePaths.get(i);
		    
		    scanner.scan(path, new DirScanner.DirFileCallback() {
		        public void onFile(File file, int type) {
		            if (file.isFile() && file.exists()) {
		                // Example: a 12,582,912-byte file passes the check below, while a
		                // 10,485,759-byte file is skipped.
		                long fileLength = file.length();
		                // only files of at least 10 MB
		                if (fileLength >= 10485760L) {
		                	String name = file.getName();
		                	// Files whose name ends with "#irash" are left out however large they
		                	// are.
		                	if(name.endsWith("#irash")){
		                	    return;
		                    }
		                	
		                    GroupNode item = new GroupNode(name, file.getPath(), file.length());
		                    String ext = FileNameUtil.getExtension(name);
		                    // The extension is not lowercased here, so it must match the
		                    // kindByExtension key exactly. Unknown extensions get kind 0.
		                    item.kind = FileIcons.kindByExtension.containsKey(ext) ?  FileIcons.kindByExtension.get(ext) : 0;
		                    // Each node counts as one file in its group's statistics.
		                    item.stats.total = 1;
		                    // Stores the size code for the file's length; onProgressUpdate casts
		                    // it to int and uses it as the index into SizeFormatter.labels.
		                    item.date = new SizeFormatter().toCode(file.length());
		                    
		                    reportProgress(1, 0, item);
		                }
		            }
		        }
		    });
		}
		
		TaskExecutor.finishTask(this);
		return null;
	}
	
	@Override
	public void markCancelled() {
		super.markCancelled();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		
		return scanLargeFiles(params);
	}

	/**
	 * Synchronized on the task, so two reports never update the group manager at the same time.
	 */
	@Override
	protected synchronized void onProgressUpdate(Object... params) {
		
		if (params.length == 3) {
        	GroupNode item = (GroupNode) params[2];
            groups.addItem(item, SizeFormatter.labels.get((int) item.date));
		}
    	super.onProgressUpdate(params);
	}

}
