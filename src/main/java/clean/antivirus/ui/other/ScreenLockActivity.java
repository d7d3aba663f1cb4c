/*
 * Shows a full-screen charging panel with the clock, battery level and charge state, which the
 * user can drag right to dismiss. initLayout finishes at once unless power is connected, the
 * screen_lock preference is non-zero and the network name is not the empty string. updateHandler
 * redraws the numbers every three seconds between onResume and onPause. Touches on the scroll view
 * are forwarded to onTouchEvent, which feeds slideUI while dragging and slideOpt on release.
 */
package clean.antivirus.ui.other;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.NetworkUtil;

import java.util.Calendar;

/**
 * 屏锁展示界面
 */
public class ScreenLockActivity   extends BaseActivity {
    protected ScrollView scv;
    protected ViewGroup adbox;
    private TextView tvTime,tvDisable,tvBatteryPercent,tvBatteryTimeLeft,tvBatteryTimeLeftTip,
            tvBatterySpeed,tvBatteryContinuous,tvBatteryTrickle;
    private View screenView,lyBattery;
    private float touchStartX=-1,touchStartY;//手指按下时的坐标
    private int screenWidth,screenHeight;//屏幕宽高
    private int slideMinLimit;//向右滑动超过这个距离时松手则自动滑动到屏幕右方

    //定时更新界面数据的handler
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            updateUI();
            updateHandler.sendEmptyMessageDelayed(0,3000);
        }
    };

    @Override
    protected void initLayout(String title, int layoutId) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // finish is called before super.initLayout, so none of the views below are looked up on
        // this path.
        if(!BatteryReceiver.powerConnected || //不在充电
                PrefManager.instance.getInt("screen_lock", 0)==0 || //关闭了充电屏
                "".equals(NetworkUtil.getNetworkName(this))){
            finish(); return;
        }
        else super.initLayout("ScreenLock", R.layout.activity_screen_lock);
        screenView = findView(R.id.v_screen);
        lyBattery = findView(R.id.lay_charge_status);
        tvTime = (TextView)findView(R.id.tv_time);
        tvDisable = (TextView)findAndListen(R.id.tv_disable);
        findAndListen(R.id.iv_disable);
        tvBatteryPercent = (TextView)findView(R.id.tv_charge_current);
        tvBatteryTimeLeft = (TextView)findView(R.id.tv_charge_time_left);
        tvBatteryTimeLeftTip = (TextView)findView(R.id.tv_charge_time_left_tip);
        tvBatterySpeed = (TextView)findView(R.id.tv_charge_speed);
        tvBatteryContinuous = (TextView)findView(R.id.tv_charge_continuous);
        tvBatteryTrickle = (TextView)findView(R.id.tv_charge_trickle);

        scv = (ScrollView)findView(R.id.sv_adbox);
        // Returning false leaves scrolling to the scroll view, while the same event also drives
        // the drag.
        scv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                ScreenLockActivity.this.onTouchEvent(e);
                return false;
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        slideMinLimit = screenWidth / 2;//滑动超过屏幕一半的距离则自动完成滑出动画

        updateUI();
        adbox = (ViewGroup)findView(R.id.lay_native_ad);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used so the values do not shift as screenView itself moves.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartX = x;
                touchStartY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // moved is the start minus the current x, so a rightward drag gives a negative
                // value.
                slideOpt(touchStartX - x);
                touchStartX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // -1 marks that no press start is known; a move without one seeds the start from
                // the current x.
                if(touchStartX == -1) touchStartX = x;
                else {
                    slideUI(touchStartX - x);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_disable){
            // The icon toggles the disable text; only a tap on that text turns the preference off
            // and closes the screen.
            if(tvDisable.getVisibility() == View.VISIBLE) tvDisable.setVisibility(View.GONE);
            else tvDisable.setVisibility(View.VISIBLE);
        }else if(id == R.id.tv_disable){
            PrefManager.instance.putInt("screen_lock",0);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported unhandled without calling super, so the parent's key handling
        // never runs here.
        return false;

    }

    @Override
    protected void onPause(){
        super.onPause();
        updateHandler.removeMessages(0);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Removing first keeps a single message in the loop, and sending without delay redraws
        // right away.
        updateHandler.removeMessages(0);
        updateHandler.sendEmptyMessage(0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The scroll view slides up from one screen height below to 0 over 1500 ms.
        AnimationUtil.slideVertical(scv,screenHeight,0, 1500);
    }

    /**
     * 向右滑动内容时界面跟随移动
     * @param moved 滑动的距离
     */
    private void slideUI(float moved){
        // Leftward drags give a positive moved and are clamped to 0, so the view only follows to
        // the right. Example: a start at 100 and the finger at 400 give moved -300 and x 300.
        if(moved>0) moved = 0;
        screenView.setX((int)-moved);
    }

    /**
     * 手指松开时自动完成屏幕收回动画
     * @param moved 滑动的距离
     */
    private void slideOpt(float moved){
        float remain = 0;
        // Example: a width of 1080 gives a limit of 540. A 600 px right drag has -moved 600, so
        // the view animates to 1080, while a 300 px drag returns it to 0.
        if(slideMinLimit < -moved) remain = screenWidth;
        else remain = 0;
        AnimationUtil.slideOutAndFinish(this,screenView,screenView.getX(),remain,300);
    }

    /**
     * 更新界面数字
     */
    private void updateUI(){
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // Each field below 10 gets a leading zero, so 7:05 prints as "07:05".
        tvTime.setText((hour>9?hour:"0"+hour)+":"+(min>9?min:"0"+min));

        tvBatteryPercent.setText(BatteryReceiver.level+"%");
        if(BatteryReceiver.powerConnected){//充电下
            if(BatteryReceiver.remainingTime >0){//有估算充满时间的情况
                // remainingTime is in milliseconds and seconds are dropped. Example: 5,430,000 ms
                // is 5430 s, giving hour1 1 with 1830 s left, then min1 30, shown as "01H :
                // 30Min".
                long timeLeft = BatteryReceiver.remainingTime /1000L;
                int hour1 = (int)(timeLeft / 3600L);
                timeLeft-=3600L*hour1;
                int min1 = (int)(timeLeft /60L);
                tvBatteryTimeLeft.setText((hour1>9?hour1:"0"+hour1)+"H : "+(min1>9?min1:"0"+min1)+"Min");
            }else{
                tvBatteryTimeLeft.setText("N/A");
            }
            if(BatteryReceiver.full){//充满电则隐藏充电信息
                tvBatteryTimeLeftTip.setVisibility(View.INVISIBLE);
                tvBatteryTimeLeft.setVisibility(View.INVISIBLE);
                lyBattery.setVisibility(View.INVISIBLE);
            }else {
                // At 100 percent without the full flag, the time left is hidden but the stage
                // labels stay.
                if(BatteryReceiver.level==100){
                    tvBatteryTimeLeftTip.setVisibility(View.INVISIBLE);
                    tvBatteryTimeLeft.setVisibility(View.INVISIBLE);
                }else{
                    tvBatteryTimeLeftTip.setVisibility(View.VISIBLE);
                    tvBatteryTimeLeft.setVisibility(View.VISIBLE);
                }
                lyBattery.setVisibility(View.VISIBLE);
                // One of the three stage labels gets w3 and the other two get h8. Trickle gets it
                // at 100 percent; otherwise speed gets it on AC and continuous on other power.
                if(BatteryReceiver.level==100 && !BatteryReceiver.full){
                    tvBatterySpeed.setTextColor(ContextCompat.getColor(this,R.color.h8));
                    tvBatteryContinuous.setTextColor(ContextCompat.getColor(this, R.color.h8));
                    tvBatteryTrickle.setTextColor(ContextCompat.getColor(this,R.color.w3));
                }else {
                    if (BatteryReceiver.pluggedAc) {
                        tvBatterySpeed.setTextColor(ContextCompat.getColor(this,R.color.w3));
                        tvBatteryContinuous.setTextColor(ContextCompat.getColor(this,R.color.h8));
                    } else {
                        tvBatterySpeed.setTextColor(ContextCompat.getColor(this,R.color.h8));
                        tvBatteryContinuous.setTextColor(ContextCompat.getColor(this, R.color.w3));
                    }
                    tvBatteryTrickle.setTextColor(ContextCompat.getColor(this, R.color.h8));
                }
            }
        }else{//非充电下不显示相关的信息
            tvBatteryTimeLeftTip.setVisibility(View.INVISIBLE);
            tvBatteryTimeLeft.setVisibility(View.INVISIBLE);
            lyBattery.setVisibility(View.INVISIBLE);
        }

    }

}
