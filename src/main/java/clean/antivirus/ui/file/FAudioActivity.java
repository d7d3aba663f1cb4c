/*
 * Audio list screen that sets the empty tip and remove label before the base layout is built.
 * setupViews then binds a GroupedItemAdapter and a MediaScanTask to one shared GroupManager, which
 * the task fills and the adapter displays.
 */
package clean.antivirus.ui.file;

import clean.antivirus.adapter.GroupedItemAdapter;
import clean.antivirus.data.GroupManager;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.MediaScanTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.OptionListActivity;

public class FAudioActivity extends OptionListActivity {

	@Override
	protected void initLayout(String name, int layout) {
		emptyTip = getString(R.string.audios_empty);
		optLabel = getString(R.string.rm);
		super.initLayout("Audio", R.layout.activity_file_wall);
	}

	@Override
	protected void setupViews() {
		setTextRes(R.id.tv_header_title, R.string.audios);
		selector = new GroupManager(1, 1);
		normalAdapter = new GroupedItemAdapter(this, selector);
		listView.setAdapter(normalAdapter);
		task = new MediaScanTask(this, selector);
		ProgressTask.executeTask(task);
	}

}
