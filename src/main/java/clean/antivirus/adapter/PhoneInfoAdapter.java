/*
 * Binds a list of RecordLink entries to item_phone_info rows, each showing a styled name and
 * value. The level field chooses bold text, the top divider and the background shape. The weight
 * field chooses whether the divider and the right arrow show. The two samples, from and to, supply
 * text, color and size through applyStyle. A row whose label is set starts an activity with that
 * label as the intent action when clicked.
 */
package clean.antivirus.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.data.RecordLink;
import clean.antivirus.security.viruscleaner.R;

import java.util.List;

public class PhoneInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RecordLink> items;

    public PhoneInfoAdapter(Context context, List<RecordLink> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * The sample's name is the text, count is used as the color int, and ratio is the size in sp.
     */
    private void applyStyle(TextView view, RecordLink.Sample sample) {
        view.setText(sample.name);
        view.setTextColor(sample.count);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sample.ratio);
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
            // Child views are looked up once, right after inflation, and kept in the tag, so
            // recycled rows reuse them.
            view = this.inflater.inflate(R.layout.item_phone_info, null);

            holder.boxLayout = (LinearLayout) view.findViewById(R.id.lay_box);
            holder.topDivider = view.findViewById(R.id.v_top);
            holder.divider = view.findViewById(R.id.v_line);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.valueView = (TextView) view.findViewById(R.id.tv_value);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_opt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RecordLink dataItem = this.items.get(position);
        // Levels 0, 1 and 2 each set all three properties; for example, level 1 gives bold text, a
        // visible top divider and the lay_radius_top_s background. Any other level keeps what the
        // recycled view last showed.
        switch (dataItem.level) {
            case 0:
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.topDivider.setVisibility(View.GONE);
                holder.boxLayout.setBackgroundResource(R.color.w0);
                break;
            case 1:
                holder.nameView.getPaint().setFakeBoldText(true);
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.boxLayout.setBackgroundResource(R.drawable.lay_radius_top_s);
                break;
            case 2:
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.topDivider.setVisibility(View.GONE);
                holder.boxLayout.setBackgroundResource(R.drawable.lay_radius_bottom);
                break;
        }
        // Weight 1 shows the divider and the i_arrow_r icon, and weight 0 hides both. Other values
        // leave them as the recycled view had them.
        switch (dataItem.weight) {
            case 0:
                holder.divider.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                break;
            case 1:
                holder.divider.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.mipmap.i_arrow_r);
                break;
        }
        applyStyle(holder.nameView, dataItem.from);
        applyStyle(holder.valueView, dataItem.to);
        holder.boxLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Rows with a null label ignore clicks. If no activity handles the label's action,
                // startActivity throws, and the catch turns the click into a no-op.
                if (dataItem.label != null) {
                    try {
                        PhoneInfoAdapter.this.context.startActivity(new Intent(dataItem.label));
                    } catch (Exception e) {
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        LinearLayout boxLayout;
        ImageView iconView;
        TextView nameView, valueView;
        View divider, topDivider;
    }
}
