package clean.antivirus.ui.base;

/**
 * Application-wide values. appName to versionName are set by AppInitializer, enName by
 * PrefManager.init.
 */
public class AppConstants {
    public static String appName;
    public static String packageName;
    public static int versionCode;
    public static String versionName;
    // English app name from the manifest meta-data EN_NAME.
    public static String enName;
    // Threads of the shared file-walking pool (TaskExecutor).
    public static int threadPoolSize = 4;
    // Work folder shown under each storage volume in the settings.
    public static String folderName = "VirusCleaner";
}
