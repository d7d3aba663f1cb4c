package clean.antivirus.junk;

import clean.antivirus.security.viruscleaner.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * File types by extension (lower case, no dot) and their icons. A type is a kind code: 0 other
 * file, 1 image, 4 video, 5 audio, 6 apk. 2 (folder) and 3 (parent folder) are the browser's
 * row states, so no file type uses them.
 */
public class FileIcons {
    public static HashSet<String> recentExtensions = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp"));
    // Shown in the image preview.
    public static HashSet<String> previewExtensions = recentExtensions;
    // Audio files (the music page).
    public static HashSet<String> mediaExtensions = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "m4b", "m4p", "aac", "amr", "flac", "ogg", "wav", "wma", "mpga"));
    public static HashSet<String> videoExtensions = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "avi", "m4u", "m4v", "mpg4", "mkv", "mov", "webm", "wmv"));
    // Opened with another app: media files, and apk files with the installer.
    public static HashSet<String> openExtensions = new HashSet<>();
    public static HashSet<String> extraOpenExtensions = new HashSet<>(Arrays.asList("apk"));

    public static HashMap<String, Integer> kindByExtension = new HashMap<>();
    public static HashMap<Integer, Integer> typeIcons = new HashMap<>();
    public static HashMap<Integer, Integer> iconsByKind = typeIcons;

    static {
        openExtensions.addAll(mediaExtensions);
        openExtensions.addAll(videoExtensions);
        for (String ext : recentExtensions) {
            kindByExtension.put(ext, 1);
        }
        for (String ext : videoExtensions) {
            kindByExtension.put(ext, 4);
        }
        for (String ext : mediaExtensions) {
            kindByExtension.put(ext, 5);
        }
        kindByExtension.put("apk", 6);

        typeIcons.put(0, R.mipmap.ai_type_file);
        typeIcons.put(1, R.mipmap.ai_type_file);
        typeIcons.put(2, R.mipmap.ai_type_fold);
        typeIcons.put(3, R.mipmap.ai_type_fold);
        typeIcons.put(4, R.mipmap.ai_type_file);
        typeIcons.put(5, R.mipmap.ai_type_file);
        typeIcons.put(6, R.mipmap.i_apk);
    }
}
