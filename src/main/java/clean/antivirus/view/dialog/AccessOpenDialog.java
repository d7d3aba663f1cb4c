/*
 * Shows a centered warning tip titled with the app name and the access_open_tip message, with no
 * and ok labels, and hands the caller's listener to the dialog so the caller decides what each
 * button does.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.security.viruscleaner.R;

public class AccessOpenDialog {
    public static void showAccessOpenDialog(final Activity context, final TipDialog.TipListener listener) {

        TipDialog tipDialog = new TipDialog(context);
        Resources resources = context.getResources();
        String appName = context.getResources().getString(R.string.app_name);
        TipDialog.TipData tipData = new TipDialog.TipData(R.mipmap.i_warn, null, appName, resources.getString(R.string.access_open_tip), resources.getString(R.string.no), resources.getString(R.string.ok));

        tipDialog.bind(listener, tipData);
        tipDialog.showAt(Gravity.CENTER);
    }
}
