/*
 * Large-file list screen that sets its empty tip and remove label ahead of the base layout. It
 * then gives one GroupManager to both a GroupedItemAdapter and a LargeFileScanTask, so the list
 * shows whatever the scan collects.
 */
package clean.antivirus.ui.file;

import clean.antivirus.adapter.GroupedItemAdapter;
import clean.antivirus.data.GroupManager;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.LargeFileScanTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.OptionListActivity;

public class FBigActivity extends OptionListActivity {

	@Override
	protected void initLayout(String name, int layout) {
		emptyTip = getString(R.string.bigfiles_empty);
		optLabel = getString(R.string.rm);
		super.initLayout("BigFile", R.layout.activity_file_wall);
	}

	@Override
	protected void setupViews() {
		setTextRes(R.id.tv_header_title, R.string.bigfiles);
		selector = new GroupManager(1, 1);
		normalAdapter = new GroupedItemAdapter(this, selector);
		listView.setAdapter(normalAdapter);
		task = new LargeFileScanTask(this, selector);
		ProgressTask.executeTask(task);
	}

}
