package clean.antivirus.ui.base;

import android.view.View;

public abstract class BaseFragmentActivity extends BaseActivity implements View.OnClickListener {
	protected androidx.fragment.app.FragmentManager fragmentManager;
	protected String name = null;

	@Override
	protected void initLayout(String screenName, int layoutId) {
		super.initLayout(screenName, layoutId);
		// fragmentManager takes the result of getSupportFragmentManager() and stays null until
		// initLayout runs from onCreate.
		fragmentManager = this.getSupportFragmentManager();
	}

}
