/*
 * Hosts a ContentWebView inside flay_main and loads the page named by the launching intent. The
 * intent's TITLE extra goes to the header and its URL extra to loadUrl; the back control finishes.
 */
package clean.antivirus.ui.other;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.view.other.ContentWebView;

/**
 * 打开url窗口
 */
public class H5Activity  extends BaseActivity {
    private ContentWebView wv;
    private FrameLayout flMain;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("H5", R.layout.activity_h5);
        findAndListen(R.id.lay_back);
        flMain = (FrameLayout)findView(R.id.flay_main);
        //主界面
        wv = new ContentWebView(this);
        flMain.addView(wv);
        wv.setMessageHandler(mHandler);

        Intent intent = getIntent();
        String headerTitle = intent.getStringExtra("TITLE");
        String url = intent.getStringExtra("URL");
        setTextValue(R.id.tv_header_title,headerTitle);
        // Missing extras arrive as null from getStringExtra and are passed on unchanged.
        wv.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lay_back) {
            finish();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The web view is released after the superclass's onDestroy has run.
        wv.release();
    }
}
