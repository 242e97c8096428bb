/*
 * Robolectric tests for the IABActivity subscription paywall and its IABDialogActivity retention
 * dialog. They open the paywall with no billing data and check its default texts, banner pages and
 * feature list. They follow the back path into the dialog and its result, feed a parsed Inventory
 * in to build the price rows, and check discount rounding. They also check that a change to a
 * shorter or the same plan is refused with a toast. The static Throttle clock is rewound before
 * each test because throttled taps are tracked across activities and tests.
 */
package com.galvarix.sdk.inapp.sub.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.throttle.Throttle;
import core.billing.BillingResult;
import core.billing.Inventory;
import core.billing.SkuDetails;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IabScreensTest {
    /**
     * This is the broadcast action the paywall reacts to, as
     * purchaseUpdateReloadsInventoryUntilDestroyed checks by sending it and watching the state
     * reset.
     */
    static final String UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    @Before
    public void resetThrottle() {
        // Moving the last call one full interval into the past keeps a tap from an earlier test
        // from throttling the first tap of this one.
        Throttle.lastCallTime = -Throttle.INTERVAL_MS;
    }

    /**
     * The "from" extra of "main" is later read back by the dialog as fromSource, so the test also
     * proves the extra is passed on.
     */
    static IABActivity open() {
        return Robolectric.buildActivity(IABActivity.class, new Intent().putExtra("from", "main")).setup().get();
    }

    /**
     * Strings are looked up by resource name through BaseIabActivity, so expected texts follow the
     * current resources instead of being written into the test.
     */
    static String str(Activity a, String name, Object... args) {
        return BaseIabActivity.getFormattedString(a, name, args);
    }

    /**
     * Only the JSON fields each test needs are set, such as productId, subscriptionPeriod, the
     * micros prices and freeTrialPeriod, all with item type "subs".
     */
    static SkuDetails sku(String json) throws Exception {
        return new SkuDetails("subs", json);
    }

    @Test
    public void paywallOpensUnpaidAndBackGoesThroughRetentionDialog() {
        IABActivity a = open();
        assertFalse(a.premium);
        // With no inventory loaded, the price area holds a single yearly row. The buy button
        // offers a free trial with the "none" price text filled in.
        assertEquals(1, a.priceLayout.getChildCount());
        assertEquals(str(a, "zimba_yearly"), ((TextView) BaseIabActivity.findViewIn(a, a.priceLayout, "zimba_tv_price")).getText().toString());
        assertEquals(str(a, "zimba_free_trial_for_days", str(a, "zimba_price_none")), a.buyButton.getText().toString());
        assertTrue(a.explainView.getText().toString().endsWith(str(a, "zimba_privacy_policy")));
        assertEquals(4, a.banner.viewPager.getAdapter().getCount());
        assertTrue(((ImageView) a.banner.viewPager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        RecyclerView features = BaseIabActivity.findViewByName(a, "zimba_premium_feature_recycler_view");
        assertEquals(4, features.getAdapter().getItemCount());

        // Buying before any product has loaded shows the premium error toast.
        a.buyButton.performClick();
        assertEquals(str(a, "zimba_premium_error_reason"), ShadowToast.getTextOfLatestToast());

        // The close tap and the back press come right after each other. Exactly one dialog start
        // with request code 256 is expected, because the second action falls inside the throttle
        // interval.
        BaseIabActivity.findViewByName(a, "zimba_close_iv").performClick();
        a.onBackPressed();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult dialogStart = sa.getNextStartedActivityForResult();
        assertNull("a rapid back after the tap opens no second dialog", sa.getNextStartedActivityForResult());
        assertEquals(IABDialogActivity.class.getName(), dialogStart.intent.getComponent().getClassName());
        assertEquals(256, dialogStart.requestCode);

        // The dialog is built from the captured intent, so it sees the "from" value and a type of
        // 1 placed there by the paywall.
        IABDialogActivity d = Robolectric.buildActivity(IABDialogActivity.class, dialogStart.intent).setup().get();
        assertEquals("main", d.fromSource);
        assertEquals(1, d.type);
        assertEquals(str(d, "zimba_continue_to_trial"), d.buyButton.getText().toString());
        // A back press inside the throttle window leaves the dialog open. After the clock moves
        // one interval on, the close button finishes it with RESULT_OK.
        d.onBackPressed();
        assertFalse(d.isFinishing());
        ShadowLooper.idleMainLooper(Throttle.INTERVAL_MS, TimeUnit.MILLISECONDS);
        BaseIabActivity.findViewByName(d, "zimba_dialog_close").performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        // Passing RESULT_OK back to the paywall finishes it too, which ends the retention path.
        sa.receiveResult(dialogStart.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void purchaseUpdateReloadsInventoryUntilDestroyed() {
        // The controller is kept so the test can later run pause, stop and destroy on the same
        // activity.
        org.robolectric.android.controller.ActivityController<IABActivity> c =
                Robolectric.buildActivity(IABActivity.class, new Intent()).setup();
        IABActivity a = c.get();
        // This seeds state that a reload must clear: after the broadcast, premium is false and
        // currentSku is null.
        a.premium = true;
        a.currentSku = "stale";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UPDATED));
        ShadowLooper.idleMainLooper();
        assertFalse(a.premium);
        assertNull(a.currentSku);

        // After destroy, the billing helper is released and no receiver for the purchase action
        // remains registered.
        c.pause().stop().destroy();
        assertNull(a.billingHelper);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(UPDATED)));
    }

    @Test
    public void inventoryBuildsPriceRowsAndPreselectsYearly() throws Exception {
        IABActivity a = open();
        Inventory inv = new Inventory();
        // The inventory holds two products. One is monthly at 1000000 micros. The other is yearly
        // at 6990000 micros with a P3D trial and an original price of 9990000 micros.
        inv.addSkuDetails(sku("{productId:m,type:subs,price:'$1',price_amount_micros:1000000,subscriptionPeriod:P1M}"));
        inv.addSkuDetails(sku("{productId:y,type:subs,price:'$6.99',price_amount_micros:6990000,subscriptionPeriod:P1Y,"
                + "freeTrialPeriod:P3D,original_price:'$9.99',original_price_micros:9990000}"));
        // A result code of 0 builds one row per product and preselects the yearly one. The button
        // then shows the 3 days from P3D, and the yearly row shows 30 percent off.
        a.onInventoryLoaded(new BillingResult(0, "ok"), inv);
        assertEquals(2, a.priceLayout.getChildCount());
        assertEquals("y", a.productDetails.getSku());
        assertEquals(str(a, "zimba_free_trial_for_days", "3"), a.buyButton.getText().toString());
        TextView off = BaseIabActivity.findViewIn(a, a.priceLayout.getChildAt(1), "zimba_tv_off_corner");
        assertEquals(str(a, "zimba_price_percent_off", "30"), off.getText().toString());
    }

    @Test
    public void discountPercentRounding() {
        // 1 - 6990000/9990000 is 0.3003 and shows as 30. 1 - 1000000/3000000 is 0.6667 and rounds
        // up to 67 rather than being cut to 66. Equal prices give 0.
        assertEquals("30", IABActivity.calculateDiscountPercent(6990000, 9990000));
        assertEquals("67", IABActivity.calculateDiscountPercent(1000000, 3000000));
        assertEquals("0", IABActivity.calculateDiscountPercent(9990000, 9990000));
    }

    @Test
    public void shorterOrSamePlanIsRefused() throws Exception {
        // Only the periods matter to canUpgrade, so productId and subscriptionPeriod are all these
        // products carry.
        SkuDetails monthly = sku("{productId:m,subscriptionPeriod:P1M}");
        SkuDetails yearly = sku("{productId:y,subscriptionPeriod:P1Y}");

        IABDialogActivity d = Robolectric.buildActivity(IABDialogActivity.class, new Intent()).setup().get();
        d.subscriptions = Arrays.asList(monthly, yearly);
        // With yearly owned, choosing monthly is refused as a downgrade and choosing yearly is
        // refused as the current plan, each with its own toast. With monthly owned, choosing
        // yearly is allowed.
        d.currentSku = "y";
        d.productDetails = monthly;
        assertFalse(d.canUpgrade());
        assertEquals(str(d, "zimba_premium_error_unable_downgrade"), ShadowToast.getTextOfLatestToast());
        d.productDetails = yearly;
        assertFalse(d.canUpgrade());
        assertEquals(str(d, "zimba_premium_error_current_sub_plan"), ShadowToast.getTextOfLatestToast());
        d.currentSku = "m";
        assertTrue(d.canUpgrade());

        // The paywall's buy button runs the same check: the downgrade toast appears and the
        // activity stays open.
        IABActivity a = open();
        a.subscriptions = d.subscriptions;
        a.currentSku = "y";
        a.productDetails = monthly;
        a.buyButton.performClick();
        assertEquals(str(a, "zimba_premium_error_unable_downgrade"), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
