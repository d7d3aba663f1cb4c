/*
 * Reads the connection type, Wi-Fi name, local IP addresses and traffic rates as display text,
 * with placeholders such as "N/A" when there is nothing to show. getNetworkType and
 * getNetworkStatus both build on getNetworkName. getTrafficRates keeps the previous counter sample
 * in static fields, so every caller shares one sample and each rate covers the time since the last
 * call from anywhere.
 */
package clean.antivirus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Network readings for the device info list, the tool notification and the charging screen.
 */
public class NetworkUtil {
    /**
     * -1 means no sample has been taken yet, so the first rate reading is 0.
     */
    private static long lastTxBytes = -1;
    private static long lastRxBytes = -1;
    private static long lastTrafficTime;

    /**
     * Type name of the connected network, e.g. "WIFI" or "MOBILE"; empty when offline.
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName();
    }

    public static String getNetworkType(Context context) {
        String name = getNetworkName(context);
        // Turns the empty offline name into "N/A" for display.
        return "".equals(name) ? "N/A" : name;
    }

    /**
     * Returns the same text as getNetworkType.
     */
    public static String getNetworkStatus(Context context) {
        return getNetworkType(context);
    }

    public static List<String> getIpAddresses() {
        List<String> addresses = new ArrayList<String>();
        try {
            // Takes every interface and both IPv4 and IPv6 addresses, dropping only loopback; if
            // listing fails, the addresses gathered so far are returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // A missing SSID or one the system reports as unknown gives "N/A"; otherwise the quotes
        // the system puts around the name are stripped.
        if (info == null || info.getSSID() == null || info.getSSID().contains("unknown ssid")) {
            return "N/A";
        }
        return info.getSSID().replace("\"", "");
    }

    /**
     * Bytes per second sent and received since the previous call, as {tx, rx} text like "1.5K/s".
     * The first call has no previous sample and gives 0.
     */
    public static String[] getTrafficRates() {
        // The counters are negative where unsupported, so they are clamped to 0.
        long tx = Math.max(TrafficStats.getTotalTxBytes(), 0);
        long rx = Math.max(TrafficStats.getTotalRxBytes(), 0);
        long now = System.currentTimeMillis();
        long txRate = 0;
        long rxRate = 0;
        // A rate needs a previous sample and some elapsed time, which also avoids dividing by
        // zero; for example 30000 more bytes over 2000 ms gives 30000 * 1000 / 2000 = 15000
        // bytes/s.
        if (lastTxBytes >= 0 && now > lastTrafficTime) {
            // A counter that went down, for example after a reset, gives 0 instead of a negative
            // rate.
            txRate = Math.max(tx - lastTxBytes, 0) * 1000 / (now - lastTrafficTime);
            rxRate = Math.max(rx - lastRxBytes, 0) * 1000 / (now - lastTrafficTime);
        }
        // The sample is stored even when no rate was computed, so the next call measures from this
        // point.
        lastTxBytes = tx;
        lastRxBytes = rx;
        lastTrafficTime = now;
        return new String[]{SizeFormatter.formatBytes(txRate, 1) + "/s", SizeFormatter.formatBytes(rxRate, 1) + "/s"};
    }
}
