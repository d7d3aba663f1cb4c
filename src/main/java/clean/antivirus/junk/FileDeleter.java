package clean.antivirus.junk;

import java.io.File;

/**
 * Deletes a file, or a folder with everything below it.
 */
public class FileDeleter {

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * Returns true when the file or folder is gone afterwards.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
