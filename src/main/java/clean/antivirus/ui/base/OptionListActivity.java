/*
 * Adds the remove action to list screens. Tapping the option bar stops a task that is still
 * running. Once the task has finished, the tap asks for confirmation and then runs the removal
 * through a TaskRunner.
 */
package clean.antivirus.ui.base;

import android.view.View;

import clean.antivirus.data.GroupManager;
import clean.antivirus.data.GroupNode;
import clean.antivirus.junk.FileDeleter;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.TaskRunner;
import clean.antivirus.view.dialog.DeleteConfirmDialog;

abstract public class OptionListActivity extends BaseListActivity {
	private TaskRunner remover;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_opt:
			if (task.cancelled) {
				final long[] result = selector.getCheckedTotals();
				// result[0] is passed as the count, cast to int, and result[1] as the size given
				// to SizeFormatter.
				DeleteConfirmDialog.showDeleteConfirm(0, this, (int) result[0], SizeFormatter.formatSize(result[1], 1),
						new DeleteConfirmDialog.ConfirmCallback() {
					@Override
					public void onResult(final boolean confirmed) {
						if (remover == null)
							remover = new TaskRunner();
						// The removal runs whichever answer is given; confirmed only decides
						// whether FileDeleter deletes each group's files. The list stays hidden on
						// altAdapter until onChanged restores normalAdapter.
						listView.setAdapter(altAdapter);
						listView.setVisibility(View.GONE);
						remover.start(OptionListActivity.this, selector,
								getString(R.string.remove_format), new GroupManager.Listener() {
							@Override
							public void onChanged() {
								listView.setVisibility(View.VISIBLE);
								listView.setAdapter(normalAdapter);
							}

							@Override
							public void onGroupChanged(GroupNode group) {
								if (confirmed)
									FileDeleter.delete(group.code);
							}
						});
					}
				});
			} else {
				task.stop();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (remover != null)
			remover.stop();
	}
}
