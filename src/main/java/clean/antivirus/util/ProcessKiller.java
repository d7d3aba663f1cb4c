/*
 * Ends running apps. killApp reads a pid from a FileNode's kind and a package name from its title,
 * kills that pid, then stops the package. When the node has children and mode 1, it does the same
 * twice for each child. Stopping a package calls restartPackage, then killBackgroundProcesses,
 * then the hidden forceStopPackage through reflection, in that order.
 */
package clean.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import clean.antivirus.data.FileNode;

import java.lang.reflect.Method;
import java.util.Iterator;

public class ProcessKiller
{
    /**
     * Calls killProcess, then sends SIGNAL_KILL to the same pid. Failures are printed.
     */
    public static void killPid(int pid)
    {
        try
        {
            Process.killProcess(pid);
            Process.sendSignal(pid, Process.SIGNAL_KILL);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void killPackage(Context context, String pkgname)
    {
        try
        {
            // An exception at any of these steps skips the steps after it, and the empty catch
            // hides it.
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(pkgname);
            am.killBackgroundProcesses(pkgname);

            Method method = am.getClass().getDeclaredMethod("forceStopPackage", String.class);
            method.setAccessible(true);
            method.invoke(am, pkgname);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Returns true in every case, so the result does not tell whether any process ended.
     */
    public static boolean killApp(Context context, FileNode app)
    {
        int pid;
        String pkgname;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        pid = app.getKind();
        pkgname = app.getTitle();
        killPid(pid);
        killPackage(context, pkgname);
        // Children are handled only when the list is non-null and mode is 1; otherwise only the
        // top node is killed.
        if (app.getChildren() != null && app.getMode() == 1)
        {
            Iterator iterator = app.getChildren().iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                FileNode proc = (FileNode)iterator.next();
                // Each child has its own catch, so an exception from one child's getters does not
                // stop the loop over the rest.
                try
                {
                    pid = proc.getKind();
                    pkgname = proc.getTitle();
                    killPid(pid);
                    killPackage(context, pkgname);
                    killPid(pid);
                    killPackage(context, pkgname);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            } while (true);
            return true;
        }
        else
        {
            return true;
        }
    }

}
