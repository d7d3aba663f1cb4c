/*
 * Calls refresh every refreshInterval ms while the fragment is visible, its view exists and
 * refreshBlocked is false. Each visibility change restarts the chain, which stops at the first
 * message that fails those checks.
 */
package clean.antivirus.ui.base;

import android.os.Handler;
import android.os.Message;

abstract public class BaseRefreshFragment extends BaseFragment {
	protected int refreshInterval = 450;// ms
	protected boolean refreshBlocked = false;

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(visibleToUser && viewCreated && !refreshBlocked) {
				refresh();
				removeMessages(0);
				sendEmptyMessageDelayed(0, refreshInterval);
			}
		}
	};

	@Override
	protected void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		refreshHandler.sendEmptyMessage(0);
	}

	public void refresh() {
	}
}
