/*
 * Base for popup windows. It inflates its layout into contentView at construction and shows itself
 * only when the context can host it. showAt skips a null context or a finishing activity, and both
 * showing and dismissing swallow any exception.
 */
package clean.antivirus.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopup extends PopupWindow implements View.OnClickListener {
    protected Context context;
    protected LayoutInflater inflater;
    protected View contentView;

    public BasePopup(Context context, int layoutId) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(layoutId, null);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is focusable and uses adjust-resize input mode, so it can take key and
        // soft-keyboard input and its window resizes for the keyboard.
        setFocusable(true);
    }

    public void showAt(int gravity) {
        if (context == null)
            return;
        try {
            if(context instanceof Activity) {
                Activity act = (Activity) context;
                if (act.isFinishing())
                    return;
            }
        } catch (Exception e2) {
        }
        try {
            // An activity's window lends the popup its token; the unattached content view has none.
            showAtLocation(context instanceof Activity
                    ? ((Activity) context).getWindow().getDecorView() : contentView, gravity, 0, 0);
        } catch (Exception e) {
        }
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
        }
    }
}
