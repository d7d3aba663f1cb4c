/*
 * Text helpers: a count turns into an empty string when it is exactly 1, and a fraction is scaled
 * to a percentage placed into the usage format string.
 */
package unnamed;

import androidx.annotation.CheckResult;

import clean.antivirus.security.viruscleaner.R;

public final class UsageFormatter {
    @CheckResult
    public static final String formatCount(long num) {
        if (num == 1) {
            return "";
        } else {
            return ResUtils.formatCount(num);
        }
    }

    public static final String formatUsagePercent(float usage) {
        // The fraction is scaled by 100, so 0.456 is passed as 45.6, with 1 as the precision
        // argument.
        String value = ResUtils.formatFloat(usage * 100.0f, 1);
        return ResUtils.getFormatted(R.string.usage_fmt, value);
    }
}
