/*
 * Calls refresh every refreshInterval ms while the activity is resumed. onResume starts the chain
 * of messages, and the first message handled after onPause ends it.
 */
package clean.antivirus.ui.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

abstract public class BaseRefreshActivity extends BaseActivity implements View.OnClickListener {
	protected int refreshInterval = 300;//300ms
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(resumed) {
				refresh();

				// Dropping any pending messages keeps a single chain running after quick
				// pause/resume cycles.
				removeMessages(0);
				sendEmptyMessageDelayed(0, refreshInterval);
			}
		}
	};

	public void refresh() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshHandler.sendEmptyMessage(0);
	}
}
