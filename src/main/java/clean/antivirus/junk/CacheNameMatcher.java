package clean.antivirus.junk;

/**
 * Cache files and folders by name, e.g. "cache", ".cache", "webviewcache", "x.cache".
 */
public class CacheNameMatcher {
    public static boolean matches(String lowerCaseName) {
        return lowerCaseName.endsWith("cache") || lowerCaseName.equals("caches");
    }
}
