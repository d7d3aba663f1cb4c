/*
 * Stream helpers that close a stream while ignoring errors, read a stream to its end before
 * closing it, and copy one stream into another under a listener that may stop the copy. copyStream
 * asks the listener once before the first read and again after each chunk. Its return value tells
 * whether the copy ran to the end.
 */
package clean.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any Exception thrown by close is swallowed, and a null argument does nothing.
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
    
    public static void drainAndClose(InputStream inputStream) {
        byte[] buffer = new byte[32 * 1024];
        try {
            int read;
            do {
                // Reads and discards 32 KB chunks until the end of the stream. An IOException ends
                // the loop early, and the finally block still closes the stream.
                read = inputStream.read(buffer, 0, buffer.length);
            } while (read != -1);
        } catch (IOException e) {
        } finally {
            closeQuietly(inputStream);
        }
    }

    private static boolean shouldAbort(CopyListener copyListener, int current, int total) {
        if (copyListener != null && !copyListener.shouldContinue(current, total)) {
            // A stop request is honored only below 75 percent. At 300 of 400 bytes the result is
            // exactly 75, so the copy goes on. The long arithmetic keeps current*100 from
            // overflowing an int.
            if (current * 100L / total < 75) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean copyStream(InputStream inputStream, OutputStream outputStream, CopyListener copyListener, int bufferSize) throws IOException {
        int current = 0;
        final int total = inputStream.available();
        // An available() value of 0 or less is replaced by a 500 KB estimate. This also keeps the
        // divisor used in shouldAbort above zero.
        final boolean shouldClose = total <= 0;
        
        final int maxEstimatedBytes = 500 * 1024;
        final int size = shouldClose ? maxEstimatedBytes : total;
        
        final byte[] buffer = new byte[bufferSize];
        
        if (shouldAbort(copyListener, current, size)) {
            return false;
        }

        int read;
        while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, read);
            current += read;
            if (shouldAbort(copyListener, current, size)) {
                return false;
            }
        }
        
        // The output is flushed only after a full copy, and neither stream is closed here.
        outputStream.flush();
        return true;
    }
    
    public static interface CopyListener {
        /**
         * @param current the number of bytes copied
         * @param total the expected total number of bytes
         * @return `true` if the copying should continue, `false` otherwise.
         */
        boolean shouldContinue(int current, int total);
    }
}
