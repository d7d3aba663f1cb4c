/*
 * Supplies a read-only ParcelFileDescriptor for a content Uri by overriding the data-class, open
 * and close hooks of UriDataFetcher. The descriptor is opened through
 * ContentResolver.openAssetFileDescriptor and released by closing it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens and closes an {@link ParcelFileDescriptor} for a given {@link Uri} using a
 * {@link ContentResolver}.
 */
public class ParcelFileDescriptorFetcher extends UriDataFetcher<ParcelFileDescriptor> {
    public ParcelFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @NonNull
    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public void close(ParcelFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    public ParcelFileDescriptor openData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        // Mode "r" asks the provider for read-only access.
        AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        // The resolver can return null when the provider gives no descriptor, so that case becomes
        // a FileNotFoundException that names the Uri, the one checked exception this method
        // declares.
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        // Only the inner ParcelFileDescriptor is returned; the asset descriptor's start offset and
        // length are not passed along.
        return assetFileDescriptor.getParcelFileDescriptor();
    }
}
