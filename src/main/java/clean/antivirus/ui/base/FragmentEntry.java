package clean.antivirus.ui.base;

/**
 * A screen's fragment by key: the class to create, and the instance once created.
 */
public class FragmentEntry {
    public Class<? extends BaseFragment> fragmentClass;
    public BaseFragment fragment;

    public FragmentEntry(Class<? extends BaseFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
