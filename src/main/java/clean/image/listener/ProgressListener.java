/*
 * Callback reporting load progress as current out of total for a URI and view.
 */
package clean.image.listener;

import android.view.View;

public interface ProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
