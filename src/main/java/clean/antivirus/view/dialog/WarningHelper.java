/*
 * Shows a centered single-button TipDialog with the warning icon, the given title and HTML info,
 * and an OK label; a null yesText hides yes, and both listener methods do nothing.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.security.viruscleaner.R;

public class WarningHelper {

    public static void showWarning(Activity context, String title, String info) {
        Resources r = context.getResources();
        TipDialog dialog = new TipDialog(context);
        TipDialog.TipData data =
                new TipDialog.TipData(R.mipmap.i_warn, null, title, info,
                        r.getString(R.string.ok), null);
        dialog.bind(new TipDialog.TipListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onYes() {
            }
        }, data);
        dialog.showAt(Gravity.CENTER);
    }
}
