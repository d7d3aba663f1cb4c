package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.data.WhiteListManager;
import clean.antivirus.data.WhiteRecord;
import clean.antivirus.security.viruscleaner.R;

public class IgnoreRemoveDialog {
    public static void showIgnoreRemoveDialog(Activity context, final WhiteRecord record, final ConfirmCallback callback) {
        Resources resources = context.getResources();
        TipDialog dialog = new TipDialog(context);
        // Type 2100 labels the second line with path_format, and other types with pkg_format. The
        // slots take getAppName() first, then getPackageName().
        String info = String.format(context.getString(R.string.name_format) + "<br>" + (record.getType() == 2100 ? context.getString(R.string.path_format) : context.getString(R.string.pkg_format)), record.getAppName(), record.getPackageName());
        TipDialog.TipData data = new TipDialog.TipData(R.mipmap.i_warn, null, resources.getString(R.string.ignorelist_rm), info, resources.getString(R.string.no), resources.getString(R.string.rm));

        dialog.bind(new TipDialog.TipListener() {
            @Override
            public void onYes() {
                // Removal is keyed by getPackageName() and type. The callback runs after removal, so
                // it must be non-null.
                WhiteListManager.removeWhite(record.getPackageName(), record.getType());
                callback.onConfirm();
            }

            @Override
            public void onNo() {
            }
        }, data);
        dialog.showAt(Gravity.CENTER);
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
