/*
 * Shows text in a centered ImagePreviewDialog whose option-click listener does nothing; showAt
 * runs before show passes the listener and text.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.view.Gravity;

public class MessageHelper {
    public static void showInfo(Activity context, String text) {
        ImagePreviewDialog dialog = new ImagePreviewDialog(context);
        dialog.showAt(Gravity.CENTER);
        dialog.show(new ImagePreviewDialog.ImageActionListener() {
            @Override
            public void onOptionClick() {
            }
        }, text);
    }
}
