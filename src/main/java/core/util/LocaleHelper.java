/*
 * Switches an activity's resources to the language saved in LanguagePreferences, which it looks up
 * by index in LANGUAGES.
 */
package core.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    // the order of SettingActivity.changeLanguage and R.array.arrLanguage
    public static final String[] LANGUAGES = {"cs", "de", "en", "es", "fr", "in", "it", "pl", "pt",
            "ru", "tr", "vi", "ar", "th", "bn", "hi", "ta"};

    public static void applySavedLocale(Activity activity) {
        // The default index 2 gives en; any stored index must lie within the 17 entries.
        Locale locale = new Locale(LANGUAGES[LanguagePreferences.getInstance(activity).getLanguageIndex()]);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Only resources loaded after this call use the new locale, so it belongs before views are
        // inflated.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
