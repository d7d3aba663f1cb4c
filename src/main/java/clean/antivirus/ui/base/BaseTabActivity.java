package clean.antivirus.ui.base;

import clean.antivirus.security.viruscleaner.R;

import java.util.HashMap;

public abstract class BaseTabActivity extends BaseFragmentActivity {
	protected HashMap<String, FragmentEntry> tabs = new HashMap<String, FragmentEntry>();

	@Override
	public BaseFragment getFragment(String name) {
		// An unknown name makes fe null; the resulting exception is caught and null is returned.
		// Each fragment is created once and reused. A failed transaction is only logged, and the
		// name and fragment are still recorded.
		androidx.fragment.app.FragmentTransaction pta = fragmentManager.beginTransaction();
		FragmentEntry fe=tabs.get(name);
		try {
			if(fe.fragment == null)
				fe.fragment = (BaseFragment) fe.fragmentClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			prepareTransaction(pta);
			int rid=R.id.flay_body;
			pta.replace(rid, fe.fragment);
			pta.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.name = name;
		return fe.fragment;
	}

	protected void prepareTransaction(androidx.fragment.app.FragmentTransaction pta) {
	}
}
