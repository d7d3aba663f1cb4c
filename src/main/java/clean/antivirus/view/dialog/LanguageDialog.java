/*
 * Full-screen popup listing the app's languages that shows itself as soon as it is constructed.
 * Tapping a row dismisses the popup, saves the row's display name under the "lang" preference,
 * applies the matching Locale to the context's resources, reloads JunkCategories advice and
 * restarts the host activity. The display names in loadLanguages are also the keys of LOCALES, so
 * the two must stay in step. A name missing from LOCALES gives null, and applyLocale then leaves
 * the configuration as it is.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.junk.JunkCategories;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageDialog extends BasePopup {

    // 语言列表 本地化
    public static HashMap<String, Locale> LOCALES = new HashMap<>();

    static {
        LOCALES.put("Deutsch", Locale.GERMAN);
        LOCALES.put("English", Locale.ENGLISH);
        LOCALES.put("Español", new Locale("es", "ES"));
        LOCALES.put("Francés", Locale.FRENCH);
        LOCALES.put("Indonesia", new Locale("in", "IN"));
        LOCALES.put("Italiano", new Locale("it", "IT"));
        LOCALES.put("Português", new Locale("pt", "PT"));
        LOCALES.put("P\u0443\u0441\u0441\u043a\u0438\u0439", new Locale("ru", "RU"));
        LOCALES.put("Türk", new Locale("tr", "TR"));
        LOCALES.put("العربية", new Locale("ar", "AR"));
        LOCALES.put("日本の", new Locale("ja", "JA"));
        LOCALES.put("tiếng", new Locale("vi", "VI"));
        LOCALES.put("हिन्दी", new Locale("hi", "HI"));
        LOCALES.put("ไทย", new Locale("th", "TH"));
        LOCALES.put("한국의", new Locale("ko", "KO"));
        LOCALES.put("简体中文", Locale.SIMPLIFIED_CHINESE);
        LOCALES.put("繁體中文", Locale.TRADITIONAL_CHINESE);
    }

    private ListView listView;
    private BaseActivity host;
    private List<LanguageItem> languages;
    private TextView titleView;

    /**
     * This uses the same layout as ThemeDialog; only the title text and the adapter differ.
     */
    public LanguageDialog(BaseActivity context) {
        super(context, R.layout.dlg_theme_frequency_lang);
        host = context;

        titleView = contentView.findViewById(R.id.tv_title);
        titleView.setText(R.string.lang_settings);

        // This must run before the adapter is set, because getCount reads languages.size() and
        // would fail on a null list.
        loadLanguages();

        listView = contentView.findViewById(R.id.lv);
        listView.setAdapter(new LanguageAdapter());

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setContentView(contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.mask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
        // The popup shows itself here, so callers only construct it.
        showAt(Gravity.CENTER);
    }

    /**
     * Changes the locale on the Configuration of this context's Resources and pushes it back with
     * updateConfiguration. A null locale is a no-op, which covers a saved name that has no LOCALES
     * entry.
     */
    public static void applyLocale(Context context, Locale locale) {
        if (locale != null) {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * The list sets the row order on screen. Each name must match a LOCALES key character for
     * character, or tapping that row changes no locale.
     */
    private void loadLanguages() {
        languages = new ArrayList<>();
        languages.add(new LanguageItem("Deutsch"));
        languages.add(new LanguageItem("English"));
        languages.add(new LanguageItem("Español"));
        languages.add(new LanguageItem("Francés"));
        languages.add(new LanguageItem("Indonesia"));
        languages.add(new LanguageItem("Italiano"));
        languages.add(new LanguageItem("Português"));
        languages.add(new LanguageItem("P\u0443\u0441\u0441\u043a\u0438\u0439"));
        languages.add(new LanguageItem("Türk"));
        languages.add(new LanguageItem("العربية"));
        languages.add(new LanguageItem("日本の"));
        languages.add(new LanguageItem("tiếng"));
        languages.add(new LanguageItem("हिन्दी"));
        languages.add(new LanguageItem("ไทย"));
        languages.add(new LanguageItem("한국의"));
        languages.add(new LanguageItem("简体中文"));
        languages.add(new LanguageItem("繁體中文"));
    }

    /**
     * Left empty because each row gets its own click listener in getView.
     */
    @Override
    public void onClick(View v) {

    }

    private class LanguageItem {
        String name;

        public LanguageItem(String name) {
            this.name = name;
        }
    }

    /**
     * Rows are read straight from languages by position; getItem and getItemId return
     * placeholders.
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languages.size();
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
            ViewHolder holder;
            // New rows inflate through ViewHolder, which stores itself as the view tag. Recycled
            // rows get their holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                v = holder.createView();
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            LanguageItem lang = languages.get(position);

            holder.nameView.setText(lang.name);
            // The listener is set again on every bind, so a recycled row always uses the position
            // it now shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed first; then the preference is saved, the locale
                    // applied and advice reloaded, all before restartActivity is called.
                    dismissSafely();
                    LanguageItem item = languages.get(position);
                    PrefManager.instance.putString("lang", item.name);
                    applyLocale(context, LOCALES.get(item.name));
                    JunkCategories.loadAdvice(context);
                    host.restartActivity();
                }
            });

            return v;
        }

        private class ViewHolder {
            LinearLayout layout;
            TextView nameView, labelView;

            /**
             * setTag(this) is what lets getView recover this holder from a recycled convertView.
             */
            private View createView() {
                View v = inflater.inflate(R.layout.item_lang, null);
                layout = v.findViewById(R.id.lay_item);
                nameView = v.findViewById(R.id.tv_name);
                labelView = v.findViewById(R.id.tv_label);
                v.setTag(this);
                return v;
            }
        }
    }
}
