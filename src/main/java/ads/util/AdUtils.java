/*
 * Static helpers for the ad code. parseAdInfo copies the Remote Config JSON into AdConfig's static
 * fields. The others build platform intents (view a link, share the store link, write an email) or
 * answer small questions: whether a package is installed, a random list index, whether a name is
 * in an array.
 */
package ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

import ads.data.AdConfig;
import ads.res.R;

public class AdUtils {

    /**
     * The app's package name is appended to this prefix to form its store page, as in shareApp and
     * RateAppHelper.rateApp.
     */
    public static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * ADS_INFO is a JSON object, e.g. {"maxShows":3,"showInterval":60000,"preferredPackages":[...],
     * "adxAppId":"...","initAdx":false,"adxInterstitialId":"","adxNativeId":"",
     * "fbInterstitialId":"","fbNativeId":"","maxReloads":3}. Missing keys keep their value; text
     * that is not JSON changes nothing.
     */
    public static void parseAdInfo(String info) {
        // Keys are read one by one, so a JSONException from the array loop leaves the earlier keys
        // applied and the later ones unread.
        try {
            JSONObject json = new JSONObject(info);
            AdConfig.maxShows = json.optInt("maxShows", AdConfig.maxShows);
            AdConfig.showInterval = json.optLong("showInterval", AdConfig.showInterval);
            // The old array is replaced whole only when the key holds an array. When it is absent,
            // the previous preferredPackages, possibly null, stays.
            JSONArray packages = json.optJSONArray("preferredPackages");
            if (packages != null) {
                AdConfig.preferredPackages = new String[packages.length()];
                for (int i = 0; i < packages.length(); i++) {
                    AdConfig.preferredPackages[i] = packages.getString(i);
                }
            }
            AdConfig.adxAppId = json.optString("adxAppId", AdConfig.adxAppId);
            AdConfig.initAdx = json.optBoolean("initAdx", AdConfig.initAdx);
            AdConfig.adxInterstitialId = json.optString("adxInterstitialId", AdConfig.adxInterstitialId);
            AdConfig.adxNativeId = json.optString("adxNativeId", AdConfig.adxNativeId);
            AdConfig.fbInterstitialId = json.optString("fbInterstitialId", AdConfig.fbInterstitialId);
            AdConfig.fbNativeId = json.optString("fbNativeId", AdConfig.fbNativeId);
            AdConfig.maxReloads = json.optInt("maxReloads", AdConfig.maxReloads);
        } catch (JSONException ex) {
            Log.e(AdConfig.logTag, "ADS_INFO is not a JSON object: " + info);
        }
    }

    /**
     * Flags 0 fetch only the basic package info. Any package the PackageManager can resolve counts
     * as installed, and only NameNotFoundException yields false.
     */
    public static boolean isAppInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Returns a value from 0 to size-1, for example 0..2 for size 3. size must be positive,
     * because Random.nextInt throws IllegalArgumentException otherwise.
     */
    public static int randomIndex(int size) {
        return new Random().nextInt(size);
    }

    /**
     * The comparison is exact and case-sensitive. An empty array gives false. packages and each of
     * its entries must be non-null.
     */
    public static boolean matchesAny(String[] packages, String packageName) {
        for (String p : packages) {
            if (p.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ACTION_VIEW with the parsed URI lets the system pick the handler. startActivity throws
     * ActivityNotFoundException when nothing can handle it.
     */
    public static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Shares plain text: the app name as subject and its store link as body, through a chooser
     * titled ads_share_app.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_LINK + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.ads_share_app)));
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps. The address is pasted into
     * the URI as given.
     */
    public static void sendEmail(Activity activity, String subject, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.ads_send_email)));
    }
}
