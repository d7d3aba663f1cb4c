/*
 * Turns the camera flash on and off as a torch from one tap target, and exits only on a second
 * back press within three seconds. isLightOn is shared by the click handler, turnOn and the icon:
 * turnOn sets it itself, while onClick clears it after turnOff. From Android N it drives the torch
 * through CameraManager on the first camera id. Below that it opens the legacy Camera once and
 * keeps it in a field, and onDestroy turns the light off before stopping and releasing it.
 */
package clean.antivirus.ui.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.WindowHelper;

/**
 * 手电筒界面
 */

public class FlashActivity extends BaseActivity {
    private long lastBackTime = 0;
    private boolean isLightOn = false;
    private Camera camera;
    private CameraManager manager;
    private String cameraId;

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("FlashLight", R.layout.activity_flashlight);
        WindowHelper.setupWindow(this);
        setImageRes(R.id.iv_light, isLightOn?R.mipmap.i_light_on:R.mipmap.i_light_off);
        findAndListen(R.id.iv_light);
        // A missing flash only shows a toast; the tap target stays active.
        Boolean isFlashAvailable = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (!isFlashAvailable) {
            Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打亮手电筒
     */
    public void turnOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (manager == null) {
                    manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    // The first id in the list is used. With no ids the index throws, the catch
                    // swallows it, and neither the icon nor isLightOn changes.
                    cameraId = manager.getCameraIdList()[0];
                }
                manager.setTorchMode(cameraId, true);
            } else {
                if (camera == null) {
                    // Opened once and reused by later calls until onDestroy releases it.
                    camera = Camera.open();
                    camera.startPreview();
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                // Both modes are written to the same Parameters copy, and only the last one,
                // torch, is sent by setParameters.
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
            // Only a light that came on shows as on.
            setImageRes(R.id.iv_light, R.mipmap.i_light_on);
            isLightOn = true;
        }catch (Exception e){}
    }

    /**
     * 关闭手电筒
     */
    public void turnOff() {
        try {
            // The icon turns off before the hardware call, so it shows off even if that call
            // throws.
            setImageRes(R.id.iv_light, R.mipmap.i_light_off);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (manager == null) {
                    manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    cameraId = manager.getCameraIdList()[0];
                }
                manager.setTorchMode(cameraId, false);
            } else {
                if (camera == null) {
                    camera = Camera.open();
                    camera.startPreview();
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }catch (Exception e){
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_light) {
            try {
                if(isLightOn) {turnOff(); isLightOn=false;}
                else {turnOn();}
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Runs first so the torch is switched off while the camera is still open.
        turnOff();
        try {
            if(camera!=null) {
                camera.stopPreview();
                camera.release();
            }
        }catch (Exception e){}
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            //回退键，连续按两次退出
            long current = System.currentTimeMillis();
            long del=current-lastBackTime;
            // Example: a first press at 10,000 ms stores that time. A press at 12,500 ms gives del
            // 2500 and finishes, while one at 13,500 ms gives 3500 and only restarts the window.
            // The back key is always consumed.
            if(del>0 && del<3000){
                try{
                    finish();
                }catch (Exception e){};
            }else{
                Toast.makeText(this, R.string.again_press_exit, Toast.LENGTH_SHORT).show();
                lastBackTime =  System.currentTimeMillis();
            }
            return true;
        }else return super.onKeyDown(keyCode, event);
    }
}
