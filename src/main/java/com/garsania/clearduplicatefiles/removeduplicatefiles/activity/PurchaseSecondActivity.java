/*
 * Shows an upgrade screen that sells a three-day trial product. onCreate binds the in-app billing
 * service and starts BillingHelper setup. Tapping the trial button starts the purchase flow, and
 * the result comes back through onActivityResult to billingHelper, which then calls
 * purchaseListener. A purchase that passes verification for either accepted SKU sets the premium
 * flags and calls openNextScreen. The click methods only install ripple-complete listeners, so
 * each navigation or purchase runs when that listener fires. Close, back and the limited-version
 * option all lead to PurchaseFirstActivity.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.android.vending.billing.IInAppBillingService;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import ads.util.AdUtils;

import core.billing.BillingHelper;
import core.billing.BillingResult;
import core.billing.Purchase;
import com.app.shared.common.util.InterstitialSettings;
import com.app.shared.common.util.PromoPreferences;
import com.app.shared.common.util.PurchaseTracker;

public class PurchaseSecondActivity extends AppCompatActivity {

    /**
     * Set when the bind connects and cleared on disconnect; onDestroy uses its null state to
     * decide whether to unbind.
     */
    public IInAppBillingService billingService;
    /**
     * True only after the setup callback reports success, and false after a failed setup.
     */
    public boolean billingReady;
    public BillingHelper billingHelper;
    /**
     * SKU of the purchase in progress. It is reset to the trial SKU before each launch and is the
     * only detail reported when a purchase is aborted.
     */
    public String productSku = "free_trial_3days";
    public PromoPreferences promotionHelper;
    /**
     * Device ANDROID_ID, sent as the developer payload when a purchase launches; verifyPurchase
     * reads the same setting again to compare against the returned payload.
     */
    public String androidId = "";
    public RippleView btnClose;
    public TextView txtContinueLimited;
    public RippleView btnContinueLimited;
    public RippleView btnTrial3Days;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            billingService = null;
        }
    };

    /*******
     * In App Billing>>>
     *********/
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // On failure the user always sees a toast, and the result is then reported in one of
            // two ways depending on the response code.
            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Purchase error. Please try again later!", Toast.LENGTH_LONG).show();
                // response -1005 is reported with the SKU only
                if (result.getResponse() == -1005) {
                    PurchaseTracker.trackPurchaseAborted(productSku);
                } else {
                    // Any response code other than -1005 is reported together with the purchase,
                    // the code and the message.
                    PurchaseTracker.trackPurchaseError(purchase, result.getResponse(), result.getMessage());
                }
            } else if (verifyPurchase(purchase)) {
                try {
                    // Only these two SKUs grant premium; a verified purchase of any other SKU is
                    // ignored. Both premium flags are set before openNextScreen, which checks the
                    // application-level flag to choose MainActivity.
                    if (purchase.getSku().equals("free_trial_3days") || purchase.getSku().equals("buy_now")) {
                        PurchaseTracker.trackPurchase(purchase);
                        Toast.makeText(getApplicationContext(), "Upgrade Premium Version successfully!", Toast.LENGTH_LONG).show();
                        AppPromotionApplication.setPremium(true);
                        AppPromotionApplication.getPromoHelper().setPremium(true);
                        openNextScreen();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PurchaseTracker.trackPurchaseError(purchase, ex.hashCode(), ex.getMessage());
                }
            } else {
                PurchaseTracker.trackPurchaseError(purchase, 1001, "Error purchasing. Authenticity verification failed!");
                Toast.makeText(getApplicationContext(), "Error purchasing. Authenticity verification failed!", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Returns true only when the purchase's developer payload equals this device's ANDROID_ID. The
     * payload must be non-null, because equals is called on it.
     */
    public boolean verifyPurchase(Purchase purchase) {
        if (purchase.getDeveloperPayload().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_second);
        // Fills the view fields from the layout just set. It must run before txtContinueLimited is
        // used a few lines below.
        ButterKnife.bind(this);
        promotionHelper = new PromoPreferences(this);
        // Marks the purchase screen as active in the promo preferences; SplashActivity sets the
        // same flag to false.
        promotionHelper.setPurchaseScreenActive(true);

        SpannableString spannableString = new SpannableString("continue with limited version");
        // Underlines the whole text, from 0 to its length of 29 characters.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        txtContinueLimited.setText(spannableString);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package is required because Android 5.0 and later reject implicit intents
        // passed to bindService.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.enableDebugLogging(true);
        // Setup is asynchronous, so billingReady stays false until this callback reports success.
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {

            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    billingReady = true;
                } else {
                /*
				 * Problem setting up in-app billing
				 */
                    new StringBuilder().append("In-app Billing setup failed: ").append(result);
                    billingReady = false;
                }
            }
        });

        // Read in onCreate so the payload is ready before the trial button can launch a purchase.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a connection is live; after a disconnect or a bind that never
        // connected, the call is skipped.
        if (billingService != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Invoked by the binding on click. Its ripple listener calls onBackPressed, which goes to
     * PurchaseFirstActivity.
     */
    public void btnCloseClicked() {
        btnClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                onBackPressed();
            }
        });
    }

    public void txtPolicyClicked() {
        AdUtils.openLink(this, getString(R.string.link_policy));
    }

    public void btnContinueLimitedClicked() {
        btnContinueLimited.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(PurchaseSecondActivity.this, PurchaseFirstActivity.class));
                finish();
            }
        });
    }

    /**
     * When the ripple completes, this resets the SKU to the trial, reports the start and launches
     * the purchase flow with request code 10001 and androidId as payload. Exceptions are only
     * printed, so a failed launch leaves the user on this screen.
     */
    public void btnTrial3DaysClicked() {
        btnTrial3Days.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    productSku = "free_trial_3days";
                    PurchaseTracker.trackPurchaseStarted(productSku);
                    billingHelper.launchPurchaseFlow(PurchaseSecondActivity.this, productSku, 10001, purchaseListener, androidId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Premium users go to MainActivity. Other users go to PurchaseFirstActivity when
     * InterstitialSettings.shouldShowCustom is true and to MainActivity otherwise. This screen
     * finishes in every case.
     */
    public final void openNextScreen() {
        if (AppPromotionApplication.isPremium()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            if (InterstitialSettings.shouldShowCustom(this)) {
                startActivity(new Intent(this, PurchaseFirstActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder().
                append("onActivityResult(").append(requestCode).
                append(",").
                append(resultCode).
                append(",").append(data);
        // handleActivityResult returns true when it consumed the result, such as request 10001,
        // and only unconsumed results reach super. If billingHelper is null, neither the helper
        // nor super sees the result.
        if (billingHelper != null
                && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it always swaps this screen for
        // PurchaseFirstActivity.
        startActivity(new Intent(this, PurchaseFirstActivity.class));
        finish();
    }
}
