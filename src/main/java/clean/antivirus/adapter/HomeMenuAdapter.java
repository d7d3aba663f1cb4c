/*
 * Builds a fixed drawer menu of section headers and entries and binds it to item_more rows. The
 * constructor fills the list once through buildItems. getView styles each row by its MenuItem type
 * and icon, then applies the item's text style. Clicking an entry that has a target class starts
 * that activity and then closes the drawer through HomeActivity.closeDrawer, which is why the
 * adapter keeps the HomeActivity type rather than a plain Context.
 */
package clean.antivirus.adapter;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.DeepBoostActivity;
import clean.antivirus.ui.other.PhoneinfoActivity;
import clean.antivirus.ui.other.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {
    private HomeActivity context;
    private LayoutInflater inflater;
    private List<MenuItem> items;

    public HomeMenuAdapter(HomeActivity activity) {
        this.context = activity;
        this.inflater = LayoutInflater.from(this.context);

        buildItems();
    }

    /**
     * The order of the adds is the display order: header, two entries, header, one entry, header,
     * one entry, seven rows in all. Headers carry icon 0, a null target, type 1 and 13sp text in
     * color w4. Entries carry an icon, an activity class and 16sp text in color w0.
     */
    private void buildItems() {
        items = new ArrayList<MenuItem>();

        int itemColor = this.context.getResources().getColor(R.color.w0);
        int titleColor = this.context.getResources().getColor(R.color.w4);

        items.add(new MenuItem(0, new MenuItem.TextStyle(this.context.getString(R.string.optimizer), titleColor, 13f),
                null, 1));
        items.add(new MenuItem(R.mipmap.i_cpucooler,
                new MenuItem.TextStyle(this.context.getString(R.string.cpucooler), itemColor, 16f),
                CpuCoolActivity.class, 0));
        items.add(new MenuItem(R.mipmap.i_deepboost,
                new MenuItem.TextStyle(this.context.getString(R.string.deepboost), itemColor, 16f),
                DeepBoostActivity.class, 0));
        items.add(new MenuItem(0,
                new MenuItem.TextStyle(this.context.getString(R.string.useful_tool), titleColor, 13f),
                null, 1));
        // This entry uses type 2, which getView styles the same as type 0.
        items.add(new MenuItem(R.mipmap.i_phoneinfo,
                new MenuItem.TextStyle(this.context.getString(R.string.phoneinfo), itemColor, 16f),
                PhoneinfoActivity.class, 2));
        items.add(new MenuItem(0,
                new MenuItem.TextStyle(this.context.getString(R.string.more), titleColor, 13f),
                null, 1));
        items.add(new MenuItem(R.mipmap.i_settings,
                new MenuItem.TextStyle(this.context.getString(R.string.settings), itemColor, 16f),
                SettingsActivity.class, 0));
    }

    /**
     * The size is set in sp units, so values such as 16f scale with the user's font-size setting.
     */
    private void applyStyle(TextView textview, MenuItem.TextStyle style) {
        textview.setText(style.text);
        textview.setTextColor(style.color);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.size);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.bind(R.layout.item_more);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MenuItem item = this.items.get(position);
        // Each type branch sets both the top divider and the bold flag. Without that, a recycled
        // view could keep a header's bold text or divider after being rebound as an entry.
        switch (item.type) {
            case 0:
            case 2:
                holder.topDivider.setVisibility(View.GONE);
                holder.nameView.getPaint().setFakeBoldText(false);
                break;
            case 1:
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.nameView.getPaint().setFakeBoldText(true);
                break;
        }

        // Only rows with a positive icon id show the icon and get the lay_trans_lidrak_s
        // background. Rows with icon 0, which are the headers, hide the icon and use a transparent
        // background.
        if (item.iconRes > 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(item.iconRes);
            holder.itemLayout.setBackgroundResource(R.drawable.lay_trans_lidrak_s);
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundResource(R.color.trans);
        }
        applyStyle(holder.nameView, item.style);
        // The listener captures this row's final item, so a recycled view always starts the target
        // of the item it was last bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Header rows have no target, so clicks on them do nothing. Entries start their
                // activity and then call closeDrawer.
                if (item.target != null) {
                    HomeMenuAdapter.this.context.startActivity(new Intent(HomeMenuAdapter.this.context, item.target));
                    HomeMenuAdapter.this.context.closeDrawer();
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        LinearLayout itemLayout;
        ImageView iconView;
        TextView nameView, valueView;
        View bottomDivider, topDivider;

        /**
         * Inflates the layout with no parent, keeps the looked-up child views and stores this
         * holder as the tag for recycling.
         */
        View bind(int id) {
            View view = inflater.inflate(id, null);
            iconView = (ImageView) view.findViewById(R.id.iv_ico);
            itemLayout = (LinearLayout) view.findViewById(R.id.lay_item);
            topDivider = view.findViewById(R.id.v_top);
            bottomDivider = view.findViewById(R.id.v_bottom);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            valueView = (TextView) view.findViewById(R.id.tv_value);
            view.setTag(this);
            return view;
        }
    }
}
