/*
 * Asks the package manager to free storage by calling the hidden freeStorageAndNotify through
 * reflection. It requests one byte less than the whole data partition and blocks the calling
 * thread until the observer reports back. A failed lookup or call prints the stack trace and
 * returns at once.
 */
package clean.antivirus.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class StorageCleaner
{
    private static long getTotalDataBytes()
    {
        File dataDirectory = Environment.getDataDirectory();
        StatFs fs = new StatFs(dataDirectory.getPath());
        long blockSize = fs.getBlockSize();
        // getBlockCount returns an int, but blockSize is held as a long, so the product is
        // computed in long and does not overflow on large partitions.
        return fs.getBlockCount() * blockSize;
    }

    public static void freeStorage(Context context)
    {
        // A count of one is enough; the second countDown in the callback finds the count at zero
        // and has no effect.
        CountDownLatch latch = new CountDownLatch(1);
        try
        {
            PackageManager pm = context.getPackageManager();
            final Method method = pm.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
            // Asking for nearly the whole data partition makes the system clear app caches
            Long totalStorage = StorageCleaner.getTotalDataBytes() - 1L;

            method.invoke(pm, new Object[]{totalStorage, new IPackageDataObserver.Stub() {

                @Override
                public void onRemoveCompleted(String packageName, boolean success) throws RemoteException
                {
                    latch.countDown();
                    synchronized (latch)
                    {
                        latch.countDown();
                        return;
                    }
                }
            }});
            // Blocks the caller until onRemoveCompleted runs, so calling this on the main thread
            // would freeze the UI.
            latch.await();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
