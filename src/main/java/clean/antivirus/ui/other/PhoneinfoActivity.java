/*
 * Lists device details from DeviceInfoList and refreshes its battery rows every three seconds
 * while the activity lives. The refresh handler reposts itself after each run, and onDestroy
 * removes pending messages so the loop stops.
 */
package clean.antivirus.ui.other;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import clean.antivirus.adapter.PhoneInfoAdapter;
import clean.antivirus.junk.DeviceInfoList;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.util.AppLog;

/**
 * 手机信息展示界面
 */

public class PhoneinfoActivity extends BaseActivity {
    private ListView lv;
    private DeviceInfoList deviceInfo;
    private PhoneInfoAdapter adapter;

    /**
     * Each message refreshes the battery items and tells the adapter to redraw. The first run is
     * 3000 ms after initLayout, then at 6000 ms, 9000 ms and so on.
     */
    private Handler refresh = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            deviceInfo.refreshBatteryItems();
            adapter.notifyDataSetChanged();
            AppLog.log("PHONE DATA CHANGE");
            refresh.sendEmptyMessageDelayed(0,3000);
        }
    };

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("Phone", R.layout.activity_phoneinfo);
        setTextRes(R.id.tv_header_title,R.string.phoneinfo);
        findAndListen(R.id.lay_back);
        setBackgroundRes(R.id.v_shawdow_down,R.mipmap.i_shadow_down);
        deviceInfo = new DeviceInfoList().setActivity(this);
        lv = (ListView)findView(R.id.lv);
        lv.setAdapter(adapter = new PhoneInfoAdapter(this,deviceInfo.getItems()));
        refresh.sendEmptyMessageDelayed(0,3000);
    }

    @Override
    protected void onDestroy() {
        // Only what 0 is ever posted, so this clears every pending refresh.
        refresh.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lay_back) {
            finish();
        }
    }
}
