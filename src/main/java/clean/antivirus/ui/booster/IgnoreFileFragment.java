/*
 * Shows the ignored files through a WhiteListAdapter under the file tip text, in the same way as
 * IgnoreAppFragment. The cast in initView requires an IgnoresActivity host, whose lists are filled
 * before the fragments are added.
 */
package clean.antivirus.ui.booster;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.WhiteListAdapter;
import clean.antivirus.security.viruscleaner.R;

public class IgnoreFileFragment extends clean.antivirus.ui.base.BaseFragment {
    private TextView tipText;
    private ListView listView;
    private WhiteListAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView(String title, int layoutResID) {
        super.initView("IgnoreFile", R.layout.frag_whitelist);

        tipText = (TextView) findView(R.id.tv_tip);
        tipText.setText(R.string.ignorelist_file_tip);
        listView = (ListView) findView(R.id.lv);
        listView.setAdapter(adapter = new WhiteListAdapter(activity, ((IgnoresActivity) activity).ignoredFiles));
    }
}
