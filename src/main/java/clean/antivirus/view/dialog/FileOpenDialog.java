/*
 * Reacts to a tapped file by its extension. Previewable types go straight to
 * MessageHelper.showInfo with the path, and no dialog appears. Openable types get a dialog whose
 * ok opens the file through IntentUtil.openMediaFile. Anything else gets an info dialog whose
 * button does nothing. Both dialogs show the file name and path.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.junk.FileIcons;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.IntentUtil;

public class FileOpenDialog {
    public static void showFileOpenDialog(final Activity activity, String fileName, final String filePath) {
        Resources resources = activity.getResources();

        TipDialog dialog = new TipDialog(activity);

        // The format slots take fileName and then filePath, in the order of name_format and
        // path_format.
        String content = String.format(activity.getString(R.string.name_format) + "<br>" + activity.getString(R.string.path_format), fileName, filePath);

        String ext = FileNameUtil.getExtension(fileName);
        if (FileIcons.previewExtensions.contains(ext)) {
            // The TipDialog built above is never shown on this path.
            MessageHelper.showInfo(activity, filePath);
            return;
        } else {
            if (FileIcons.extraOpenExtensions.contains(ext) || FileIcons.openExtensions.contains(ext)) {
                TipDialog.TipData data = new TipDialog.TipData(R.mipmap.i_warn, null, resources.getString(R.string.ex_app_open), content, resources.getString(R.string.no), resources.getString(R.string.ok));
                dialog.showAt(Gravity.CENTER);
                dialog.bind(new TipDialog.TipListener() {
                    @Override
                    public void onYes() {
                        IntentUtil.openMediaFile(activity, filePath);
                    }

                    @Override
                    public void onNo() {
                    }
                }, data);
                return;
            } else {
                // The ok text takes the first button slot, where the other branch puts no, and the
                // second slot is null.
                TipDialog.TipData data = new TipDialog.TipData(R.mipmap.i_warn, null, resources.getString(R.string.file_info), content, resources.getString(R.string.ok), null);
                dialog.showAt(Gravity.CENTER);
                dialog.bind(new TipDialog.TipListener() {
                    @Override
                    public void onYes() {
                    }

                    @Override
                    public void onNo() {
                    }
                }, data);
                return;
            }
        }
    }
}
