/*
 * Runs at process start: it loads the stored premium flag into a static field and keeps a static
 * preferences helper and application context for other screens, then starts the ad, push, Firebase
 * and purchase-tracking SDKs. setPremium updates both the in-memory flag and the stored one, so
 * isPremium answers stay in step with what the next launch will load.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.app.shared.common.util.PromoPreferences;
import com.app.shared.common.util.PurchaseTracker;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import app.push.PushRegistrar;

public class AppPromotionApplication extends MultiDexApplication {

    public static boolean premium = false;
    public static PromoPreferences promoHelper;
    public static Context appContext;

    /**
     * Requires onCreate to have run first, because promoHelper stays null until then.
     */
    public static void setPremium(boolean isPremium) {
        premium = isPremium;
        promoHelper.setPremium(isPremium);
    }

    public static PromoPreferences getPromoHelper() {
        return promoHelper;
    }

    public static boolean isPremium() {
        return premium;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        promoHelper = new PromoPreferences(appContext);
        // Reading the stored flag here means a purchase recorded in an earlier run applies before
        // any screen calls isPremium.
        premium = promoHelper.isPremium();
        initSdks();
    }

    public final void initSdks() {
        FirebaseApp.initializeApp(this);
        MobileAds.initialize(this, getString(R.string.google_admob_pub_id));
        PushRegistrar.init(this);
        AudienceNetworkAds.initialize(this);
        PurchaseTracker.init(appContext);
    }

}
