package clean.antivirus.ui.base;

import java.util.HashMap;

/**
 * A screen of fragments by key, as BaseTabActivity, with its map under the name fragments.
 */
public abstract class BaseActivity2 extends BaseTabActivity {
    protected HashMap<String, FragmentEntry> fragments = tabs;
}
