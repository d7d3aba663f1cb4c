/*
 * Lists tool shortcuts that each open an activity. The list starts with the app manager entry.
 * addDeepBoost can put a deep boost entry at the top once, with its tip formatted from an app
 * count. Tapping any row finishes the current activity and starts the row's target activity.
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

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.app.AppMgerActivity;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.booster.DeepBoostActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolListAdapter extends BaseAdapter {

    private List<ToolItem> items;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Guards addDeepBoost so the deep boost row is inserted at most once per adapter.
     */
    private boolean deepBoostAdded = false;

    public ToolListAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resources = activity.getResources();

        initItems();
    }

    private void initItems() {
        this.items = new ArrayList<>();

        this.items.add(new ToolItem(R.mipmap.i_apk,
                activity.getString(R.string.app_mgr),
                activity.getString(R.string.app_mgr_tip),
                AppMgerActivity.class));
    }

    /**
     * 添加深度清理项，并设置描述
     */
    public void addDeepBoost(int deepBoostAppNum) {
        // A count of zero or less adds nothing, and after the first insert later calls are ignored
        // even with a new count. For example, addDeepBoost(3) adds a row whose tip is formatted
        // with 3, and a later addDeepBoost(5) leaves that tip as it is.
        if (deepBoostAppNum > 0 && !deepBoostAdded) {
            deepBoostAdded = true;
            String tip = activity.getString(R.string.deepboost_tip_format, deepBoostAppNum);
            // Inserting at index 0 puts deep boost first and moves the app manager row to position
            // 1. notifyDataSetChanged then makes the list rebind.
            items.add(0, new ToolItem(R.mipmap.i_deepboost,
                    activity.getString(R.string.deepboost),
                    tip,
                    DeepBoostActivity.class));
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        ToolHolder holder;
        if (itemView == null) {
            holder = new ToolHolder();
            itemView = holder.build(R.layout.item_junk_ram_result);
        } else {
            holder = (ToolHolder) itemView.getTag();
        }

        final ToolItem item = items.get(position);

        holder.iconView.setImageResource(item.iconRes);
        holder.titleView.setText(item.title);
        // A null tip hides the second line; otherwise the tip is parsed as HTML, so markup in the
        // string renders as formatting.
        if (item.tip == null) {
            holder.tipView.setVisibility(View.GONE);
        } else {
            holder.tipView.setVisibility(View.VISIBLE);
            holder.tipView.setText(Html.fromHtml(item.tip));
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current activity is finished before startActivity, so the tool opens in
                // place of it. The target is read by position at click time.
                activity.finish();

                ToolItem toolItem = items.get(position);
                activity.startActivity(new Intent(activity, toolItem.target));
            }
        });

        return itemView;
    }

    /**
     * target is the activity class handed to the Intent when the row is tapped.
     */
    private class ToolItem {

        int iconRes;
        String title;
        String tip;
        Class target;

        public ToolItem(int iconRes, String title, String tip, Class target) {
            this.iconRes = iconRes;
            this.title = title;
            this.tip = tip;
            this.target = target;
        }

    }

    /**
     * Caches the subviews of item_junk_ram_result and is stored as the view tag so recycled rows
     * skip the lookups.
     */
    private class ToolHolder {

        LinearLayout itemLayout;
        TextView titleView;
        TextView tipView;
        ImageView iconView;
        ImageView indicatorView;

        private View build(int resId) {
            View holderView = inflater.inflate(resId, null);

            itemLayout = (LinearLayout) holderView.findViewById(R.id.lay_item);

            titleView = (TextView) holderView.findViewById(R.id.tv_title);
            tipView = (TextView) holderView.findViewById(R.id.tv_tip);
            iconView = (ImageView) holderView.findViewById(R.id.iv_ico);
            indicatorView = (ImageView) holderView.findViewById(R.id.iv_indicator);

            holderView.setTag(this);

            return holderView;
        }

    }

}
