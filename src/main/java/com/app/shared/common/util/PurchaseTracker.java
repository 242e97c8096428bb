/*
 * Writes purchase events to logcat under the "PurchaseTracker" tag and does nothing else. The
 * start, abort and success calls log the SKU and, on success, the order ID.
 */
package com.app.shared.common.util;

import android.content.Context;
import android.util.Log;

import core.billing.Purchase;

public class PurchaseTracker {

    public static final String TAG = "PurchaseTracker";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void trackPurchaseStarted(String sku) {
        Log.i(TAG, "purchase started sku=" + sku);
    }

    public static void trackPurchaseAborted(String sku) {
        Log.i(TAG, "purchase aborted sku=" + sku);
    }

    // purchase is null when the billing helper reports a failed purchase
    public static void trackPurchaseError(Purchase purchase, int response, String message) {
        Log.e(TAG, "purchase error sku=" + (purchase == null ? null : purchase.getSku())
                + " response=" + response + " message=" + message);
    }

    /**
     * purchase must be non-null here, unlike in trackPurchaseError.
     */
    public static void trackPurchase(Purchase purchase) {
        Log.i(TAG, "purchase sku=" + purchase.getSku() + " order=" + purchase.getOrderId());
    }
}
