package clean.antivirus.net;

import clean.antivirus.ui.base.PrefManager;

public class UnlockUrlBuilder {

    /**
     * @description: 构建解锁链接
     */
    public static String buildUnlockUrl(String email, String urlCode) {
        // The system property unlock.mail.url can point the mail service at another address (the
        // stand-in in stubs/).
        String unlockUrl = System.getProperty("unlock.mail.url", "https://mail-service.example/lock/send.php") + "?email=" + email + "&code=" + urlCode;
        // The uuid parameter is added only once PrefManager exists. Email and code are appended as
        // given, without encoding.
        if (PrefManager.instance != null) {
            unlockUrl += "&uuid=" + PrefManager.instance.getString("uuxd");//uuid
        }
        return unlockUrl;
    }
}
