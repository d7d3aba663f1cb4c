package clean.antivirus.ram;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for the system's per-process memory accounting (ActivityManager.getProcessMemoryInfo),
 * which Robolectric leaves empty: each pid reports the PSS the test gave it.
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {
    public static final Map<Integer, Integer> pssKb = new HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = pssKb.get(pids[i]);
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }
}
