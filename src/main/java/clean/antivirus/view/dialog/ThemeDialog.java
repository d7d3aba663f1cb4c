/*
 * Full-screen popup listing the eight THEMES entries that shows itself when constructed. Each row
 * is tinted with its color and labelled with the app name. Tapping a row dismisses the popup, and
 * if the row differs from the stored "theme_index" it saves the new index and restarts the host
 * activity. getThemeStyle turns a stored index back into a style resource, clamping out-of-range
 * values to the first entry.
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

import androidx.core.content.ContextCompat;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;

public class ThemeDialog extends BasePopup {
    /**
     * Each row is {style resource, color resource}, and a row's index is the value saved as
     * "theme_index". Reordering or removing rows therefore changes which theme a saved index
     * selects.
     */
    private static int[][] THEMES = {
            {R.style.AppTheme_Cyan, R.color.qin},
            {R.style.AppTheme_Hui, R.color.hui},
            {R.style.AppTheme_Huang, R.color.huang},
            {R.style.AppTheme_Zi, R.color.zi},
            {R.style.AppTheme_Lv, R.color.lv},
            {R.style.AppTheme_Hong, R.color.hong},
            {R.style.AppTheme_Lan, R.color.lan},
            {R.style.AppTheme_Fen, R.color.fen},
    };
    private ListView listView;
    private BaseActivity host;
    private TextView titleView;

    public ThemeDialog(BaseActivity context) {
        super(context, R.layout.dlg_theme_frequency_lang);
        host = context;

        titleView = contentView.findViewById(R.id.tv_title);
        titleView.setText(R.string.theme_settings);

        listView = contentView.findViewById(R.id.lv);
        listView.setAdapter(new ThemeAdapter());

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setContentView(contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.mask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
        // Unlike LanguageDialog this calls showAtLocation directly and swallows any exception, so
        // a failure to show leaves the popup hidden without an error.
        try {
            showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Out-of-range indexes fall back to row 0. For example, -1 or 8 gives AppTheme_Cyan, and 3
     * gives AppTheme_Zi.
     */
    public static int getThemeStyle(int idx) {
        int i = idx;
        if (i < 0 || i >= THEMES.length) {
            i = 0;
        }
        return THEMES[i][0];
    }

    /**
     * Left empty because row clicks are handled by listeners set in getView.
     */
    @Override
    public void onClick(View v) {

    }

    private class ThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return THEMES.length;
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
            View v;
            ThemeViewHolder holder;
            if (convertView == null) {
                holder = new ThemeViewHolder();
                v = holder.createView();
            } else {
                v = convertView;
                holder = (ThemeViewHolder) v.getTag();
            }

            int[] theme = THEMES[position];
            // The color resource is resolved against the host activity, and the same color fills
            // both the swatch and the app-name text.
            int color = ContextCompat.getColor(host, theme[1]);
            holder.colorView.setBackgroundColor(color);
            holder.nameView.setTextColor(color);
            holder.nameView.setText(R.string.app_name);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSafely();
                    int idx = PrefManager.instance.getIntValue("theme_index");
                    // Picking the theme already stored only dismisses the popup, with no write and
                    // no restart.
                    if (position != idx) {
                        // The new index is saved before restartActivity is called.
                        PrefManager.instance.putInt("theme_index", position);
                        host.restartActivity();
                    }
                }
            });
            return v;
        }

        private class ThemeViewHolder {
            LinearLayout layout;
            View colorView;
            TextView nameView;

            private View createView() {
                View v = inflater.inflate(R.layout.item_theme, null);
                layout = v.findViewById(R.id.lay_item);
                colorView = v.findViewById(R.id.v_theme_name);
                nameView = v.findViewById(R.id.tv_theme_name);
                // Storing the holder as the tag is what lets getView reuse it for a recycled
                // convertView.
                v.setTag(this);
                return v;
            }
        }
    }
}
