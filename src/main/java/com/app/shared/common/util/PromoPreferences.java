/*
 * Wraps the app-private "promo_preferences" store: a premium flag, a flag marking that the
 * purchase screen is active, and two counters. Each getter returns its default (false) when the
 * key was never written.
 */
package com.app.shared.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PromoPreferences {

    public static final String PREFS_NAME = "promo_preferences";
    public static final String KEY_PREMIUM = "premium";
    public static final String KEY_PURCHASE_SCREEN_ACTIVE = "purchase_screen_active";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_PURCHASE_SHOW_COUNT = "purchase_show_count";

    /**
     * Opened once in the constructor and reused by every getter and setter.
     */
    public SharedPreferences preferences;

    /**
     * The application context keeps this object from holding a reference to an Activity.
     */
    public PromoPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPremium() {
        return preferences.getBoolean(KEY_PREMIUM, false);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a
     * following isPremium call already sees the new value.
     */
    public void setPremium(boolean premium) {
        preferences.edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    // true once the second purchase screen has been shown since the splash
    public boolean shouldOpenMain() {
        return preferences.getBoolean(KEY_PURCHASE_SCREEN_ACTIVE, false);
    }

    public void setPurchaseScreenActive(boolean active) {
        preferences.edit().putBoolean(KEY_PURCHASE_SCREEN_ACTIVE, active).apply();
    }

    public void setLaunchCount(int count) {
        preferences.edit().putInt(KEY_LAUNCH_COUNT, count).apply();
    }

    public void setPurchaseShowCount(int count) {
        preferences.edit().putInt(KEY_PURCHASE_SHOW_COUNT, count).apply();
    }
}
