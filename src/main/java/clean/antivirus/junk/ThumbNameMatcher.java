package clean.antivirus.junk;

/**
 * Thumbnail folders and files by name, e.g. ".thumbnails", "thumbs.db".
 */
public class ThumbNameMatcher {
    public static boolean matches(String lowerCaseName) {
        return lowerCaseName.equals(".thumbnails") || lowerCaseName.equals("thumbnails")
                || lowerCaseName.equals(".thumbs") || lowerCaseName.equals("thumbs.db");
    }
}
