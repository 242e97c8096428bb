/*
 * Talks to the store's billing service. startSetup binds to it and records what it supports; after
 * that, queryInventoryAsync collects owned purchases and SKU details on a background thread, and
 * launchPurchaseFlow opens the store's buy screen. setupDone gates both operations, and the
 * asyncInProgress flag allows one query or purchase at a time. A purchase holds that flag until
 * the Activity forwards its result to handleActivityResult. dispose unbinds the service when the
 * owner is done.
 */
package core.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing over the Play Store's billing service (IInAppBillingService, API 3; API 5 to
 * replace subscriptions). Purchases count only when their signature verifies against the app's
 * public key. Without a store every query and purchase fails through its listener.
 */
public class BillingHelper {
    /**
     * Codes from zero up are the billing service's own, while the negative ones are produced by
     * this helper, so a listener can tell a local failure from a store reply.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int ERROR_REMOTE_EXCEPTION = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_VERIFICATION_FAILED = -1003;
    public static final int ERROR_SEND_INTENT_FAILED = -1004;
    public static final int ERROR_USER_CANCELLED = -1005;
    public static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int ERROR_MISSING_DATA = -1008;
    public static final int ERROR_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int ERROR_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    /**
     * Passed to the service unchanged and stored in each Purchase as its item type.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final String TAG = "BillingHelper";

    /**
     * The application context from the constructor, used to bind, unbind and read the package
     * name, so the connection does not hold an Activity.
     */
    public Context context;
    /**
     * Despite the name, this holds the base64 public key given to the constructor. verifySignature
     * decodes it on every check.
     */
    public String signatureBase64;
    public boolean debugLog;
    /**
     * Set only once onServiceConnected passes the in-app support check, and cleared on disconnect
     * and in dispose. While false, purchase and query calls report unavailability through their
     * listener.
     */
    public boolean setupDone;
    /**
     * Both flags are filled during setup. A "not supported" answer leaves them false without
     * failing setup.
     */
    public boolean subscriptionsSupported;
    public boolean subscriptionUpdateSupported;
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;
    /**
     * asyncInProgress and asyncOperation are set by flagStartAsync and cleared by flagEndAsync.
     * asyncOperation names the running operation in the InProgressException message.
     */
    public boolean asyncInProgress;
    public String asyncOperation = "";
    /**
     * These three are set only when a buy intent is actually launched. handleActivityResult
     * matches on requestCode and consumes purchaseListener.
     */
    public int requestCode;
    public String purchasingItemType;
    public OnPurchaseFinishedListener purchaseListener;
    /**
     * Inventory results are posted through this handler, so query listeners run on the main
     * thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryQueryFinishedListener {
        void onInventoryQueryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /** Thrown when an operation starts while another asynchronous one (a purchase flow, a query) runs. */
    public static class InProgressException extends Exception {
        public InProgressException(String message) {
            super(message);
        }
    }

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * There are three failure paths: no service resolves, binding is refused, or the connected
     * service rejects in-app billing v3. The first two call the listener synchronously, while the
     * others call it from onServiceConnected on the main thread.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        // setPackage makes the bind intent explicit, which the platform requires for bindService
        // since Android 5.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Checking for a resolvable service first reports a missing store at once instead of
        // attempting a bind.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services == null || services.isEmpty()) {
            logDebug("No billing service installed.");
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    // Only the v3 in-app check can fail setup, and its response code is passed to
                    // the listener unchanged.
                    int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscriptions need v3 support for "subs". Replacing old SKUs needs v5, as
                    // used by getBuyIntentToReplaceSkus.
                    subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    subscriptionUpdateSupported = service.isBillingSupported(5, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                // setupDone is set before the listener runs, so the listener can start a query
                // right away, as BaseIabActivity does.
                setupDone = true;
                logDebug("Setup successful.");
                listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // If the bound service comes back, the platform calls onServiceConnected again,
                // and the setup listener hears a second result.
                service = null;
                setupDone = false;
            }
        };
        // Clearing serviceConnection after a refused bind stops dispose from unbinding a
        // connection that was never bound.
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        setupDone = false;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        // With purchaseListener cleared, a purchase result that arrives after dispose makes
        // handleActivityResult return false.
        purchaseListener = null;
    }

    /**
     * This shortcut buys a one-time in-app item with no SKUs to replace.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String payload) throws InProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, payload);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) throws InProgressException {
        // This check comes before flagStartAsync, so an unready helper does not take the busy
        // flag. flagStartAsync throws InProgressException without calling the listener.
        if (!setupDone) {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        BillingResult result;
        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            result = new BillingResult(ERROR_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else if (oldSkus != null && !oldSkus.isEmpty() && !subscriptionUpdateSupported) {
            result = new BillingResult(ERROR_SUBSCRIPTION_UPDATE_NOT_AVAILABLE, "Subscription updates are not available.");
        } else {
            try {
                logDebug("Launching buy intent for " + sku + ", request code " + requestCode);
                Bundle buyIntentBundle;
                if (oldSkus == null || oldSkus.isEmpty()) {
                    buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, payload);
                } else {
                    buyIntentBundle = service.getBuyIntentToReplaceSkus(5, context.getPackageName(), oldSkus, sku, itemType, payload);
                }
                // getResponseCode turns a null bundle into ERROR_BAD_RESPONSE, so a missing reply
                // ends up in the first error branch.
                int response = getResponseCode(buyIntentBundle);
                PendingIntent pendingIntent = buyIntentBundle == null ? null : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new BillingResult(response, "Unable to buy item.");
                } else if (pendingIntent == null) {
                    result = new BillingResult(ERROR_BAD_RESPONSE, "No buy intent in the billing service's response.");
                } else {
                    // The state is stored before launching so handleActivityResult can match the
                    // result. The method returns while still holding the busy flag, which is
                    // released only when that result arrives.
                    this.requestCode = requestCode;
                    purchaseListener = listener;
                    purchasingItemType = itemType;
                    // The store's answer arrives in act's onActivityResult, which has to pass it
                    // to handleActivityResult or the busy flag stays set.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                result = new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
            }
        }
        // Every failure path clears the listener and the flag before notifying, so the listener is
        // free to start another operation.
        purchaseListener = null;
        flagEndAsync();
        listener.onPurchaseFinished(result, null);
    }

    /**
     * Takes the result of the purchase flow started with this request code. Returns false for any
     * other result, which the activity handles itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A match needs both the same request code and a pending purchase. The listener is taken
        // and cleared first, so a repeated result with the same code is ignored.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        // An extras bundle without RESPONSE_CODE reads as OK, so resultCode and the presence of
        // data decide the outcome.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        logDebug("Purchase result " + resultCode + ", response " + response);
        // Success needs RESULT_OK from the Activity and an OK code from the store. Then the data
        // and signature must both be present, parse, and verify, in that order.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new BillingResult(ERROR_MISSING_DATA, "Purchase data or signature missing."), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchasingItemType, purchaseData);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // Parsing comes before verification so the error can name the SKU. On a failed check
            // the parsed purchase is still handed over along with the error code.
            if (!verifySignature(purchaseData, dataSignature)) {
                listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(ERROR_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * This shortcut queries owned purchases only, with no SKU details.
     */
    public void queryInventoryAsync(OnInventoryQueryFinishedListener listener) throws InProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Steps run in order on a new thread, because the service calls block. The order is in-app
     * purchases, in-app details, then subscription purchases and details if supported, and the
     * first non-OK code skips the rest. For example, in-app purchases OK then details returning 6
     * gives result 6 with no subscription data.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final OnInventoryQueryFinishedListener listener) throws InProgressException {
        if (!setupDone) {
            // Without setup, the listener gets an empty inventory synchronously and the busy flag
            // is not taken.
            listener.onInventoryQueryFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), new Inventory());
            return;
        }
        flagStartAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result;
                try {
                    int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                        if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                            response = querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                        }
                    }
                    result = new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final BillingResult finalResult = result;
                // The flag is cleared on the main thread just before the listener runs, and the
                // inventory is delivered even when a step failed, holding whatever was filled so
                // far.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onInventoryQueryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through owned purchases by following INAPP_CONTINUATION_TOKEN until it is null or
     * empty. Only entries whose signature verifies are added; the others are skipped with a debug
     * line. A JSONException from parsing a purchase propagates to the caller.
     */
    public int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // All three lists must be present, or the whole query returns ERROR_BAD_RESPONSE. Data
            // and signatures are read at the same index, so they must pair one to one.
            if (owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") == null || dataList == null || signatureList == null) {
                return ERROR_BAD_RESPONSE;
            }
            for (int i = 0; i < dataList.size(); i++) {
                if (verifySignature(dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(itemType, dataList.get(i)));
                } else {
                    logDebug("Purchase signature does not verify; skipped.");
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks for details of every owned SKU of this type plus moreSkus, with duplicates removed. For
     * example, owned [a] with moreSkus [a, b] queries [a, b]. An empty list returns OK without
     * calling the service.
     */
    public int querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<>(inventory.getOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
        // Without DETAILS_LIST, the reply's own error code is returned. If the reply claimed OK or
        // had no code, the result is ERROR_BAD_RESPONSE.
        ArrayList<String> detailsList = details == null ? null : details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) {
            int response = getResponseCode(details);
            return response != BILLING_RESPONSE_RESULT_OK ? response : ERROR_BAD_RESPONSE;
        }
        for (String json : detailsList) {
            inventory.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** SHA1withRSA over the purchase JSON with the base64 X.509 public key; any key or signature that cannot be read fails. */
    public boolean verifySignature(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string the store sent, so the
            // data has to be checked as received, before any re-encoding.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    /** RESPONSE_CODE of a reply; a reply without it is OK, a missing reply is a bad response. */
    public int getResponseCode(Bundle bundle) {
        if (bundle == null) {
            return ERROR_BAD_RESPONSE;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return ERROR_BAD_RESPONSE;
    }

    /**
     * Throws instead of waiting, leaving the caller to retry or give up.
     */
    public void flagStartAsync(String operation) throws InProgressException {
        if (asyncInProgress) {
            throw new InProgressException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Lines are written only after enableDebugLogging(true).
     */
    public void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
