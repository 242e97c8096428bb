/*
 * Stores the chosen language as an index into LocaleHelper.LANGUAGES in private shared
 * preferences, behind one cached instance tied to the application context.
 */
package core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePreferences {

    public static final String PREFS_NAME = "language_preferences";
    public static final String KEY_LANGUAGE_INDEX = "language_index";
    // index 2 is English in SettingActivity.changeLanguage
    public static final int DEFAULT_LANGUAGE_INDEX = 2;

    public static LanguagePreferences instance;

    public Context context;
    public SharedPreferences preferences;

    public LanguagePreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LanguagePreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Each caller's context is reduced to its application context, so activities share one
        // instance; it is rebuilt only when that context differs.
        if (instance == null || instance.context != appContext) {
            instance = new LanguagePreferences(appContext);
        }
        return instance;
    }

    public int getLanguageIndex() {
        return preferences.getInt(KEY_LANGUAGE_INDEX, DEFAULT_LANGUAGE_INDEX);
    }

    public void setLanguageIndex(int index) {
        // apply writes to disk in the background, but later reads through the same preferences
        // object see the new value at once.
        preferences.edit().putInt(KEY_LANGUAGE_INDEX, index).apply();
    }
}
