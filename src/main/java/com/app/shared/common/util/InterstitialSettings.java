package com.app.shared.common.util;

import android.content.Context;

public class InterstitialSettings {

    // A user without premium sees the other purchase screen until the second one has been shown.
    public static boolean shouldShowCustom(Context context) {
        PromoPreferences preferences = new PromoPreferences(context);
        return !preferences.isPremium() && !preferences.shouldOpenMain();
    }
}
