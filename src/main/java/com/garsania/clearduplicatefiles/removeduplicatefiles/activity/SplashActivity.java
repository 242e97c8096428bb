/*
 * A launch screen that applies the saved locale, starts a Remote Config fetch, refreshes ads and
 * checks billing inventory to set the premium flag. After 4000 ms it opens MainActivity for
 * premium users and PurchaseFirstActivity for everyone else. In this file the flag is written only
 * by the inventory callback, so if that callback has not run when the timer fires, the runnable
 * reads whatever value the flag already holds. onDestroy cancels the pending runnable and unbinds
 * the billing service.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import ads.AdManager;

import core.billing.BillingHelper;
import core.billing.BillingResult;
import core.billing.Inventory;
import core.billing.Purchase;
import core.util.LocaleHelper;
import com.app.shared.common.util.PromoPreferences;

public class SplashActivity extends AppCompatActivity {

    public BillingHelper billingHelper;
    public IInAppBillingService billingService;
    public PromoPreferences promotionHelper;
    public Handler handler;
    public Runnable launchRunnable;

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * Reached through setupBilling's inventory query. On failure it leaves the premium flag
     * unchanged. Otherwise premium becomes true only if the "free_trial_3days" or "buy_now"
     * purchase exists and its order id contains "GPA.33"; with no purchases the flag ends up
     * false.
     */
    public BillingHelper.OnInventoryQueryFinishedListener purchaseListener = new BillingHelper.OnInventoryQueryFinishedListener() {
        @Override
        public void onInventoryQueryFinished(BillingResult result, Inventory inventory) {
            // Results that arrive after billingHelper has become null are dropped.
            if (billingHelper == null) return;
            if (result.isFailure()) {
                return;
            } else {
                Purchase purchase1 = inventory.getPurchase("free_trial_3days");
                Purchase purchase2 = inventory.getPurchase("buy_now");

                // Clearing the flag first keeps an earlier true value from surviving when neither
                // purchase qualifies.
                AppPromotionApplication.setPremium(false);
                if ((purchase1 != null && purchase1.getOrderId().contains("GPA.33"))
                        ||
                        (purchase2 != null && purchase2.getOrderId().contains("GPA.33"))) {
                    AppPromotionApplication.setPremium(true);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySavedLocale(this);
        setContentView(R.layout.activity_splash);
        initRemoteConfig();
        AdManager.getInstance(this).refreshAds();
        promotionHelper = new PromoPreferences(this);
        // Marks the purchase screen inactive, the counterpart to PurchaseSecondActivity setting it
        // active.
        promotionHelper.setPurchaseScreenActive(false);
        setupBilling();
        handler = new Handler();
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppPromotionApplication.isPremium()) {
                    // Premium users get both the launch counter and the purchase-screen counter
                    // reset to 0 before MainActivity opens.
                    promotionHelper.setLaunchCount(0);
                    promotionHelper.setPurchaseShowCount(0);
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, PurchaseFirstActivity.class));
                    finish();
                }
            }
        };
        // Navigation waits 4000 ms, which gives the billing setup and inventory query time to
        // update the premium flag.
        handler.postDelayed(launchRunnable, 4000);
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable stops a destroyed splash from starting the next screen
        // later.
        if (handler != null && launchRunnable != null) {
            handler.removeCallbacks(launchRunnable);
        }
        if (serviceConnection != null) {
            // Unbinds the connection made in setupBilling.
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    public void initRemoteConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // With a 3600-second interval, fetches within an hour of the last successful one use the
        // cached values.
        configSettings.setMinimumFetchIntervalInSeconds(3600L);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());
        // The XML defaults apply until a fetched config is activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Only logs whether newly fetched values were activated; a failed fetch is
                        // ignored and the defaults or cached values remain.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d("Ads", "Config params updated: " + updated);
                        }
                    }
                });
    }

    /**
     * Binds the billing service and starts helper setup, and a successful setup leads to an
     * asynchronous inventory query. A null or failed result, a null helper, or any exception makes
     * the callback return without a query, which leaves the premium flag as it was.
     */
    public final void setupBilling() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        billingHelper = new BillingHelper(
                this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result == null) return;
                try {
                    if (!result.isSuccess()) return;
                    if (billingHelper == null) return;
                    billingHelper.queryInventoryAsync(purchaseListener);
                } catch (Exception ex) {
                }
            }
        });
    }
}
