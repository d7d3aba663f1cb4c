package clean.antivirus.junk;

/**
 * Picks the default apps a phone needs running (launcher, keyboard, phone, messages, clock), which
 * WhiteListManager puts on the ignore list when they are installed.
 */
public class PackageFilter {
    private static final String[] keywords = new String[]{
            "launcher", "inputmethod", "keyboard", "dialer", "phone", "contacts", "mms", "messaging", "deskclock", "systemui"
    };

    public static boolean accept(String packageName) {
        for (String keyword : keywords) {
            if (packageName.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
