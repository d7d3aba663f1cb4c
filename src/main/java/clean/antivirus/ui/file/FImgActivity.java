/*
 * Image grid screen that sets its empty tip and remove label before the base layout. It shares a
 * GroupManager(3, 1) between a ThumbGridAdapter bound to the list view and a RecentFileScanTask,
 * which fills it.
 */
package clean.antivirus.ui.file;

import clean.antivirus.adapter.ThumbGridAdapter;
import clean.antivirus.data.GroupManager;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.task2.RecentFileScanTask;
import clean.antivirus.ui.base.OptionListActivity;

public class FImgActivity extends OptionListActivity {
	@Override
	protected void initLayout(String name, int layout) {
		emptyTip = getString(R.string.images_empty);
		optLabel = getString(R.string.rm);
		super.initLayout("Image", R.layout.activity_file_wall);
	}

	@Override
	protected void setupViews() {
		setTextRes(R.id.tv_header_title, R.string.images);
		selector = new GroupManager(3, 1);
		normalAdapter = new ThumbGridAdapter(this, selector, listView);
		listView.setAdapter(normalAdapter);
		task = new RecentFileScanTask(this, selector);
		ProgressTask.executeTask(task);
	}
}
