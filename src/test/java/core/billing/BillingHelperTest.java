/*
 * Tests drive BillingHelper against a fake billing service that Robolectric binds in-process, then
 * check how SkuDetails turns ISO periods into days. The purchase test registers a resolvable bind
 * intent and a local Stub, then signs purchase JSON with RSA keys. It checks four things: a second
 * launch while one is pending throws, a foreign request code is ignored, a wrong key gives a
 * verification error, and the right key delivers the parsed purchase. Listener outputs pile up in
 * one shared list, so the asserted indexes depend on call order.
 */
package core.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    /**
     * Builds the result the store would return: signs the UTF-8 JSON bytes with SHA1withRSA under
     * the given key and stores the Base64 signature, without line breaks, beside the data with
     * response code 0.
     */
    static Intent result(String json, PrivateKey key) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(json.getBytes("UTF-8"));
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(s.sign(), Base64.NO_WRAP));
    }

    @Test
    public void purchaseFlowWithStoreChecksRequestCodeProgressAndSignature() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair key = gen.generateKeyPair();
        // otherKey only produces a signature that the helper, holding key's public half, must
        // reject.
        KeyPair otherKey = gen.generateKeyPair();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Billing";
        // Makes the package manager resolve the bind intent aimed at com.android.vending to the
        // "Billing" service.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        final PendingIntent buy = PendingIntent.getActivity(act, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Binding to that component yields this in-process Stub; only isBillingSupported (0) and
        // getBuyIntent (the immutable PendingIntent) return usable values.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
                    public int isBillingSupported(int v, String p, String t) { return 0; }
                    public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
                        Bundle b = new Bundle();
                        b.putParcelable("BUY_INTENT", buy);
                        return b;
                    }
                    public Bundle getSkuDetails(int v, String p, String t, Bundle s) { return null; }
                    public Bundle getPurchases(int v, String p, String t, String c) { return null; }
                    public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> o, String s, String t, String d) { return null; }
                });
        BillingHelper helper = new BillingHelper(act, Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        final List<Object> got = new ArrayList<>();
        helper.startSetup(r -> got.add(r));
        // Runs queued main-looper work so the bind callback and setup listener fire before the
        // assertion reads got.
        ShadowLooper.idleMainLooper();
        // remove(0) empties got, so the purchase results below land at indexes 0 to 3.
        assertTrue(((BillingResult) got.remove(0)).isSuccess());

        BillingHelper.OnPurchaseFinishedListener listener = (r, p) -> { got.add(r); got.add(p); };
        helper.launchPurchaseFlow(act, "buy_now", 10001, listener, "dev");
        try {
            // A launch made before the first flow's result is handled must throw
            // InProgressException.
            helper.launchPurchaseFlow(act, "free_trial_3days", 10001, listener, "dev");
            fail();
        } catch (BillingHelper.InProgressException expected) {
        }
        String json = "{\"orderId\":\"GPA.33-1\",\"productId\":\"buy_now\",\"developerPayload\":\"dev\"}";
        // Request code 256 differs from 10001, so the result is not handled and the flow stays
        // pending for the next call.
        assertFalse(helper.handleActivityResult(256, Activity.RESULT_OK, result(json, key.getPrivate())));
        // Matching code is handled, but otherKey's signature fails, so got[0] is the error result
        // and got[1] the purchase argument.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, result(json, otherKey.getPrivate())));
        assertEquals(BillingHelper.ERROR_VERIFICATION_FAILED, ((BillingResult) got.get(0)).getResponse());

        // Launching again is accepted once the earlier result was handled; this flow's outputs go
        // to got[2] and got[3].
        helper.launchPurchaseFlow(act, "buy_now", 10001, listener, "dev");
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, result(json, key.getPrivate())));
        assertTrue(((BillingResult) got.get(2)).isSuccess());
        Purchase purchase = (Purchase) got.get(3);
        assertEquals("buy_now", purchase.getSku());
        assertEquals("GPA.33-1", purchase.getOrderId());
        assertEquals("dev", purchase.getDeveloperPayload());
    }

    @Test
    public void parsePeriodDaysReadsIsoPeriods() {
        // Per the expected values, one day is 1, one week 7, one month 30 and one year 365, while
        // empty or null text gives 0.
        assertEquals(3, SkuDetails.parsePeriodDays("P3D"));
        assertEquals(7, SkuDetails.parsePeriodDays("P1W"));
        assertEquals(30, SkuDetails.parsePeriodDays("P1M"));
        assertEquals(180, SkuDetails.parsePeriodDays("P6M"));
        assertEquals(365, SkuDetails.parsePeriodDays("P1Y"));
        assertEquals(0, SkuDetails.parsePeriodDays(""));
        assertEquals(0, SkuDetails.parsePeriodDays(null));
    }
}
