package clean.antivirus.view.other;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page view of H5Activity. Links open inside the view, and each finished page is posted to the
 * host's handler (what 0, obj the url).
 */
public class ContentWebView extends WebView {
    private Handler messageHandler;

    public ContentWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (messageHandler != null) {
                    messageHandler.obtainMessage(0, url).sendToTarget();
                }
            }
        });
    }

    public void setMessageHandler(Handler handler) {
        this.messageHandler = handler;
    }

    /**
     * Stops loading, takes the view out of its parent and frees the web view.
     */
    public void release() {
        messageHandler = null;
        stopLoading();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        destroy();
    }
}
