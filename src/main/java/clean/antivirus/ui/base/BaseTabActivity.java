package clean.antivirus.ui.base;

import clean.antivirus.security.viruscleaner.R;

import java.util.HashMap;

public abstract class BaseTabActivity extends BaseFragmentActivity {
	protected HashMap<String, FragmentEntry> tabs = new HashMap<String, FragmentEntry>();

	@Override
	public BaseFragment getFragment(String name) {
		// An unknown name makes entry null; the resulting exception is caught and null is returned.
		// Each fragment is created once and reused. A failed transaction is only logged, and the
		// name and fragment are still recorded.
		androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		FragmentEntry entry=tabs.get(name);
		try {
			if(entry.fragment == null)
				entry.fragment = entry.fragmentClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			prepareTransaction(transaction);
			transaction.replace(R.id.flay_body, entry.fragment);
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.name = name;
		return entry.fragment;
	}

	protected void prepareTransaction(androidx.fragment.app.FragmentTransaction transaction) {
	}
}
