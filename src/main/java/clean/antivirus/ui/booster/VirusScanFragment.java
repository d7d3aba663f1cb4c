/*
 * Scan screen that starts a LaunchableAppsTask filling items in the background. Once refresh sees
 * that task flagged cancelled, it animates the collected app icons five at a time while the
 * progress view climbs from 10 to 100. A Handler drives the loop: message 0 shows a page and sets
 * progress, and message 1 hides the page. After the last item, message 1 queues message 2, which
 * hands over to the RESULT fragment. animationPending and finishPending each allow their step to
 * run only once, and onDestroy drops any queued messages.
 */
package clean.antivirus.ui.booster;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.LaunchableAppsTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.BaseRefreshFragment;
import clean.antivirus.util.ActivityUtil;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.view.progress.DHealthyProgressView;

import java.util.ArrayList;
import java.util.List;

public class VirusScanFragment extends BaseRefreshFragment {

	/**
	 * Shared with scanTask, which fills it; the handler only reads it after the task is flagged
	 * cancelled.
	 */
	private final List<FileNode> items = new ArrayList();
	private final ImageView icons[] = new ImageView[5];
	private int page = 0;
	private boolean animationPending = true;
	private int iconSize;
	private DHealthyProgressView progressView;
	/**
	 * Left at the last slot index of the most recent page, including slots past the end of items;
	 * the finish checks and the delay in message 1 read it.
	 */
	private int itemIndex;
	private boolean finishPending = true;
	private LaunchableAppsTask scanTask;

	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// show the next page of icons and advance the progress
			    for (int i = 0; i < icons.length; i++) {
					// Page 1 walks indices 5 to 9, so with 7 items slots 7 to 9 are hidden and
					// itemIndex still ends at 9.
					itemIndex = page * icons.length + i;
					if (items.size() > itemIndex) {
						AppExitHelper.loadIcon(icons[i],
						                items.get(itemIndex).getTitle(), true);
						AnimationUtil.animateVisibility(icons[i], iconSize,
								i * 200, 300, true);
					} else {
					    icons[i].setVisibility(View.GONE);
					}
				}
				page++;
				AppLog.log("FALL1");

				// With 7 items, page 0 leaves itemIndex 4 and page 1 leaves 9, so the second page
				// is the last and jumps to 100.
				if (itemIndex + 1 >= items.size()) {
					progressView.setmValue(100.0f);
					animHandler.sendEmptyMessageDelayed(1, 3000);
				} else {
					// Integer division runs before the float scale: with 20 items after page 0,
					// 5*100/20 = 25, times 0.9 is 22.5, truncated to 22, plus 10 gives 32.
					int progress = (int) ((1 + itemIndex) * 100
							/ items.size() * 0.9f) + 10;
					progressView.setmValue(progress);
					animHandler.sendEmptyMessageDelayed(1, 1800);
				}
				break;
			case 1:
				// hide the current icons, then show the next page or finish
			    for (int i = 0; i < icons.length; i++) {
					AnimationUtil.animateVisibility(icons[i], iconSize, i * 200,
							300, false);
				}
				// Once the last page has been hidden, the finish message is queued a single time;
				// with finishPending cleared, any later pass loops back to message 0.
				if (finishPending && !(items.size() > itemIndex + 1)) {
					AppLog.log("OVER2");
					finishPending = false;
					// The delay depends on the slot of the final index: itemIndex 7 gives 7 % 5 *
					// 200 = 400 ms.
					animHandler.sendEmptyMessageDelayed(2, itemIndex
							% icons.length * 200);
				} else {
					AppLog.log("FALL2: " + itemIndex + ", " + items.size());
					animHandler.sendEmptyMessageDelayed(0, 1500);
				}
				break;
			case 2:
				activity.getFragment("RESULT");
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void initView(String name, int layout) {
		// The passed name and layout are ignored in favour of this screen's own.
		super.initView("DeepBoost", R.layout.frag_viruses);
		iconSize = DisplayUtil.dpToPx(70f);
		findAndListen(R.id.lay_back);
		findAndListen(R.id.lay_header_opt);
		setTextRes(R.id.tv_header_title, R.string.virus_scaning);
		icons[0] = (ImageView) findView(R.id.iv_ico0);
		icons[1] = (ImageView) findView(R.id.iv_ico1);
		icons[2] = (ImageView) findView(R.id.iv_ico2);
		icons[3] = (ImageView) findView(R.id.iv_ico3);
		icons[4] = (ImageView) findView(R.id.iv_ico4);
		progressView = (DHealthyProgressView) findView(R.id.progress_visuses);
		progressView.setAnimationEnabled(true);
		progressView.setInterpolator(new AccelerateInterpolator());
		progressView.setmValue(10.0f);
		scanTask = new LaunchableAppsTask(activity, items);
		ProgressTask.executeTask(scanTask);
		for (ImageView icon : icons) {
			// Icons start hidden so the first message-0 pass can animate them in.
			AnimationUtil.hideInstantly(icon, iconSize);
		}
	}

	@Override
	public void refresh() {
		// The animation waits for the scan task's cancelled flag and starts once, since
		// animationPending is cleared here.
		if (scanTask.cancelled && animationPending) {
			animationPending = false;
			animHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lay_back) {
			ActivityUtil.handleBack(activity);
		}
	}

	@Override
	public void onDestroy() {
		// Clears pending 0, 1 and 2 messages so no delayed step runs after destruction.
		animHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
