package clean.antivirus.junk;

/**
 * Log files and folders by name, e.g. "app.log", "log", "logs".
 */
public class LogNameMatcher {
    public static boolean matches(String lowerCaseName) {
        return lowerCaseName.endsWith(".log") || lowerCaseName.equals("log") || lowerCaseName.equals("logs");
    }
}
