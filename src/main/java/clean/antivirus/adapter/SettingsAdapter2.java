/*
 * Builds a fixed settings list of section headers, toggles and tappable choice or action rows, and
 * binds each one into the item_settings layout. A toggle reads its state from a PrefManager int,
 * where 1 means on, and writes back with toggleBoolean. It then calls notifyDataSetChanged so the
 * row rebinds from the stored value. Tappable rows open the frequency, language or theme dialogs,
 * or a warning that lists storage volume paths. The notification-toolbar toggle also shows or
 * cancels the tool notification straight away.
 */
package clean.antivirus.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.view.dialog.FrequencyDialog;
import clean.antivirus.view.dialog.LanguageDialog;
import clean.antivirus.view.dialog.ThemeDialog;
import clean.antivirus.view.dialog.WarningHelper;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.util.StorageVolumes;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter2 extends BaseAdapter {
    /**
     * List order is display order, and getView and the click handlers index it directly by
     * position.
     */
    private List<SettingItem> items;

    /**
     * Row kinds. headerKind is 0 so the two-argument SettingItem constructor, which leaves kind at
     * its default 0, yields a header.
     */
    public final int headerKind = 0;
    public final int toggleKind = 10;
    public final int actionKind = 20;
    public final int choiceKind = 30;

    /**
     * Action keys matched in the switch statements. As final int fields with constant initializers
     * they are constant variables, which lets them serve as case labels.
     */
    public final int themeKey = 100;
    public final int langKey = 110;
    public final int reminderFreqKey = 150;
    public final int notifyToolbarKey = 200;
    public final int workDirKey = 410;
    public final int cleanScreenOffKey = 2010;
    public final int junkRemindKey = 2020;
    public final int ramRemindKey = 2030;
    public final int cpuTempKey = 2040;
    public final int installCleanKey = 2050;
    public final int screenLockKey = 2060;
    public final int sendDataKey = 2100;
    public final int tempFormatKey = 2120;

    private BaseActivity activity;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Both colors stay 0, which is fully transparent, if the lookup below throws, because the
     * exception is swallowed.
     */
    private int accentColor;
    private int mainColor;

    /**
     * Created once with this adapter and reused on every tap. getView also reads its
     * labelsByMillis table to label the reminder frequency row.
     */
    private FrequencyDialog frequencyPicker;

    public SettingsAdapter2(BaseActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resources = activity.getResources();

        try {
            accentColor = ContextCompat.getColor(this.activity, R.color.h8);
            // Resolves the theme attribute R.attr.main from the activity theme, with 0 as the
            // fallback. The TypedArray is recycled once the color is read.
            TypedArray typedArray = this.activity.obtainStyledAttributes(new int[]{R.attr.main});
            mainColor = typedArray.getColor(0, 0);
            typedArray.recycle();
        } catch (Exception ignored) {
        }

        // Must exist before the first getView, because binding the reminder frequency row
        // dereferences it.
        frequencyPicker = new FrequencyDialog(this.activity, this);
        initItems();
    }

    private void initItems() {
        this.items = new ArrayList<>();

        // Headers use the two-argument constructor with action 0, so tip stays 0 and kind falls to
        // headerKind.
        this.items.add(new SettingItem(R.string.custom, 0));
        this.items.add(new SettingItem(R.string.theme_settings, R.string.theme_settings_tip, choiceKind, themeKey));
        // The language row passes its title as its tip, but getView replaces that text with the
        // stored "lang" value.
        this.items.add(new SettingItem(R.string.lang_settings, R.string.lang_settings, choiceKind, langKey));

        this.items.add(new SettingItem(R.string.settings_clean, 0));
        this.items.add(new SettingItem(R.string.kill_screen_off, R.string.kill_screen_off_tip, toggleKind, cleanScreenOffKey));

        this.items.add(new SettingItem(R.string.settings_notify, 0));
        this.items.add(new SettingItem(R.string.show_notifytoolbar, R.string.show_notifytoolbar_tip, toggleKind, notifyToolbarKey));
        // The tip here is also overwritten at bind time, with the label of the saved reminder
        // interval.
        this.items.add(new SettingItem(R.string.reminder_freq, R.string.reminder_freq, choiceKind, reminderFreqKey));
        this.items.add(new SettingItem(R.string.junkclean_reminder, R.string.junkclean_reminder_tip, toggleKind, junkRemindKey));
        this.items.add(new SettingItem(R.string.ramboost_reminder, R.string.ramboost_reminder_tip, toggleKind, ramRemindKey));
        this.items.add(new SettingItem(R.string.overtemp_reminder, R.string.overtemp_reminder_tip, toggleKind, cpuTempKey));
        this.items.add(new SettingItem(R.string.install_clean_reminder, R.string.install_clean_reminder_tip, toggleKind, installCleanKey));

        this.items.add(new SettingItem(R.string.settings_other, 0));
        this.items.add(new SettingItem(R.string.send_anonymous_data, R.string.send_anonymous_data_tip, toggleKind, sendDataKey));
        this.items.add(new SettingItem(R.string.temp_show_format, R.string.temp_show_format_tip, toggleKind, tempFormatKey));
        // An actionKind row takes the non-toggle branch in getView, so it gets the tappable
        // background and the accent color by default.
        this.items.add(new SettingItem(R.string.work_dir, R.string.work_dir_tip, actionKind, workDirKey));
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
    public View getView(final int position, View itemView, ViewGroup parent) {
        SettingHolder holder;
        if (itemView == null) {
            holder = new SettingHolder();
            itemView = holder.bind(R.layout.item_settings);
        } else {
            holder = (SettingHolder) itemView.getTag();
        }

        final SettingItem item = items.get(position);

        // titleRes is a string resource id, so the int overload of setText resolves it.
        holder.nameView.setText(item.titleRes);

        // Reset on every bind because only tappable rows set lay_item_s further down, and a
        // recycled view would otherwise keep it.
        holder.itemLayout.setBackgroundResource(R.color.trans);
        // Each branch sets color, boldness, size and visibility explicitly, because a recycled
        // view may last have shown the other row kind.
        if (item.kind == headerKind) {
            holder.headerView.setVisibility(View.VISIBLE);

            holder.nameView.setTextColor(resources.getColor(R.color.h8));
            holder.nameView.getPaint().setFakeBoldText(true);
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            holder.infoView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the option area's space, so header text lines up
            // with the other rows.
            holder.optionLayout.setVisibility(View.INVISIBLE);

            // Headers are not clickable; a listener left from a recycled row is cleared.
            holder.itemLayout.setOnClickListener(null);
        } else {
            holder.headerView.setVisibility(View.GONE);

            holder.nameView.setTextColor(resources.getColor(R.color.h4));
            holder.nameView.getPaint().setFakeBoldText(false);
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            holder.infoView.setTextColor(resources.getColor(R.color.h8));
            holder.infoView.setText(item.tip);
            holder.infoView.setVisibility(View.VISIBLE);

            holder.optionLayout.setVisibility(View.VISIBLE);
            if (item.kind == toggleKind) {
                holder.toggleView.setVisibility(View.VISIBLE);

                // Each toggle key maps to its own preference name, and a stored value of 1 shows
                // as checked. Most keys default to 1 (on). screen_lock defaults to 0.
                // temp_show_format is read through getIntValue, which passes no default here.
                switch (item.action) {
                    case notifyToolbarKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("show_notify_toolbar", 1) == 1);
                        break;
                    case cleanScreenOffKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("clean_when_screen_off", 1) == 1);
                        break;
                    case junkRemindKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("remind_junk_clean", 1) == 1);
                        break;
                    case ramRemindKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("remind_ram_boost", 1) == 1);
                        break;
                    case cpuTempKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("remind_cpu_over_temp", 1) == 1);
                        break;
                    case installCleanKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("remind_install_apk_clean", 1) == 1);
                        break;
                    case screenLockKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("screen_lock", 0) == 1);
                        break;
                    case sendDataKey:
                        holder.toggleView.setChecked(PrefManager.instance.getInt("allow_send_anony_data", 1) == 1);
                        break;
                    case tempFormatKey:
                        holder.toggleView.setChecked(PrefManager.instance.getIntValue("temp_show_format") == 1);
                        break;
                }

                // The handler looks the item up again by the captured position at click time
                // rather than capturing item.
                holder.toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (items.get(position).action) {
                            case notifyToolbarKey:
                                PrefManager.instance.toggleBoolean("show_notify_toolbar");
                                // The value is read back after toggling, so the notification
                                // follows the new state: 1 shows it, anything else cancels it.
                                if (PrefManager.instance.getIntValue("show_notify_toolbar") == 1) {
                                    ToolNotifier.showToolNotification(activity.getApplicationContext(), true, false);
                                } else {
                                    ToolNotifier.cancelToolNotification(activity.getApplicationContext());
                                }
                                break;
                            case cleanScreenOffKey:
                                PrefManager.instance.toggleBoolean("clean_when_screen_off");
                                break;
                            case junkRemindKey:
                                PrefManager.instance.toggleBoolean("remind_junk_clean");
                                break;
                            case ramRemindKey:
                                PrefManager.instance.toggleBoolean("remind_ram_boost");
                                break;
                            case cpuTempKey:
                                PrefManager.instance.toggleBoolean("remind_cpu_over_temp");
                                break;
                            case installCleanKey:
                                PrefManager.instance.toggleBoolean("remind_install_apk_clean");
                                break;
                            case screenLockKey:
                                PrefManager.instance.toggleBoolean("screen_lock");
                                break;
                            case sendDataKey:
                                PrefManager.instance.toggleBoolean("allow_send_anony_data");
                                break;
                            case tempFormatKey:
                                PrefManager.instance.toggleBoolean("temp_show_format");
                                break;
                        }

                        // Rebinds every row so each toggle shows the value now stored in
                        // PrefManager.
                        notifyDataSetChanged();
                    }
                });

                // Toggle rows react only to the button itself; a row listener left from a recycled
                // view is removed.
                holder.itemLayout.setOnClickListener(null);
            } else {
                holder.toggleView.setVisibility(View.GONE);

                // Only tappable rows get this background; non-header rows otherwise keep the
                // transparent one set above.
                holder.itemLayout.setBackgroundResource(R.drawable.lay_item_s);

                switch (item.action) {
                    case themeKey:
                        // The theme row keeps its tip text but colors it with the theme's main
                        // color. The break stops it from taking the accent color.
                        holder.infoView.setTextColor(mainColor);
                        break;
                    case langKey:
                        // Shows the stored language value in place of the tip. The break leaves
                        // the h8 color set earlier for this row.
                        holder.infoView.setText(PrefManager.instance.getString("lang"));
                        break;
                    case reminderFreqKey:
                        // The default 86400000 ms is 24 × 60 × 60 × 1000, one day. That stored
                        // interval is the key used to look up the displayed label.
                        holder.infoView.setText(frequencyPicker.labelsByMillis.get(PrefManager.instance.getInt("remind_freq", 86400000)));
                        // falls through to take the accent color
                    default:
                        // Reached by workDirKey and, through the fall-through above, by
                        // reminderFreqKey.
                        holder.infoView.setTextColor(accentColor);
                        break;
                }

                // Dispatches on the action key of the row at this position. Keys without a case do
                // nothing.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (items.get(position).action) {
                            case reminderFreqKey:
                                frequencyPicker.show();

                                break;
                            case langKey:
                                // The dialogs receive the activity; the adapter keeps no reference
                                // to them.
                                new LanguageDialog(activity);

                                break;
                            case themeKey:
                                new ThemeDialog(activity);

                                break;
                            case workDirKey:
                                // The storage volume paths are joined with "<br>" as the separator
                                // and passed as the warning text.
                                WarningHelper.showWarning(activity,
                                        resources.getString(R.string.work_dir),
                                        StorageVolumes.joinVolumePaths("<br>"));

                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        return itemView;
    }

    /**
     * titleRes and tip are string resource ids, kind is one of the kind constants and action is
     * one of the keys. For headers, tip and kind stay 0.
     */
    private class SettingItem {
        int action;
        int titleRes;
        int kind;
        int tip;

        public SettingItem(int titleRes, int action) {
            this.titleRes = titleRes;
            this.action = action;
        }

        public SettingItem(int titleRes, int tip, int kind, int action) {
            this.titleRes = titleRes;
            this.tip = tip;
            this.kind = kind;
            this.action = action;
        }

    }

    /**
     * Caches the subviews of item_settings for reuse and is attached as the view tag in bind.
     */
    private class SettingHolder {
        View dividerView;
        View headerView;
        ImageView optionIcon;
        LinearLayout itemLayout;
        LinearLayout optionLayout;
        TextView infoView;
        TextView nameView;
        TextView valueView;
        ToggleButton toggleView;

        View bind(int resId) {
            View holderView = inflater.inflate(resId, null);

            this.itemLayout = (LinearLayout) holderView.findViewById(R.id.lay_item);
            this.optionLayout = (LinearLayout) holderView.findViewById(R.id.lay_opt);

            this.headerView = holderView.findViewById(R.id.v_top);
            this.dividerView = holderView.findViewById(R.id.v_bottom);
            this.nameView = (TextView) holderView.findViewById(R.id.tv_name);
            this.infoView = (TextView) holderView.findViewById(R.id.tv_info);
            this.valueView = (TextView) holderView.findViewById(R.id.tv_value);

            this.optionIcon = (ImageView) holderView.findViewById(R.id.iv_opt);
            this.toggleView = (ToggleButton) holderView.findViewById(R.id.tbtn_check);

            // getView relies on this tag to recover the holder when a row is recycled.
            holderView.setTag(this);

            return holderView;
        }
    }
}
