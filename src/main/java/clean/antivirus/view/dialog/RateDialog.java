/*
 * Asks for a store rating on every fifth call, counting calls in the ratecount preference. The
 * value 999 marks the question as settled and stops all further counting and prompts.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.AppConstants;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.IntentUtil;

public class RateDialog {
    public static void showRateDialog(final Activity context) {
        int rateInt;
        // Without PrefManager nothing is counted or shown.
        if (PrefManager.instance == null || (rateInt = PrefManager.instance.getIntValue("ratecount")) >= 999) {
            return;
        }

        AppLog.log("rateInt=" + rateInt);
        // Starting from 0, the first four calls raise the count to 4 and the fifth shows the
        // dialog. If neither button callback runs, the count stays at 4 and the next call shows
        // the dialog again.
        if (rateInt % 5 == 4) {
            Resources resources = context.getResources();
            TipDialog dialog = new TipDialog(context);
            TipDialog.TipData data = new TipDialog.TipData(0, AppConstants.packageName, resources.getString(R.string.app_name), resources.getString(R.string.rate_at_tip), resources.getString(R.string.later), resources.getString(R.string.ok));

            dialog.bind(new TipDialog.TipListener() {
                @Override
                public void onYes() {
                    PrefManager.instance.putInt("ratecount", 999);
                    IntentUtil.openMarket(context, AppConstants.packageName);
                }

                @Override
                public void onNo() {
                    // Later restarts the cycle, so the next prompt comes five calls on.
                    PrefManager.instance.putInt("ratecount", 0);
                }
            }, data);
            dialog.showAt(Gravity.CENTER);
        } else {
            PrefManager.instance.putInt("ratecount", rateInt + 1);
        }
    }
}
