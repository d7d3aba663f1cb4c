/*
 * Builds the rows of a device information screen: a system group (brand, model, memory, storage,
 * resolution, Android release), a network group (network type, one row per IP address, Wi‑Fi name)
 * and a battery group. Each row is a RecordLink that pairs a styled label Sample with a styled
 * value Sample. setActivity must run first: it reads the colours and density, fills the list in
 * system, network and battery order, and keeps the six battery rows in fields. refreshBatteryItems
 * later rewrites only those rows' values from the static battery readings, so the list from
 * getItems keeps the same rows in the same order.
 */
package clean.antivirus.junk;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.telephony.TelephonyManager;

import clean.antivirus.data.MemoryInfo;
import clean.antivirus.data.RecordLink;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.MemoryUtil;
import clean.antivirus.util.NetworkUtil;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.StorageVolumes;
import clean.antivirus.view.notification.ToolNotifier;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoList {
    /**
     * Battery value rows are kept by reference so refreshBatteryItems can update their text
     * without rebuilding items; all six stay null until setActivity runs.
     */
    public RecordLink statusItem;
    public RecordLink technologyItem;
    public RecordLink healthItem;
    public RecordLink levelItem;
    public RecordLink voltageItem;
    public RecordLink temperatureItem;
    private Activity activity;
    private TelephonyManager telephonyManager;
    /**
     * Screen density from the display metrics, shown after the pixel size in the resolution row.
     */
    private float density;
    private int headerColor;
    /**
     * Theme colour read from R.attr.main and used for header values; it stays 0 if the lookup
     * throws.
     */
    private int accentColor;
    private int labelColor;
    private int valueColor;
    /**
     * Text sizes for headers, plain labels and values; every value Sample uses valueSize, header
     * rows included.
     */
    private float headerSize = 18;
    private float labelSize = 15;
    private float valueSize = 13;
    /**
     * Rows in display order; the list is never cleared, so each setActivity call appends another
     * full set.
     */
    private List<RecordLink> items = new ArrayList<>();

    /**
     * Each group opens with a header row in headerColor and headerSize whose last int argument is
     * 1, and closes with a row whose last argument is 2; the rows between use 0. In this group the
     * header's value is the model, in the accent colour.
     */
    private void addSystemItems() {
        this.items.add(new RecordLink(new RecordLink.Sample(Build.BRAND, this.headerColor, this.headerSize), new RecordLink.Sample(Build.MODEL, this.accentColor, this.valueSize), 1));
        // Memory text is the total value followed by its unit with no space.
        MemoryInfo memoryInfo = MemoryUtil.getMemInfo(this.activity).format(1);
        this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.memory), this.labelColor, this.labelSize), new RecordLink.Sample(memoryInfo.getTotal(), this.valueColor, this.valueSize), 0));
        this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.storage), this.labelColor, this.labelSize), new RecordLink.Sample(StorageVolumes.describeUsage(), this.valueColor, this.valueSize), 0));
        // Example: a 1080 by 2340 screen gives "1080x2340 / " followed by the density as
        // SizeFormatter.formatNumber formats it with argument 1.
        int width = DisplayUtil.getScreenWidth(this.activity);
        int height = DisplayUtil.getScreenHeight(this.activity);
        this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.resolution), this.labelColor, this.labelSize), new RecordLink.Sample(width + "x" + height + " / " + SizeFormatter.formatNumber(this.density, 1), this.valueColor, this.valueSize), 0));
        this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.version), this.labelColor, this.labelSize), new RecordLink.Sample(Build.VERSION.RELEASE, this.valueColor, this.valueSize), 2));
    }

    private void addNetworkItems() {
        // The network and battery headers use the longer constructor, which also takes a further 1
        // and a system settings action string.
        this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.network), this.headerColor, this.headerSize), new RecordLink.Sample(NetworkUtil.getNetworkType(this.activity), this.accentColor, this.valueSize), 1, 1, "android.settings.WIFI_SETTINGS"));
        List<String> ipAddresses = NetworkUtil.getIpAddresses();
        // One IP row per address, in the order NetworkUtil returns them; with no addresses the
        // header is followed directly by the Wi‑Fi row.
        for (int i = 0; i < ipAddresses.size(); i++) {
            this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.ip), this.labelColor, this.labelSize), new RecordLink.Sample(ipAddresses.get(i), this.valueColor, this.valueSize), 0));
        }
        this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.wifi), this.labelColor, this.labelSize), new RecordLink.Sample(NetworkUtil.getWifiName(this.activity), this.valueColor, this.valueSize), 2));
    }

    private void addBatteryItems() {
        // The battery header's value is an empty string; the readings sit in the rows below it.
        this.items.add(new RecordLink(new RecordLink.Sample(getString(R.string.battery), this.headerColor, this.headerSize), new RecordLink.Sample("", this.accentColor, this.valueSize), 1, 1, "android.settings.BATTERY_SAVER_SETTINGS"));
        // Values are copied from the static fields of BatteryReceiver and ToolNotifier as they
        // stand at this moment; a level of 87 shows as "87%".
        this.levelItem = new RecordLink(new RecordLink.Sample(getString(R.string.level), this.labelColor, this.labelSize), new RecordLink.Sample(BatteryReceiver.level + "%", this.valueColor, this.valueSize), 0);
        this.items.add(this.levelItem);
        this.healthItem = new RecordLink(new RecordLink.Sample(getString(R.string.health_status), this.labelColor, this.labelSize), new RecordLink.Sample(BatteryReceiver.health, this.valueColor, this.valueSize), 0);
        this.items.add(this.healthItem);
        this.statusItem = new RecordLink(new RecordLink.Sample(getString(R.string.status), this.labelColor, this.labelSize), new RecordLink.Sample(BatteryReceiver.status, this.valueColor, this.valueSize), 0);
        this.items.add(this.statusItem);
        this.voltageItem = new RecordLink(new RecordLink.Sample(getString(R.string.voltage), this.labelColor, this.labelSize), new RecordLink.Sample(BatteryReceiver.voltage, this.valueColor, this.valueSize), 0);
        this.items.add(this.voltageItem);
        // The temperature text is the display value with its unit appended directly, with no
        // space.
        this.temperatureItem = new RecordLink(new RecordLink.Sample(getString(R.string.temperature), this.labelColor, this.labelSize), new RecordLink.Sample(ToolNotifier.displayBatteryTemp + ToolNotifier.temperatureUnit, this.valueColor, this.valueSize), 0);
        this.items.add(this.temperatureItem);
        this.technologyItem = new RecordLink(new RecordLink.Sample(getString(R.string.technology), this.labelColor, this.labelSize), new RecordLink.Sample(BatteryReceiver.technology, this.valueColor, this.valueSize), 2);
        this.items.add(this.technologyItem);
    }

    private void addPlaceholder() {
    }

    public DeviceInfoList setActivity(Activity activity) {
        this.activity = activity;
        // Colours and density are read before the add methods run, because every Sample takes them
        // at construction.
        this.density = this.activity.getResources().getDisplayMetrics().density;
        this.headerColor = this.activity.getResources().getColor(R.color.h8);
        // A failing theme attribute lookup is swallowed and leaves accentColor at 0.
        try {
            TypedArray attrs = this.activity.obtainStyledAttributes(new int[]{R.attr.main});
            this.accentColor = attrs.getColor(0, 0);
            attrs.recycle();
        } catch (Exception ignored) {
        }
        this.labelColor = this.activity.getResources().getColor(R.color.h4);
        this.valueColor = this.activity.getResources().getColor(R.color.h8);
        this.telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The order of these calls is the order in which the groups appear.
        addSystemItems();
        addNetworkItems();
        addBatteryItems();
        addPlaceholder();
        return this;
    }

    /**
     * Resolves text through the activity's resources, so it fails before setActivity has set the
     * activity.
     */
    public String getString(int strId) {
        return this.activity.getResources().getString(strId);
    }

    /**
     * Copies the current static battery readings into the value Sample of each kept row, in place,
     * with the same formatting as addBatteryItems. Before setActivity the fields are null and this
     * throws NullPointerException.
     */
    public void refreshBatteryItems() {
        this.levelItem.to.name = BatteryReceiver.level + "%";
        this.healthItem.to.name = BatteryReceiver.health;
        this.statusItem.to.name = BatteryReceiver.status;
        this.voltageItem.to.name = BatteryReceiver.voltage;
        this.temperatureItem.to.name = ToolNotifier.displayBatteryTemp + ToolNotifier.temperatureUnit;
        this.technologyItem.to.name = BatteryReceiver.technology;
    }

    /**
     * Returns the live list itself, so changes the caller makes to it change this object's rows.
     */
    public List<RecordLink> getItems() {
        return this.items;
    }
}
