package clean.antivirus.junk;

/**
 * Temporary files and folders by name, e.g. "x.tmp", "x.temp", "tmp", "temp".
 */
public class TempNameMatcher {
    public static boolean matches(String lowerCaseName) {
        return lowerCaseName.endsWith(".tmp") || lowerCaseName.endsWith(".temp")
                || lowerCaseName.equals("tmp") || lowerCaseName.equals("temp");
    }
}
