/*
 * Checks that the light button on FlashActivity switches the torch of camera 0 on and then off
 * again.
 */
package clean.antivirus.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.other.FlashActivity;

public class FlashlightTest extends ServicesTestBase {

    @Test
    public void lightTogglesTheTorch() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Robolectric's camera manager lists no cameras until one is added; camera 0 gets default
        // characteristics so there is a torch to toggle.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Activity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Each click flips the torch, read back from the shadow.
        flash.findViewById(R.id.iv_light).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        flash.findViewById(R.id.iv_light).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
