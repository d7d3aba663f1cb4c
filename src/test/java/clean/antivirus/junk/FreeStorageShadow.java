package clean.antivirus.junk;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * A stand-in for the system's cache trim (PackageManager.freeStorageAndNotify), which Robolectric
 * never answers: it counts the request and tells the observer it is done, as the system does.
 */
@Implements(className = "android.app.ApplicationPackageManager")
public class FreeStorageShadow extends ShadowApplicationPackageManager {
    static volatile int requests;

    @Implementation
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        requests++;
        try {
            observer.onRemoveCompleted(null, true);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
}
