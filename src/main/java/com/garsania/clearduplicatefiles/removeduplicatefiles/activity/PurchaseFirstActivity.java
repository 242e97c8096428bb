/*
 * Runs a paywall offering two in-app products, "buy_now" and "free_trial_3days". On creation it
 * binds its views, binds the Play in-app billing service, and starts a billing helper that runs
 * the purchase flows; it also connects a BillingClient only to fetch product details and show the
 * "buy_now" price. A button tap launches a purchase flow tagged with the device's ANDROID_ID. The
 * result comes back through onActivityResult to the helper and then to purchaseListener, which
 * checks the payload against that ID, marks the user premium and moves on. Closing or going back
 * opens MainActivity or PurchaseSecondActivity, depending on a stored preference.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ads.util.AdUtils;
import com.andexert.library.RippleView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.vending.billing.IInAppBillingService;
import core.billing.BillingHelper;
import com.app.shared.common.util.InterstitialSettings;
import com.app.shared.common.util.PromoPreferences;
import com.app.shared.common.util.PurchaseTracker;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFirstActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate through the generated binding
     * class, and they are null before that call.
     */
    @BindView(R.id.btnClose)
    public RippleView btnClose;
    @BindView(R.id.btnPayNow)
    public RippleView btnPayNow;
    @BindView(R.id.btnTrial3Days)
    public RippleView btnTrial3Days;
    @BindView(R.id.txtPriceBuyNow)
    public TextView txtPriceBuyNow;

    public PromoPreferences prefs;
    public BillingHelper billingHelper;
    /**
     * Set and cleared by serviceConnection; onDestroy uses whether it is non-null to decide
     * whether to unbind.
     */
    public IInAppBillingService billingService;
    public BillingClient billingClient;
    public boolean billingReady;
    /**
     * Each purchase button overwrites this before it launches a flow, and purchaseListener reports
     * it when a purchase is aborted, so it names the product the user last tried.
     */
    public String selectedSku = "free_trial_3days";
    /**
     * Filled in onCreate from Settings.Secure.ANDROID_ID and passed as the last argument of every
     * purchase flow; isPurchaseAuthentic later expects the purchase's developer payload to equal
     * this ID.
     */
    public String androidId = "";

    /**
     * Connection for the bindService call in onCreate; its callbacks only store or clear the
     * binder in billingService.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Shared result callback for both purchase buttons. On failure, response -1005 is tracked as
     * an aborted purchase of selectedSku and any other code as an error with the helper's code and
     * message; both cases show a toast and stop. A purchase whose payload does not match is
     * tracked with code 1001, and only the two known SKUs grant premium.
     */
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {

        @Override
        public void onPurchaseFinished(core.billing.BillingResult result, core.billing.Purchase purchase) {

            if (result.isFailure()) {
                if (result.getResponse() == -1005) {
                    PurchaseTracker.trackPurchaseAborted(selectedSku);
                } else {
                    PurchaseTracker.trackPurchaseError(purchase, result.getResponse(), result.getMessage());
                }
                Toast.makeText(getApplicationContext(), "Purchase error. Please try again later!", Toast.LENGTH_LONG).show();
                return;
            } else if (!isPurchaseAuthentic(purchase)) {
                PurchaseTracker.trackPurchaseError(purchase, 1001, "Error purchasing. Authenticity verification failed!");
                Toast.makeText(getApplicationContext(), "Error purchasing. Authenticity verification failed!", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Example: a successful "buy_now" purchase with a matching payload is tracked,
                    // premium is set in memory and in prefs, and navigateNext then opens
                    // MainActivity because isPremium is now true.
                    if (purchase.getSku().equals("free_trial_3days") || purchase.getSku().equals("buy_now")) {
                        PurchaseTracker.trackPurchase(purchase);
                        Toast.makeText(getApplicationContext(), "Upgrade Premium Version successfully!", Toast.LENGTH_LONG).show();
                        AppPromotionApplication.setPremium(true);
                        AppPromotionApplication.getPromoHelper().setPremium(true);
                        navigateNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PurchaseTracker.trackPurchaseError(purchase, e.hashCode(), e.getMessage());
                }
            }
        }
    };

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }

    /**
     * The binding class calls this on click, and it installs the listener whose onComplete does
     * the navigation, so the action runs from the RippleView's completion callback.
     */
    public void btnCloseClicked() {
        btnClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                // Same branching as onBackPressed: MainActivity plus finish when shouldOpenMain is
                // true, otherwise PurchaseSecondActivity with this screen left in the back stack.
                if (prefs.shouldOpenMain()) {
                    startActivity(new Intent(PurchaseFirstActivity.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(PurchaseFirstActivity.this, PurchaseSecondActivity.class));
                }
            }
        });
    }

    public void btnPayNowClicked() {
        btnPayNow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {

                try {
                    selectedSku = "buy_now";
                    PurchaseTracker.trackPurchaseStarted(selectedSku);
                    // The outcome comes back through onActivityResult to the helper, which then
                    // calls purchaseListener. Exceptions from the launch are only printed, so a
                    // failed launch leaves the screen unchanged.
                    billingHelper.launchPurchaseFlow(PurchaseFirstActivity.this, selectedSku, 10001, purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void btnTrial3DaysClicked() {
        btnTrial3Days.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {

                try {
                    selectedSku = "free_trial_3days";
                    PurchaseTracker.trackPurchaseStarted(selectedSku);
                    // Same flow as the buy-now button, differing only in the SKU.
                    billingHelper.launchPurchaseFlow(PurchaseFirstActivity.this, selectedSku, 10001, purchaseListener, androidId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back never just finishes: it navigates exactly as the close button does, and this activity
     * finishes only on the MainActivity branch.
     */
    @Override
    public void onBackPressed() {
        if (prefs.shouldOpenMain()) {
            startActivity(new Intent(PurchaseFirstActivity.this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(PurchaseFirstActivity.this, PurchaseSecondActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_first);
        ButterKnife.bind(this);

        prefs = new PromoPreferences(this);
        // The close button is made visible here and again in onResume.
        btnClose.setVisibility(View.VISIBLE);

        // Binds the Play Store in-app billing service by action and package name; the connection
        // only fills billingService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        billingHelper = new BillingHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAj9IS/XMokNC4ShccRigvOTUxjeKsSPt4Ro7KM2GL77NM5Lrg3pmTzPKkrZ/0OUwkJzC6/5s5oyQWCUNflSYtx+lZRLU7GKYPAUmnWgtxFdg8SzdLaz2HkoN2Z1YRB+VuheUwDJ9doQUUdy1D9AKhDGBRLbb/Nn4DgqOTksHDqMfeJtuRH9MAn+tXTkuwJday9VDPZhxUjwH1V7S/5yKi2ARkPW0PSf+t6iC1e1rdeebrJ/EJofuVT8zbTLmcEEjUUPjdeXcUufO6iNwuxL3Z2kEwwIHshtM6RzXy+lBF3ZZMDlLf8ssJHsHSEVobNxqhW4Vh0KspMnOZLvLhKYnmxQIDAQAB");
        billingHelper.enableDebugLogging(true);
        // Setup is asynchronous; its result only sets billingReady.
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            public void onSetupFinished(core.billing.BillingResult result) {
                if (result.isSuccess()) {
                    billingReady = true;
                } else {
                    billingReady = false;
                }
            }
        });
        // Read in onCreate, so it is set before any click handler can pass it to a purchase flow.
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // This client is used only to look up product details for display; purchases go
            // through billingHelper, and this activity is the client's purchase listener.
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            billingClient = builder.enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // For any other response code the price text keeps whatever the layout set.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<String> skuList = new ArrayList<>();
                        skuList.add("buy_now");
                        skuList.add("free_trial_3days");
                        SkuDetailsParams.Builder params = SkuDetailsParams
                                .newBuilder()
                                .setSkusList(skuList)
                                .setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        if(skuDetailsList!=null){
                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                Log.d("AAAA", "Sku: "  + skuDetails.getSku());
                                                Log.d("AAAA", "Price: "  + skuDetails.getPrice());
                                                // Only "buy_now" changes the UI; a price string of
                                                // "9.99", for example, is shown as "9.99/year". The
                                                // trial SKU is only logged.
                                                if(skuDetails.getSku().equals("buy_now")){
                                                    txtPriceBuyNow.setText(skuDetails.getPrice()+"/year");
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e) {
            // If building or connecting the client throws, the error is logged and the screen
            // carries on without the price.
            Log.d("AAAA", "Exception: " + e.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinds only when onServiceConnected has set billingService and no disconnect has
        // cleared it since.
        if (billingService != null) {
            unbindService(serviceConnection);
        }

        // billingClient stays null if the builder threw in onCreate.
        if (billingClient != null)
            billingClient.endConnection();
    }

    @Override
    public void onResume() {
        super.onResume();
        btnClose.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.txtPolicy)
    public void txtPolicyClicked() {
        AdUtils.openLink(this,
                getString(R.string.link_policy));
    }

    /**
     * After a successful purchase isPremium is already true, so the first branch applies.
     * Otherwise PurchaseSecondActivity opens when InterstitialSettings.shouldShowCustom is true
     * and MainActivity opens when it is false. Either way this screen finishes.
     */
    public final void navigateNext() {
        if (AppPromotionApplication.isPremium()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            boolean isShowCustomInter = InterstitialSettings.shouldShowCustom(this);
            if (isShowCustomInter)
                startActivity(new Intent(PurchaseFirstActivity.this, PurchaseSecondActivity.class));
            else
                startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    public boolean isPurchaseAuthentic(core.billing.Purchase purchase) {
        // Reads ANDROID_ID afresh instead of using the androidId field. It returns true only when
        // the developer payload equals the ID exactly, as it does for a flow launched on this
        // device with that same ID.
        String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (purchase.getDeveloperPayload().equals(androidId))
            return true;
        return false;
    }

}
