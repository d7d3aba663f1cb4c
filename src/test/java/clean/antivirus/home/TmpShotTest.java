package clean.antivirus.home;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpShotTest {
    private void shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/home-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 40);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shot(home.getWindow().getDecorView(), "home");
        java.io.File root = Environment.getExternalStorageDirectory();
        new java.io.File(root, "Pictures").mkdirs();
        try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(new java.io.File(root, "Pictures/a.jpg"), "rw")) { r.setLength(100000); }
        try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(new java.io.File(root, "b.mp4"), "rw")) { r.setLength(50000); }
        home.findViewById(R.id.lay_storage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent si = null;
        for (android.content.Intent n; (n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) si = n;
        Robolectric.buildService(clean.antivirus.service.StorageService.class, si).create().startCommand(0, 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(home.getWindow().getDecorView(), "storage");

        android.content.Context c = home;
        android.widget.LinearLayout box = new android.widget.LinearLayout(c);
        box.setBackgroundColor(0xFF0097A7);
        clean.antivirus.view.progress.DHealthyProgressView d = new clean.antivirus.view.progress.DHealthyProgressView(c);
        d.setmValue(46);
        clean.antivirus.view.other.FinishProgress f = new clean.antivirus.view.other.FinishProgress(c);
        f.setProgress(70);
        clean.antivirus.view.other.RippleBg rb = new clean.antivirus.view.other.RippleBg(c);
        rb.startRipple();
        clean.antivirus.view.progress.ProgressWheel w = new clean.antivirus.view.progress.ProgressWheel(c);
        clean.antivirus.view.progress.StageProgress sp = new clean.antivirus.view.progress.StageProgress(c);
        sp.setStages(new float[]{0.1f, 0.2f, 0.05f, 0.15f, 0.2f});
        for (View v : new View[]{d, f, rb, w, sp}) box.addView(v, new android.widget.LinearLayout.LayoutParams(200, 200));
        box.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 1000, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(box, "views");
    }
}
