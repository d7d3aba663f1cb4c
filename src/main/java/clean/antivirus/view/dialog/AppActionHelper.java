/*
 * Shows a centered TipDialog for one FileNode that offers either to add it to a whitelist or to
 * remove it, then reports which one happened. For states 2110 and 2100 the node's path is the key
 * and is checked with isSystemWhite; for any other state the title is the key and is checked with
 * isWhite. The same key fills the detail text and is passed to WhiteListManager on confirm. The
 * callback gets true after an add and false after a removal.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.data.FileNode;
import clean.antivirus.data.WhiteListManager;
import clean.antivirus.security.viruscleaner.R;

public class AppActionHelper {
    public static void showAppAction(Activity context, final FileNode node, final int mode, final ResultCallback callback) {
        Resources r = context.getResources();
        TipDialog dialog = new TipDialog(context);

        String target;
        boolean white;
        String format;
        // The key chosen here is used for the lookup, for the second placeholder of the detail
        // text, and for the later add or remove, so all three always agree.
        if (node.getState() == 2110 || node.getState() == 2100) {
            target = node.getPath();
            white = WhiteListManager.isSystemWhite(target);
            format = context.getString(R.string.name_format) + "<br>" + context.getString(R.string.path_format);
        } else {
            target = node.getTitle();
            white = WhiteListManager.isWhite(target);
            format = context.getString(R.string.name_format) + "<br>" + context.getString(R.string.pkg_format);
        }

        // The format has the name_format part, an HTML line break, then the path or package part;
        // the name fills the first placeholder and the key fills the second. The "<br>" works
        // because TipDialog parses info with Html.fromHtml.
        String detail = String.format(format, node.getName(), target);

        TipDialog.TipData data;
        // States 2150 and 2140 are checked before the whitelist flag, so they always get an
        // info-only dialog, even when whitelisted. A null yesText hides the yes button, so onYes
        // cannot run and the whitelist is not changed.
        if (node.getState() == 2150 || node.getState() == 2140) {
            data = new TipDialog.TipData(R.mipmap.i_warn, null,
                    r.getString(R.string.app_info), detail,
                    r.getString(R.string.ok), null);
        } else if (white) {
            data = new TipDialog.TipData(R.mipmap.i_warn, null,
                    r.getString(R.string.rm), detail,
                    r.getString(R.string.no), r.getString(R.string.rm));
        } else {
            data = new TipDialog.TipData(R.mipmap.i_safe, null,
                    r.getString(R.string.ignorelist_join), detail,
                    r.getString(R.string.no), r.getString(R.string.ok));
        }

        // Only onYes acts; TipDialog dismisses itself after either button, so nothing here closes
        // it.
        dialog.bind(new TipDialog.TipListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onYes() {
                boolean added;
                if (white) {
                    // A removal passes the key and the node's state, while an add passes the
                    // display name, the key and the caller's mode.
                    WhiteListManager.removeWhite(target, node.getState());
                    added = false;
                } else {
                    WhiteListManager.addWhite(node.getName(), target, mode);
                    added = true;
                }
                // The callback is called without a null check, so callers must always pass one.
                callback.onResult(added);
            }
        }, data);
        dialog.showAt(Gravity.CENTER);
    }

    public interface ResultCallback{
        void onResult(boolean isAdd);
    }

}
