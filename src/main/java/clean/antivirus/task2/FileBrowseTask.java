/*
 * Lists one directory in the background and feeds its entries into the browser's list, kept sorted
 * by name. A header entry for the folder itself is reported first. Each child is then reported as
 * soon as it is read: files with their size and kind, subfolders with a cached size or one
 * computed later on the shared pool. The folder entry accumulates all child sizes. finishTask
 * waits for the pooled size jobs, and markCancelled also shuts the pool down so that pending jobs
 * stop.
 */
package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.AppUsage;
import clean.antivirus.junk.FileIcons;
import clean.antivirus.task.ScanTask;
import clean.antivirus.ui.file.FileBrowserFragment;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.FileSizeUtil;

import java.io.File;
import java.util.List;

public class FileBrowseTask extends ScanTask {

	/**
	 * The browser's list. It is changed only in onProgressUpdate and kept sorted by name, ignoring
	 * case.
	 */
	private List<AppUsage> entries;
	private FileBrowserFragment browser;
	private AppUsage folderEntry;
	
	public FileBrowseTask(Context context, FileBrowserFragment browser, List<AppUsage> subItems) {
		
		super(context);
		this.browser = browser;
		entries = subItems;
	}

	protected Void listDirectory(Object... params) {
		
		reportProgress(0);
		String rootDir = (String) params[0];
		AppLog.log("rootDir=" + rootDir);
		// A null path reports code 2 and returns before the pool is restarted, so finishTask is
		// not reached on this path.
		if (rootDir == null) {
			reportProgress(2);
			return null;
		}

		TaskExecutor.restartExecutor();

		File folder = new File(rootDir);
		// The leading space makes the header compare below any name that starts with a letter or
		// digit when it is inserted in sorted order.
		folderEntry = new AppUsage(" " + folder.getName(), folder.getAbsolutePath(),3);
		folderEntry.setModified(folder.lastModified());
		reportProgress(1, 0, folderEntry);

		File[] files = folder.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length && !isCancelled(); i++) {
				final File child = files[i];
				
				final AppUsage entry = new AppUsage(child.getName());
				entry.setPath(child.getAbsolutePath());
				entry.setModified(child.lastModified());
				reportProgress(1, 0, entry);
				
				long size = 0;
				if (child.isFile()) {
					String ext = FileNameUtil.getExtension(child.getName());
					// Extensions missing from kindByExtension give kind 0.
					entry.setType(FileIcons.kindByExtension.containsKey(ext) ?  FileIcons.kindByExtension.get(ext) : 0);
					size = FileSizeUtil.sizeOf(child);
				} else {
					entry.setType(2);
					// Directory sizes come from browser.sizeCache when present. Otherwise a pool
					// job computes the size, stores it in the cache and reports code 5. The
					// continue skips the synchronous size update so the size is not added twice.
					if(!browser.sizeCache.containsKey(entry.getPath())){
						//Size is unknown, so compute it in the background
						TaskExecutor.execute(new Runnable(){
							@Override
							public void run() {
							    // A job still queued after cancellation returns without touching
							    // the entry or the cache.
							    if(isCancelled()){
							        return;
							    }
								long length = FileSizeUtil.sizeOf(child);
								entry.setSize(length);
								folderEntry.addSize(length);
								
								browser.sizeCache.put(entry.getPath(), length);
								reportProgress(5);
							}
							
						});
						continue;
					}else{
						size = browser.sizeCache.get(entry.getPath());
					}
				}
				
				entry.setSize(size);
				folderEntry.addSize(size);
			}
		}

		TaskExecutor.finishTask(this);

		return null;
	}

	@Override
	public void markCancelled() {
		super.markCancelled();
		TaskExecutor.shutdownExecutor();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return listDirectory(params);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		
		// Inserts the entry before the first existing entry whose name is greater, ignoring case,
		// so equal names go after. Example: with [apple, cat], "Bob" goes in at index 1; if no
		// name is greater, the entry is appended.
		if (values.length == 3) {
			AppUsage added = (AppUsage) values[2];
			int i= 0;
			for(;i<entries.size();i++){
				AppUsage existing = entries.get(i);
				if(added.getName().compareToIgnoreCase(existing.getName())<0){
					entries.add(i, added);
					break;
				}
			}
			if(i==entries.size()){
				entries.add(added);
			}
		}
		super.onProgressUpdate(values);
	}
}
