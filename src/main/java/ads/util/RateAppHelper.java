package ads.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import ads.res.R;

/**
 * The rate prompt. Either answer stores "Show_rate" (read by AdManager.showAdDialog) and closes
 * the Activity it was shown on, so on MainActivity it is also the way out of the app.
 */
@SuppressWarnings("deprecation")
public class RateAppHelper {

    public static void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.ads_rate_title)
                .setMessage(R.string.ads_rate_message)
                .setPositiveButton(R.string.ads_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof Activity) {
                            rateApp((Activity) context);
                        }
                        answered(context);
                    }
                })
                .setNegativeButton(R.string.ads_rate_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered(context);
                    }
                })
                .show();
    }

    static void answered(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Show_rate", true).apply();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Asks for a rating once; after the prompt has been answered, back just closes the screen.
     */
    public static void handleBackPressed(Activity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Show_rate", false)) {
            activity.finish();
        } else {
            show(activity);
        }
    }

    public static void rateApp(Activity activity) {
        AdUtils.openLink(activity, AdUtils.STORE_LINK + activity.getPackageName());
    }
}
