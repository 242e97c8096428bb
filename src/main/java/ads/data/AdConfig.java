package ads.data;

/**
 * Shared ad settings. AdManager.filterAds sets adType; AdUtils.parseAdInfo sets the rest from the
 * ADS_INFO Remote Config value. shownCount and reloadCount count what was shown or reloaded.
 */
public class AdConfig {
    public static String logTag = "Ads";

    public static int adType = 1;
    public static int shownCount = 0;
    public static int maxShows = 3;
    public static long showInterval = 60000;
    public static String[] preferredPackages = null;

    public static String adxAppId = "";
    public static boolean initAdx = false;
    public static String adxInterstitialId = "";
    public static String adxNativeId = "";
    public static String fbInterstitialId = "";
    public static String fbNativeId = "";

    public static int reloadCount = 0;
    public static int maxReloads = 3;
}
