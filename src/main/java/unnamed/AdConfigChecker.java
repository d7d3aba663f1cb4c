/*
 * Keeps a stored ad-config version in step with the current one: the first run only records it,
 * while a later mismatch records the new version, zeroes three stored counters and resets the ad
 * session; it always returns true.
 */
package unnamed;

public class AdConfigChecker {
    /**
     * 插屏广告来源设置一致性检查
     */
    public static boolean checkAdConfigVersion() {
        int localCacheVersion = AlarmHelper.getStoredVersion();
        int currentVersion = AdConfigVersion.currentVersion();
        if (0 == localCacheVersion) {
            //空缓存，只存储当前版本号，不刷新已记录的展示数
            AlarmHelper.setStoredVersion(currentVersion);
            return true;
        }
        if (localCacheVersion != currentVersion) {
            //版本不一致，更新本地缓存版本号并刷新已记录的展示数
            AlarmHelper.setStoredVersion(currentVersion);
            AlarmHelper.putInt("fadc_afb_i_c", 0);
            AlarmHelper.putInt("fadc_afb_n_c", 0);
            AlarmHelper.putInt("fadc_adxxb_i_c", 0);

            //重置session
            AdSessionHelper.resetSession();
        }

        return true;
    }


}
