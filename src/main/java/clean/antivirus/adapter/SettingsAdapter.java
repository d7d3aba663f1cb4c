/*
 * Settings menu adapter with four fixed entries, built from string resources when the adapter is
 * created: share, rate, terms of use and privacy policy. Each row shows its title and, when there
 * is one, a subtitle converted from HTML to plain text. A tap acts on the row position. The first
 * two entries call IntentUtil with the package name from AppConstants, and the last two open
 * H5Activity with a title and a local asset page. The order in addItems must match the positions
 * in the click switch.
 */
package clean.antivirus.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.util.IntentUtil;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.AppConstants;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.other.H5Activity;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter {
    private Resources resources;
    private LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * The list order fixes both the row order and the click action, so it must stay aligned with
     * the switch in getView.
     */
    private List<MenuItem> items = new ArrayList<MenuItem>();

    public SettingsAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resources = activity.getResources();
        addItems();
    }

    private void addItems() {
        // A subtitle id of 0 leaves subtitle null, so only the rate entry shows an info line.
        items.add(new MenuItem(R.string.share_with_friends, 0));
        items.add(new MenuItem(R.string.rate_at, R.string.rate_at_tip));
        items.add(new MenuItem(R.string.terms_of_use, 0));
        items.add(new MenuItem(R.string.privacy_policy, 0));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        SettingsViewHolder holder;
        if (convertView == null) {
            holder = new SettingsViewHolder();
            view = holder.inflate(R.layout.item_subtext_nav);
        } else {
            view = convertView;
            holder = (SettingsViewHolder) view.getTag();
        }
        MenuItem item = items.get(position);
        holder.title.setText(item.title);
        // A null subtitle hides the info line. Visibility is set both ways because views are
        // recycled.
        if (item.subtitle == null) {
            holder.info.setVisibility(View.GONE);
        } else {
            // Html.fromHtml parses the markup, and toString drops the styling spans, so only plain
            // text is displayed.
            holder.info.setText(Html.fromHtml(item.subtitle).toString());
            holder.info.setVisibility(View.VISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stays null for share and rate, which call IntentUtil directly, so only positions
                // 2 and 3 reach startActivity.
                Intent intent = null;
                switch (position) {
                    case 0:
                        String shareText = resources.getString(R.string.share_with_friends);
                        // The share text is the same string as the row title, paired with a market
                        // link built from the package name.
                        IntentUtil.shareText(activity, shareText, "market://details?id=" + AppConstants.packageName);
                        break;
                    case 1:
                        IntentUtil.openMarket(activity, AppConstants.packageName);
                        break;
                    case 2:
                        intent = new Intent(activity, H5Activity.class);
                        intent.putExtra("TITLE", resources.getString(R.string.terms_of_use));
                        // The page is passed under the URL key as a file URL into the app's assets
                        // folder, with the row title under TITLE.
                        intent.putExtra("URL", "file:///android_asset/use.htm");
                        break;
                    case 3:
                        intent = new Intent(activity, H5Activity.class);
                        intent.putExtra("TITLE", resources.getString(R.string.privacy_policy));
                        intent.putExtra("URL", "file:///android_asset/policy.htm");
                        break;
                }
                if (intent != null)
                    activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Resolves its strings once, when addItems runs in the constructor, using the adapter's
     * resources.
     */
    private class MenuItem {
        String title;
        String subtitle;

        public MenuItem(int titleStringId, int subtitleStringId) {
            this.title = resources.getString(titleStringId);
            // Any id of 0 or less leaves subtitle null.
            if (subtitleStringId > 0) {
                this.subtitle = resources.getString(subtitleStringId);
            }
        }

    }

    private class SettingsViewHolder {
        LinearLayout container;
        ImageView indicator;
        TextView title;
        TextView info;

        private View inflate(int layoutId) {
            View view = inflater.inflate(layoutId, null);
            this.container = ((LinearLayout) view.findViewById(R.id.lay_item));
            this.indicator = ((ImageView) view.findViewById(R.id.iv_indicator));
            this.title = ((TextView) view.findViewById(R.id.tv_title));
            this.info = ((TextView) view.findViewById(R.id.tv_info));
            view.setTag(this);
            return view;
        }
    }
}
