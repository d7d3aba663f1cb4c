/*
 * Base for list screens that are fed by a ProgressTask and grouped by a GroupManager. initLayout
 * wires the shared header, progress wheel, fold and check icons, option bar, empty view and list,
 * then calls setupViews for the screen's own parts. BaseRefreshActivity's timer calls refresh
 * repeatedly. refresh shows the progress wheel while the task runs and the controls once it is
 * cancelled. updateViews keeps the icons, the option label and the empty state in step with the
 * selector.
 */
package clean.antivirus.ui.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import clean.antivirus.adapter.GroupedItemAdapter;
import clean.antivirus.data.GroupManager;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.PermissionUtil;
import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.progress.ProgressWheel;

abstract public class BaseListActivity extends BaseRefreshActivity {
	protected ProgressTask task;
	protected GroupManager selector;

	protected ProgressWheel progressWheel;
	protected ImageView foldIcon, checkIcon;
	protected TextView optText;
	protected String optLabel = "";
	protected LinearLayout optLayout;
	protected BaseAdapter normalAdapter, altAdapter;

	protected LinearLayout emptyLayout;
	protected TextView emptyTipView;
	protected String emptyTip;

	protected ListView listView;

	@Override
	protected void initLayout(String screenName, int layoutId) {
		super.initLayout(screenName, layoutId);
		// 0. common components
		emptyLayout = (LinearLayout) findView(R.id.lay_empty);
		// emptyTip is read here, so a subclass must assign it before initLayout runs, or the tip
		// view gets null text.
		emptyTipView = (TextView) setTextValue(R.id.tv_empty_tip, emptyTip);
		optText = (TextView) findView(R.id.tv_opt);
		findAndListen(R.id.lay_back);
		findViewVisible(R.id.lay_header_opt, View.GONE);

		progressWheel = (ProgressWheel) findView(R.id.v_progress);
		foldIcon = findAndListen(R.id.iv_fold);
		checkIcon = findAndListen(R.id.iv_check);
		optLayout = findAndListen(R.id.lay_opt);

		listView = (ListView) findView(R.id.lv);

		setBackgroundRes(R.id.v_shawdow_down, R.mipmap.i_shadow_down);
		setBackgroundRes(R.id.v_shawdow_up, R.mipmap.i_shadow_up);
		// 1. per custom components
		setupViews();

		PermissionUtil.requestStoragePermission(this);
	}

	protected abstract void setupViews();

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.iv_check:
			selector.refreshStates();
			updateViews();
			break;
		case R.id.iv_fold:
			selector.toggleAll();
			updateViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Here task.cancelled marks the task as finished. A null task counts as still running.
		if (task == null || !task.cancelled) {
			progressWheel.setVisibility(View.VISIBLE);
			foldIcon.setVisibility(View.INVISIBLE);
			checkIcon.setVisibility(View.GONE);
		} else {
			progressWheel.setVisibility(View.GONE);
			foldIcon.setVisibility(View.VISIBLE);
			checkIcon.setVisibility(View.VISIBLE);
			optText.setText(optLabel);
			optLayout.setBackgroundColor(ThemeColor.getMainColor(this));
		}
		updateViews();
	}

	public void updateViews() {
		foldIcon.setImageResource(selector.isAllCollapsed() ? R.mipmap.i_arrow_u : R.mipmap.i_arrow_d);
		// getCheckState() is used directly as an index into GroupedItemAdapter.checkIcons, so its
		// value must stay within that array's bounds.
		checkIcon.setImageResource(GroupedItemAdapter.checkIcons[selector.getCheckState()]);

		if (task == null || !task.cancelled) {
			// While the task runs, the adapter is notified only if one has been set.
			if (normalAdapter == null)
				return;
		} else {
			// E.g. label "Remove" and a checked size "12.0MB" give "Remove(12.0MB)".
			optText.setText(optLabel + "(" + selector.totals.formatCheckedSize(1) + ")");
			// When selector.totals.index is 0, emptyLayout replaces the list and the adapter is
			// not notified.
			if (selector.totals.index == 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
		normalAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Stops the task first, then clears the image loader's memory cache and requests a garbage
		// collection before the activity is torn down.
		ProgressTask.stopTask(task);

		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		super.onDestroy();
	}
}
