/*
 * Host activity that registers FileBrowserFragment under FILE_LIST and shows it. A back-key press
 * asks that fragment to load its parent directory and consumes the event, so the screen closes
 * only when the fragment finishes the activity at the root.
 */
package clean.antivirus.ui.file;

import android.view.KeyEvent;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity2;
import clean.antivirus.ui.base.FragmentEntry;

public class FileMgerActivity extends BaseActivity2 {
	@Override
	protected void initLayout(String name, int resource) {
		super.initLayout(null, R.layout.activity_file_manager);
		fragments.put("FILE_LIST", new FragmentEntry(FileBrowserFragment.class));
		getFragment("FILE_LIST");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// back navigates to the parent directory instead of closing
				FragmentEntry entry = fragments.get("FILE_LIST");
				// The key event is consumed even when no FILE_LIST entry exists.
				if (entry != null) {
					((FileBrowserFragment) entry.fragment)
							.loadDirectory(null, 3);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
