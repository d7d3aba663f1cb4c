/*
 * File browser that lists one directory at a time into the shared items list through a
 * FileBrowseTask and redraws its FileListAdapter on each refresh. loadDirectory is the single
 * entry point: it stops the current task, clears items and shows the progress wheel. It then
 * starts a new task, either for a given path or, with type 3, for the parent of currentPath. The
 * parent button and the host activity's back key both go up a level, and at a path with no parent
 * the activity finishes.
 */
package clean.antivirus.ui.file;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.FileListAdapter;
import clean.antivirus.data.AppUsage;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.FileBrowseTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.BaseRefreshFragment;
import clean.antivirus.util.StorageVolumes;
import clean.antivirus.view.progress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileBrowserFragment extends BaseRefreshFragment {

	private List<AppUsage> items = new ArrayList<>();
	private FileListAdapter adapter;
	private ListView listView;
	private TextView pathText;
	private String currentPath = "/";
	private ProgressWheel progressWheel;
	private FileBrowseTask currentTask;
	public HashMap<String, Long> sizeCache = new HashMap<>();

	@Override
	public void onDestroy() {
		sizeCache.clear();
		ProgressTask.stopTask(currentTask);
		super.onDestroy();
	}

	@Override
	public void refresh() {
		// The wheel hides only once the task is flagged cancelled, but the list redraws on every
		// refresh.
		if (currentTask.cancelled) {
			progressWheel.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void initView(String name, int layout) {
		super.initView("FileBrowser", R.layout.frag_file_list);
		findAndListen(R.id.lay_back);
		findAndListen(R.id.iv_parent);
		progressWheel = (ProgressWheel) findView(R.id.v_progress);
		pathText = (TextView) findView(R.id.tv_parent);
		listView = (ListView) findView(R.id.lv);
		// Type 0 takes the plain listing branch for storage volume 0.
		loadDirectory(StorageVolumes.getVolumePath(0), 0);
		listView.setAdapter(adapter = new FileListAdapter(this, activity, items));
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.iv_parent) {

			loadDirectory(null, 3);

		} else if (id == R.id.lay_back) {
			activity.finish();
		}
	}

	// type 3 moves up to the parent directory; closes the screen at the root
	public void loadDirectory(String path, int type) {
		// A null path keeps the current directory, which is how type 3 calls find the level to
		// leave.
		currentPath = path != null ? path : currentPath;
		// The earlier task is stopped before the shared list is cleared and handed to a new task.
		ProgressTask.stopTask(currentTask);
		items.clear();
		progressWheel.setVisibility(View.VISIBLE);
		pathText.setText(currentPath);
		if (type == 3 && currentPath != null) {
			File file = new File(currentPath);
			File parent = file.getParentFile();
			if (parent != null) {
				currentTask = new FileBrowseTask(activity, this, items);
				// Lists the parent and records it as currentPath in one expression, so
				// /sdcard/Download moves to /sdcard.
				ProgressTask.executeTask(currentTask, currentPath = parent
						.getAbsolutePath());
				pathText.setText(currentPath);
			} else {
				// A path without a parent, such as the root, closes the screen instead of listing.
				activity.finish();
			}

		} else {
			currentTask = new FileBrowseTask(activity, this, items);
			ProgressTask.executeTask(currentTask,path);
		}
	}

}
