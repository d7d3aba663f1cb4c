/*
 * Static logging front end that writes to the Android log under ImageLoader.TAG. One switch turns
 * off all output, and a separate switch gates verbose messages. Every public method goes through
 * logAt with its own priority.
 */
package clean.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {
    private static volatile boolean verboseEnabled;
    private static volatile boolean enabled = true;
    
    private static void logAt(int priority, Throwable tr, String format, Object... args) {
        if (!enabled) {
            return;
        }
        // The format is applied only when arguments are given, so a message with a literal % and
        // no arguments is written unchanged.
        String msgToWrite = args.length > 0 ? String.format(format, args) : format;
        if (tr != null) {
            // logException passes a null format, so the throwable's own message is written first
            // and its stack trace follows on the next line.
            if (msgToWrite == null) {
                msgToWrite = tr.getMessage();
            }
            String trace = Log.getStackTraceString(tr);
            msgToWrite = String.format("%1$s\n%2$s", msgToWrite, trace);
        }
        Log.println(priority, ImageLoader.TAG, msgToWrite);
    }
    
    public static void verbose(String format, Object... args) {
        if (verboseEnabled) {
            // Verbose messages are written at DEBUG priority.
            logAt(Log.DEBUG, null, format, args);
        }
    }
    
    public static void logException(Throwable tr) {
        logAt(Log.ERROR, tr, null);
    }
    
    public static void setVerboseEnabled(boolean verboseEnabled) {
        Logger.verboseEnabled = verboseEnabled;
    }

    public static void info(String format, Object... args) {
        logAt(Log.INFO, null, format, args);
    }

    public static void warn(String format, Object... args) {logAt(Log.WARN, null, format, args);}

    public static void error(String format, Object... args) {
        logAt(Log.ERROR, null, format, args);
    }
}
