/*
 * Shows a confirmation TipDialog before items are deleted. The warning text is formatted from the
 * item count and name, and a "delete permanently" tick box is offered. Yes hands the box's state
 * to the callback, and no does nothing, so the callback never fires on cancel.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;

public class DeleteConfirmDialog {

    public interface ConfirmCallback {
        void onResult(boolean isChecked);
    }

    public static void showDeleteConfirm(int type, Activity activity, int count, String name, final ConfirmCallback callback) {
        Resources resources = activity.getResources();
        final TipDialog dialog = new TipDialog(activity);
        dialog.bind(new TipDialog.TipListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onYes() {
                // dialog.checked is read when yes is tapped, so it reflects the last toggle of the
                // tick box.
                callback.onResult(dialog.checked);
            }
        }, new TipDialog.TipData(
                R.mipmap.i_warn,
                null,
                resources.getString(R.string.confirm),
                String.format(resources.getString(R.string.del_warning_format), count, name),
                resources.getString(R.string.cancel),
                resources.getString(R.string.rm)
        ));
        // A tap on the tick box switches "delete permanently" on and off.
        dialog.showCheck(resources.getString(R.string.del_permanently_tip), R.mipmap.i_checked_all, true)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the icon then redrawn from it, so icon and flag
                // stay in step across any number of taps.
                dialog.checked = !dialog.checked;
                dialog.checkIcon.setImageResource(dialog.checked ? R.mipmap.i_checked_all : R.mipmap.i_checked_un);
            }
        });
        dialog.showAt(Gravity.CENTER);
    }

}
