/*
 * Records a new gesture pattern in two steps and saves it to preferences. In step 0 the gesture
 * listener keeps a drawn pattern in secondPwd, and the next button copies it to firstPwd, which
 * the adapter returns as its pattern. In step 1 a matching redraw lands in resetPwd, and confirm
 * compares it with secondPwd. On success the pattern is stored reversed under "applock" and
 * AppLockActivity is opened; step drives the labels set by updateUI.
 */
package clean.antivirus.ui.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.app.AppLockActivity;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.gesturelock.GestureItem;
import clean.gesturelock.GestureLock;
import clean.gesturelock.view.GestureItemView;

/**
 * 访客模式密码设置界面
 */

public class GuestLockSetActivity extends BaseActivity {
    private TextView tvTip,tvOpt1,tvOpt2;
    private GestureLock lockView;
    /**
     * These fields are public. firstPwd is null until the next button accepts a pattern, and it
     * stays set until back in step 1 clears it.
     */
    public String firstPwd = null;
    public String secondPwd = null;
    public String resetPwd = null;
    /**
     * 0 while the first pattern is drawn, 1 while it is confirmed; only onClick changes it.
     */
    private int step = 0;

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout(null, R.layout.activity_applock_set);
        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_opt1);
        findAndListen(R.id.lay_opt2);

        tvTip = (TextView) findView(R.id.tv_tip);
        tvOpt1 = (TextView) findView(R.id.tv_opt1);
        tvOpt2 = (TextView) findView(R.id.tv_opt2);
        updateUI();
        lockView = (GestureLock) findView(R.id.v_gesturelock);
        // The adapter hands firstPwd to the lock as its pattern, so before step 1 that pattern is
        // null.
        lockView.setAdapter(new GestureLock.GestureAdapter(3, 5, false) {
            @Override
            public String getPattern() {
                return firstPwd;
            }

            @Override
            public GestureItem createItem(Context context, int id) {
                return new GestureItemView(context);
            }
        });
        this.lockView.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override
            public void onProgress(int count) {
            }

            @Override
            public void onComplete(boolean matched,String codes) {
                // In step 0 only patterns longer than 3 codes are kept. In step 1 secondPwd keeps
                // the first entry and the new gesture goes to resetPwd, but only when it matches.
                if(step==0){
                    if(codes!=null && codes.length()>3) secondPwd = codes;
                }else{
                    if(matched) resetPwd = codes;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every case except back clears the drawn gesture; back only finishes.
        switch (id){
            case R.id.lay_back:
                finish();
                break;
            case R.id.lay_opt1:
                // In step 0 this only clears the drawing; in step 1 it also returns to step 0 and
                // drops both patterns, so each must be drawn again.
                lockView.clear();
                if(step ==1){ step=0;firstPwd=null;secondPwd=null;resetPwd=null;}
                break;
            case R.id.lay_opt2:
                lockView.clear();
                // This is the same length-over-3 rule as in onComplete. In step 1 secondPwd still
                // holds the first pattern, so the rule holds there too.
                if(secondPwd!=null && secondPwd.length()>3) {
                    if (step == 0) {
                        firstPwd = secondPwd;
                        step = 1;
                    }else{
                        // Without a match nothing is saved and the screen stays in step 1.
                        if(secondPwd.equals(resetPwd)){
                            // Example: codes "0125" are stored as "5210".
                            secondPwd = new StringBuffer(secondPwd).reverse().toString();
                            PrefManager.instance.putString("applock", secondPwd);
                            Toast.makeText(this,R.string.applock_saved_pattern,Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(GuestLockSetActivity.this, AppLockActivity.class));
                            finish();
                        }
                    }
                }else{
                    if(step ==0){
                        secondPwd = null;
                    }
                }
                break;
        }
        // Runs after every click so the labels follow step.
        updateUI();
    }

    /**
     * 根据步骤更新提示内容
     */
    private void updateUI(){
        if(step ==0) {
            tvTip.setText(R.string.applock_enter_pattern);
            tvOpt1.setText(R.string.cancel);
            tvOpt2.setText(R.string.next);
        }else{
            tvTip.setText(R.string.applock_confrim_pattern);
            tvOpt1.setText(R.string.back);
            tvOpt2.setText(R.string.confirm);
        }
    }
}
