/*
 * Base for activities. onCreate makes sure global setup has run, then applies the saved theme and
 * locale before super.onCreate so the new window uses them, then builds the layout through
 * initLayout. onResume compares the stored theme index and language with the values captured at
 * creation and restarts the activity when either has changed. This is how a preference change
 * reaches screens that are already open. The helpers find a view by id, set one property and
 * return the view cast to the caller's type.
 */
package clean.antivirus.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clean.antivirus.App;
import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.dialog.LanguageDialog;
import clean.antivirus.view.dialog.ThemeDialog;

abstract public class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected String screenName = null;
    protected boolean resumed = false;
    private int themeIndex = -1;
    private boolean layoutInflated = false;

    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.initPrefs(getApplicationContext());
        AppInitializer.initAll(this.getApplicationContext());
        // On a first run with no stored value, PrefManager caches this -1. The later getIntValue
        // call in onResume then also reads -1, so no restart follows.
        themeIndex = PrefManager.instance.getInt("theme_index", -1);
        int themeId = ThemeDialog.getThemeStyle(themeIndex);
        this.setTheme(themeId);
        language = PrefManager.instance.getString("lang");
        if (language != null)
            LanguageDialog.applyLocale(this, LanguageDialog.LOCALES.get(language));
        super.onCreate(savedInstanceState);
        // initLayout runs at most once per instance. Subclasses such as BaseListActivity override
        // it to wire their own views.
        if (!layoutInflated) {
            layoutInflated = true;
            inflater = this.getLayoutInflater();
            initLayout(null, 0);
        }
        // Portrait is locked on every SDK level except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void initLayout(String screenName, int layoutId) {
        this.screenName = screenName;
        this.setContentView(layoutId);
    }

    protected <T extends TextView> T setTextRes(int viewId, int textId) {
        TextView textView = findViewById(viewId);
        textView.setText(textId);
        return (T) textView;
    }

    protected <T extends TextView> T setTextValue(int viewId, String text) {
        TextView textView = findViewById(viewId);
        textView.setText(text);
        return (T) textView;
    }

    protected <T extends TextView> T setSpannedText(int viewId, Spanned text) {
        TextView textView = findViewById(viewId);
        textView.setText(text);
        return (T) textView;
    }

    protected <T extends ImageView> T setImageRes(int viewId, int img) {
        ImageView imageView = findViewById(viewId);
        imageView.setImageResource(img);
        return (T) imageView;
    }

    protected <T extends View> T setBackgroundRes(int viewId, int res) {
        View view = findViewById(viewId);
        try {
            view.setBackgroundResource(res);
        } catch (Exception e) {
        }
        return (T) view;
    }

    protected <T extends View> T findView(int viewId) {
        return findViewById(viewId);
    }

    protected <T extends View> T findViewVisible(int viewId, int visibility) {
        View view = findViewById(viewId);
        view.setVisibility(visibility);
        return (T) view;
    }

    protected <T extends View> T findAndListen(int viewId) {
        T view = findViewById(viewId);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    public BaseFragment getFragment(String name) {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Together with the increment in onResume, App.counter changes by one on each pause and
        // each resume of any BaseActivity.
        App.counter--;
        if (screenName != null) {

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        App.counter++;
        int _themeIndex = PrefManager.instance.getIntValue("theme_index");
        if (themeIndex != _themeIndex) {
            themeIndex = _themeIndex;
            ThemeColor.resetCache();
            // A changed theme also clears ThemeColor's cache so the restarted screen builds fresh
            // colours. The language check is skipped because the restart re-reads both settings in
            // onCreate.
            restartActivity();
        } else {
            if (screenName != null) {

            }
            String _language = PrefManager.instance.getString("lang");
            // A restart happens only if a language was already set when the activity was created.
            // Going from no language to one does not restart the activity.
            if (language != null && !language.equals(_language))
                restartActivity();
        }
    }

    /**
     * Finishes this activity and starts it again with its own intent. The
     * overridePendingTransition(0, 0) calls around finish, together with the no-animation flag,
     * suppress the exit and enter transitions.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
}
