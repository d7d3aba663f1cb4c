/*
 * Opens a FileInputStream for the given path after writing two debug log lines, then passes the
 * new stream, its path and a fixed tag string to CreativeInfoManager.a before returning it. A
 * missing file throws FileNotFoundException from the constructor, so no log of the stream and no
 * call to CreativeInfoManager.a follow.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CircularProgressButtonFilesBridge {
    public static FileInputStream fileInputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("CircularProgressButtonFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/CircularProgressButtonFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        Logger.d("SafeDKFiles", "fileInputStreamCtor started, path = " + path);

        FileInputStream fileInputStream = new FileInputStream(path);

        CreativeInfoManager.a("com.dd", fileInputStream, path);

        return fileInputStream;
    }
}
