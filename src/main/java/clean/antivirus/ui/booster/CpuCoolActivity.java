/*
 * Runs the CPU cooling flow as two named fragments: START plays the cooling animation and RESULT
 * shows the summary. Static fields hold values that those fragments read and write across screens.
 * RESULT is always requested first, and START is requested only when no cooling finished within
 * the last 15 seconds, so a quick revisit goes straight to the result. The two header taps open
 * the home screen or the ignore-list screen, and both close this one.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.FragmentEntry;
import clean.antivirus.view.notification.TipNotifier;

public class CpuCoolActivity extends clean.antivirus.ui.base.BaseTabActivity {
    public static int coolDegrees;
    public static int tempBefore;
    public static int tempDrop;
    public static boolean recentlyCooled;
    public static long lastCoolTime;

    @Override
    protected void initLayout(String title, int layoutResID) {
        tabs.put("START", new FragmentEntry(CpuCoolingFragment.class));
        tabs.put("RESULT", new FragmentEntry(CpuCoolResultFragment.class));

        super.initLayout(null, R.layout.activity_header_frame);
        this.setTextRes(R.id.tv_header_title, R.string.cpucooler);
        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        getFragment("RESULT");
        //15s内已降温过，直接显示结果
        recentlyCooled = System.currentTimeMillis() - lastCoolTime < 15000;
        // lastCoolTime is stamped by CpuCoolResultFragment. While it is still 0, the difference is
        // the whole clock value, so a first visit always reaches START.
        if (!recentlyCooled) {
            getFragment("START");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lay_back:
                intent = new Intent(this, HomeActivity.class);
                break;
            case R.id.lay_header_opt:
                intent = new Intent(this, IgnoresActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears tip notification 1; the junk and RAM screens clear 2 and 3.
        TipNotifier.cancelTip(this, 1);
    }
}
