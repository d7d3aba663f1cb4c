/*
 * Opens the usage-access settings screen and loads every usage statistic the system returns, both
 * only on API 21 and later.
 */
package clean.antivirus.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import clean.antivirus.security.viruscleaner.R;

import java.util.List;

public class UsageAccessHelper {


    public static void openUsageAccessSettings(Context context) {
        // A null context does nothing, and neither do versions before API 21, which get no toast.
        if(null == context) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.not_support, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void fillUsageStats(Context context, List<UsageStats> resultStats) {
        try {
            // Cleared first, so the list stays empty below API 21 or when the query throws.
            resultStats.clear();
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            if (Build.VERSION.SDK_INT >= 21) {
                long time = System.currentTimeMillis();
                // Over the whole range from time 0 to now. The result is empty while the app lacks
                // usage access.
                resultStats.addAll(usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0L, time));
            }
        } catch (Exception e) {
        }
    }
}
