/*
 * In onCreate it reads the launch extras, creates a BillingHelper with the host's public key and
 * starts setup, and on success queries the inventory. It also registers a receiver for the store's
 * purchase-update broadcast that queries again. Subclasses get the results through four hooks:
 * setup, inventory, successful purchase, and a source name for the logs. onDestroy unregisters,
 * disposes and clears billingHelper, which both listeners check so that late callbacks are
 * dropped.
 */
package com.galvarix.sdk.inapp.sub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galvarix.sdk.inapp.sub.util.IabBroadcastReceiver;

import app.ads.ViewBinder;
import core.billing.BillingHelper;
import core.billing.BillingResult;
import core.billing.Inventory;
import core.billing.Purchase;
import core.billing.SkuDetails;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the subscription screens: sets the billing helper up, loads the subscriptions and
 * reloads them when the store broadcasts a purchase update.
 */
public abstract class BaseIabActivity extends AppCompatActivity {
    /**
     * billingHelper is null after onDestroy. inventoryListener and purchaseListener test it so
     * they don't reach a destroyed screen.
     */
    public BillingHelper billingHelper;
    public boolean premium;
    public SkuDetails productDetails;
    public List<String> subSkus;
    /**
     * These three come from the launch intent's "event", "from" and "type" extras and are echoed
     * in logIabClose and logCheckout.
     */
    public String eventName;
    public String fromSource;
    public int type;
    public IabBroadcastReceiver broadcastReceiver;

    /**
     * Any inventory result, success or failure, is passed to onInventoryLoaded while the screen is
     * alive.
     */
    public BillingHelper.OnInventoryQueryFinishedListener inventoryListener = new BillingHelper.OnInventoryQueryFinishedListener() {
        @Override
        public void onInventoryQueryFinished(BillingResult result, Inventory inventory) {
            Log.d("IMBA", "Query inventory finished: " + result);
            if (billingHelper == null) {
                return;
            }
            onInventoryLoaded(result, inventory);
        }
    };

    /**
     * Failed results are dropped here without a callback, so onPurchaseComplete only ever sees
     * results that did not report failure.
     */
    public BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("IMBA", "Purchase finished: " + result);
            if (billingHelper == null || result.isFailure()) {
                return;
            }
            onPurchaseComplete(result, purchase);
        }
    };

    public abstract String getSource();

    public abstract void onSetupFinished(BillingResult result);

    public abstract void onInventoryLoaded(BillingResult result, Inventory inventory);

    public abstract void onPurchaseComplete(BillingResult result, Purchase purchase);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" extra gives 0, and missing string extras give null.
        fromSource = getIntent().getStringExtra("from");
        type = getIntent().getIntExtra("type", 0);
        eventName = getIntent().getStringExtra("event");
        // The host app supplies its subscription SKUs and its licence key as these resources.
        subSkus = Arrays.asList(getResources().getStringArray(ViewBinder.getResourceId(this, "array", "zimba_sub_skus")));
        // The setup listener may run synchronously inside startSetup when the store is missing,
        // which is before the receiver below is registered. It calls the subclass hook first, then
        // loads the inventory only on success and while the screen still exists.
        billingHelper = new BillingHelper(this, getStringByName(this, "zimba_public_key"));
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                BaseIabActivity.this.onSetupFinished(result);
                if (result.isSuccess() && billingHelper != null) {
                    loadInventory();
                }
            }
        });

        broadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.ReceiveCallback() {
            @Override
            public void onReceived() {
                loadInventory();
            }
        });
        // From Android 13 a receiver can be registered with an export flag. The broadcast comes
        // from the store's process, so it is registered as exported. Older versions take the
        // two-argument form.
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Requests SKU details too, with no extra in-app SKUs and subSkus as extra subscription SKUs,
     * so the details for the configured subscriptions load even when none is owned. An
     * InProgressException, for example a broadcast arriving while a query runs, is logged and the
     * reload skipped.
     */
    public void loadInventory() {
        try {
            billingHelper.queryInventoryAsync(true, null, subSkus, inventoryListener);
        } catch (Exception e) {
            Log.d("IMBA", "Error querying inventory: " + e);
        }
    }

    @Override
    public void onDestroy() {
        // The order matters: the receiver goes first so no broadcast starts a query on a disposed
        // helper, and clearing billingHelper makes pending listener callbacks return early.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        billingHelper.dispose();
        billingHelper = null;
    }

    public void logIabClose() {
        Log.d("IMBA", "iab_close source=" + getSource() + " from=" + fromSource + " type=" + type + " event=" + eventName);
    }

    public void logCheckout() {
        Log.d("IMBA", "iab_checkout source=" + getSource() + " from=" + fromSource + " type=" + type + " event=" + eventName);
    }

    /**
     * These static helpers take resource and view names as strings and pass them to ViewBinder.
     * getStringByName and getFormattedString resolve the string's id first, then read it through
     * the context.
     */
    public static int getLayoutResource(Context context, String name) {
        return ViewBinder.getLayoutId(context, name);
    }

    public static int getIdResource(Context context, String name) {
        return ViewBinder.getViewId(context, name);
    }

    public static int getDrawableResource(Context context, String name) {
        return ViewBinder.getDrawableId(context, name);
    }

    public static int getStringResource(Context context, String name) {
        return ViewBinder.getResourceId(context, "string", name);
    }

    public static String getStringByName(Context context, String name) {
        return context.getString(getStringResource(context, name));
    }

    public static String getFormattedString(Context context, String name, Object... args) {
        return context.getString(getStringResource(context, name), args);
    }

    public static <T extends View> T findViewByName(Activity activity, String name) {
        return ViewBinder.findViewByName(activity, name);
    }

    public static <T extends View> T findViewIn(Context context, View root, String name) {
        return ViewBinder.findViewIn(context, root, name);
    }
}
