/*
 * Shows a popup listing three reminder intervals: one, three and seven days, each held in
 * milliseconds. Tapping a row stores its value under "remind_freq", notifies the adapter passed in
 * by the caller and dismisses the popup. The public labelsByMillis map turns a stored value back
 * into its label. The constructor only loads the data; show() looks up the views, attaches the
 * list adapter and displays the popup.
 */
package clean.antivirus.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrequencyDialog extends BasePopup {

    private List<FrequencyItem> items;
    private ListView listView;
    private TextView titleText;
    private BaseAdapter adapter;

    /**
     * Keys are the stored millisecond values, for example 259200000, which is 3 × 86400000,
     * mapping to the every-3-days label.
     */
    public final HashMap<Integer, String> labelsByMillis = new HashMap<>();

    /**
     * The adapter given here belongs to the caller and is notified after a choice is stored, so
     * the caller's list can show the new frequency.
     */
    public FrequencyDialog(BaseActivity context, BaseAdapter adapter) {
        super(context, R.layout.dlg_theme_frequency_lang);
        this.adapter = adapter;
        loadFrequencies();
    }

    private void loadFrequencies() {
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. The three- and seven-day values are
        // multiples of it and still fit in an int.
        labelsByMillis.put(86400000, context.getString(R.string.freq_every_day));
        labelsByMillis.put(259200000, context.getString(R.string.freq_every_3day));
        labelsByMillis.put(604800000, context.getString(R.string.freq_every_7day));
        // Rows appear in the order they are added here.
        items = new ArrayList<>();
        items.add(new FrequencyItem(context.getString(R.string.freq_every_day), 86400000));
        items.add(new FrequencyItem(context.getString(R.string.freq_every_3day), 259200000));
        items.add(new FrequencyItem(context.getString(R.string.freq_every_7day), 604800000));
    }

    /**
     * The title and list views are looked up here rather than in the constructor. Any exception
     * from showAtLocation is swallowed, leaving the popup unshown.
     */
    public void show() {
        titleText = contentView.findViewById(R.id.tv_title);
        titleText.setText(R.string.reminder_freq);
        listView = contentView.findViewById(R.id.lv);
        listView.setAdapter(new FrequencyAdapter());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setContentView(contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.mask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
        try {
            showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
    }

    private class FrequencyItem {
        String label;
        int intervalMillis;

        public FrequencyItem(String label, int intervalMillis) {
            this.label = label;
            this.intervalMillis = intervalMillis;
        }
    }

    private class FrequencyAdapter extends BaseAdapter {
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
            FrequencyViewHolder holder;
            // A new row is inflated and tagged with its holder; a recycled row gets its holder
            // back from the tag, so it is not looked up again.
            if (convertView == null) {
                holder = new FrequencyViewHolder();
                convertView = holder.createView();
            } else {
                holder = (FrequencyViewHolder) convertView.getTag();
            }
            FrequencyItem item = items.get(position);
            holder.tvName.setText(item.label);
            // The listener is set again on every bind, so a recycled row acts on the position it
            // now shows.
            holder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FrequencyItem item = items.get(position);
                    PrefManager.instance.putInt("remind_freq", item.intervalMillis);
                    adapter.notifyDataSetChanged();
                    dismissSafely();
                }
            });
            return convertView;
        }

        private class FrequencyViewHolder {
            LinearLayout layItem;
            TextView tvName;

            private View createView() {
                View itemView = inflater.inflate(R.layout.item_frequency, null);
                layItem = itemView.findViewById(R.id.lay_item);
                tvName = itemView.findViewById(R.id.tv_name);
                itemView.setTag(this);
                return itemView;
            }
        }
    }
}
