/*
 * Confirms uninstalling the app held in a FileNode. The node's title serves as the package name,
 * its description as the version and its created time as the date. Confirming passes the title to
 * PackageUtil.uninstall.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.view.Gravity;

import clean.antivirus.adapter.AppListAdapter;
import clean.antivirus.data.FileNode;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.util.PackageUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class UninstallDialog {
    public static void showUninstallDialog(final Activity activity, final AppListAdapter adapter, final FileNode node) {
        TipDialog dialog = new TipDialog(activity);
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        // getCreated is read as milliseconds since the epoch and printed in the long date style of
        // the device locale.
        String dateText = format.format(new Date(node.getCreated()));
        String message = String.format(activity.getString(R.string.pkg_format) + "<br>" + activity.getString(R.string.ver_format) + "<br>" + activity.getString(R.string.date_format), node.getTitle(), node.getDescription(), dateText);

        TipDialog.TipData data = new TipDialog.TipData(0, node.getTitle(), node.getName(), message, activity.getString(R.string.cancel), activity.getString(R.string.uninstall));

        dialog.bind(new TipDialog.TipListener() {
            @Override
            public void onYes() {
                // The node goes into the shared static field before the uninstall starts, so it is
                // already set when any later step reads it.
                AppListAdapter.selectedApp = node;
                PackageUtil.uninstall(activity, node.getTitle());
            }

            @Override
            public void onNo() {
            }
        }, data);
        dialog.showAt(Gravity.CENTER);
    }
}
