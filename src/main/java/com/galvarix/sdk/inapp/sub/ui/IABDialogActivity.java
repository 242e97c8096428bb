/*
 * Shows a subscription offer dialog whose content depends on the inventory the base class loads.
 * onInventoryLoaded stores the subscription list, the active SKU and the premium flag, then
 * applyInventory picks the highest-priced plan into the inherited productDetails and fills the buy
 * button, restore link and explanation text from it. Clicks start a purchase through
 * billingHelper, re-query the inventory to restore, or close the dialog. Purchase results return
 * through onActivityResult to billingHelper, and a completed subscription or a verified restore
 * finishes with RESULT_OK.
 */
package com.galvarix.sdk.inapp.sub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvarix.sdk.ads.venus.ConsentActivity;

import app.billing.Billing;
import core.billing.BillingResult;
import core.billing.BillingHelper;
import core.billing.Inventory;
import core.billing.Purchase;
import core.billing.SkuDetails;
import app.throttle.Throttle;

import java.util.ArrayList;
import java.util.List;

public class IABDialogActivity extends BaseIabActivity implements View.OnClickListener {

    public List<SkuDetails> subscriptions = new ArrayList<>();
    public TextView buyButton;
    public TextView restoreButton;
    public TextView explainView;
    public String currentSku;

    /**
     * From an Activity the dialog starts for a result, so the caller later sees the code set by
     * finishWithSuccess. Any other context has no caller to receive a result, so it starts in a
     * new task and requestCode is ignored.
     */
    public static void launch(Context context, int type, String from, int requestCode) {
        Intent intent = new Intent(context, IABDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutResource(this, "zimba_iab_dialog"));
        setupViews();
    }

    /**
     * Left empty so the back key does nothing; the dialog closes only through the close button, a
     * verified restore or a completed purchase.
     */
    @Override
    public void onBackPressed() {

    }

    public final void setupViews() {
        View closeView = findViewByName(this, "zimba_dialog_close");
        closeView.setOnClickListener(this);
        // The close view is visible but fully transparent, so it still takes clicks; it fades to
        // full opacity over 500 ms after a 5000 ms delay.
        closeView.setAlpha(0f);
        closeView.setVisibility(View.VISIBLE);
        closeView.animate().alpha(1f).setDuration(500).setStartDelay(5000);

        buyButton = findViewByName(this, "zimba_quit_buy_btn");
        buyButton.setOnClickListener(this);
        restoreButton = findViewByName(this, "zimba_quit_restore_tv");
        // setFlags replaces the whole flag set with just the underline flag, which is why
        // anti-aliasing is switched back on in the next line.
        restoreButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        restoreButton.getPaint().setAntiAlias(true);
        restoreButton.setOnClickListener(this);
        explainView = findViewByName(this, "zimba_quit_explain");
    }

    /**
     * Order matters: findHighestPricedSubscription sets productDetails, which the button and
     * explain text read.
     */
    public final void applyInventory(Inventory inventory) {
        updateRestoreVisibility();
        findHighestPricedSubscription();
        updateBuyButton();
        updateExplainText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getIdResource(this, "zimba_quit_buy_btn")) {
            // productDetails stays null when no subscription details were loaded or the inventory
            // response was not 0, so the user gets an error toast instead of a purchase.
            if (productDetails == null) {
                Toast.makeText(this, getStringByName(this, "zimba_premium_error_reason"), Toast.LENGTH_LONG).show();
            } else if (canUpgrade()){
                logCheckout();
                List<String> skuList = null;
                // skuList carries the currently owned SKU only when it differs from the chosen
                // plan; otherwise null is passed, so the flow is started without an existing SKU.
                if (!TextUtils.isEmpty(currentSku) && !currentSku.equals(productDetails.getSku())) {
                    skuList = new ArrayList<>();
                    skuList.add(currentSku);
                }
                Log.d("IMBA", "Launching purchase flow for subscription.");
                try {
                    // The purchase result arrives later in onActivityResult, which hands it to
                    // billingHelper; success then reaches onPurchaseComplete.
                    billingHelper.launchPurchaseFlow(this, productDetails.getSku(), BillingHelper.ITEM_TYPE_SUBS, skuList,
                            10001, purchaseListener, "");
                } catch (BillingHelper.InProgressException e) {
                    // Only logged; the click has no other effect and the user sees nothing.
                    Log.e("IMBA", "Error launching purchase flow. Another async operation in progress.");
                }
            }
        } else if (v.getId() == getIdResource(this, "zimba_quit_restore_tv")) {
            if (billingHelper != null) {
                try {
                    // Restore queries the subscription SKUs again with details. The dialog closes
                    // only when the result verifies as premium; a failed query, a non-premium
                    // result or any exception thrown here leaves it open without a message.
                    billingHelper.queryInventoryAsync(true, null, subSkus, new BillingHelper.OnInventoryQueryFinishedListener() {
                        @Override
                        public void onInventoryQueryFinished(BillingResult error, Inventory inventory) {
                            // Checked again because the callback runs after the click, when the
                            // helper may no longer be set.
                            if (billingHelper == null) {
                                Log.d("IMBA", "Helper is null");
                                return;
                            }

                            // Is it a failure?
                            if (error.isFailure()) {
                                Log.d("IMBA", "Failed to query inventory: " + error);
                                return;
                            }

                            Log.d("IMBA", "Query inventory was successful.");
                            premium = Billing.verifySubscription(inventory, IABDialogActivity.this);
                            Log.d("IMBA", "Initial inventory query finished; enabling main UI.");
                            if (premium) {
                                Toast.makeText(IABDialogActivity.this, getStringByName(IABDialogActivity.this, "zimba_premium_sub_success"), Toast.LENGTH_SHORT).show();
                                finishWithSuccess();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        } else if (v.getId() == getIdResource(this, "zimba_dialog_close")) {
            // A rapid repeated tap is ignored so the close is handled only once.
            if (Throttle.isRapidRepeat()) {
                return;
            }
            finishWithSuccess();
        }
    }

    // Refuses the plan the user already has and any plan with a shorter period.
    public final boolean canUpgrade() {
        // With no current SKU, or one missing from the loaded subscriptions, no check is made and
        // the method returns true.
        if (!TextUtils.isEmpty(currentSku)) {
            SkuDetails currentSkuDetail = null;
            for (SkuDetails skuDetail : subscriptions) {
                if (TextUtils.equals(currentSku, skuDetail.getSku())) {
                    currentSkuDetail = skuDetail;
                    break;
                }
            }
            if (currentSkuDetail != null && productDetails != null) {
                if (TextUtils.equals(currentSkuDetail.getSku(), productDetails.getSku())) {
                    Toast.makeText(this, getStringByName(this, "zimba_premium_error_current_sub_plan"), Toast.LENGTH_LONG).show();
                    return false;
                } else if (SkuDetails.parsePeriodDays(productDetails.getPeriod()) < SkuDetails.parsePeriodDays(currentSkuDetail.getPeriod())) {
                    Toast.makeText(this, getStringByName(this, "zimba_premium_error_unable_downgrade"), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The close button also ends here, so the caller gets RESULT_OK whether or not anything was
     * bought.
     */
    public void finishWithSuccess() {
        logIabClose();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Picks the highest price amount. Ties keep the earlier entry, e.g. prices 3, 5, 5 select the
     * first 5. An empty list leaves productDetails as it was.
     */
    public final void findHighestPricedSubscription() {
        if (!subscriptions.isEmpty()) {
            int totalCount = subscriptions.size();
            productDetails = subscriptions.get(0);
            for (int index = 0; index < totalCount; index++) {
                SkuDetails skuDetails = subscriptions.get(index);
                if (skuDetails.getAmount() > productDetails.getAmount()) {
                    productDetails = skuDetails;
                }
            }
        }
    }

    public final void updateBuyButton() {
        // A premium user sees the upgrade label. Otherwise the label shows the trial length, or
        // the zimba_price_none text when no plan was chosen.
        if (premium) {
            buyButton.setText(getStringByName(this, "zimba_upgrade_subscription"));
        } else {
            String daysFreeTrial = getStringByName(this, "zimba_price_none");
            if (productDetails != null) {
                // Trial length in days is derived from the product's free-trial period, not its
                // billing period.
                daysFreeTrial = String.valueOf(SkuDetails.parsePeriodDays(productDetails.getFreeTrialPeriod()));
            }
            buyButton.setText(getFormattedString(this, "zimba_free_trial_for_days", daysFreeTrial));
        }
    }

    public final void updateRestoreVisibility() {
        restoreButton.setVisibility(premium ? View.GONE : View.VISIBLE);
    }

    public final void updateExplainText() {
        StringBuilder explain = new StringBuilder();
        if (premium) {
            explain.append(getStringByName(this, "zimba_premium_explain_upgrade"));
        } else {
            // Both values default to the zimba_price_none text; a period other than the four
            // matched codes keeps that default even when a price is known.
            String period = getStringByName(this, "zimba_price_none");
            String price = getStringByName(this, "zimba_price_none");
            if (productDetails != null) {
                price = productDetails.getPrice();
                if ("P1M".equals(productDetails.getPeriod())) {
                    period = getStringByName(this, "zimba_monthly");
                } else if ("P6M".equals(productDetails.getPeriod())) {
                    period = getStringByName(this, "zimba_six_monthly");
                } else if ("P3M".equals(productDetails.getPeriod())) {
                    period = getStringByName(this, "zimba_three_monthly");
                } else if ("P1Y".equals(productDetails.getPeriod())) {
                    period = getStringByName(this, "zimba_yearly");
                }
            }
            explain.append(getFormattedString(this, "zimba_premium_explain_price", price, period));
        }
        // The cancel text and the privacy policy label are appended in both cases, so the span
        // below always ends on the policy label.
        explain.append(getStringByName(this, "zimba_premium_explain_cancel"));
        String policy = getStringByName(this, "zimba_privacy_policy");
        explain.append(" ").append(policy);
        SpannableString explainStr = new SpannableString(explain.toString());
        // The span is measured from the end because the text before it varies; e.g. a
        // 120-character text ending in a 14-character label is linked from 106 to 120.
        explainStr.setSpan(new PrivacyPolicySpan(), explain.length() - policy.length(), explain.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainView.setText(explainStr);
    }

    @Override
    public String getSource() {
        return "dialog";
    }

    @Override
    public void onSetupFinished(BillingResult result) {

    }

    @Override
    public void onInventoryLoaded(BillingResult result, Inventory inventory) {
        // These fields are overwritten even when the response is not 0, but the views are only
        // refreshed on response 0; otherwise they keep their layout text.
        subscriptions = inventory.getSkuDetails(BillingHelper.ITEM_TYPE_SUBS);
        currentSku = Billing.findActiveSku(inventory);
        premium = Billing.verifySubscription(inventory, IABDialogActivity.this);
        Log.d("IMBA", "User " + (premium ? "HAS" : "DOES NOT HAVE") + " subscription.");
        if (result.getResponse() == 0) {
            applyInventory(inventory);
        }
    }

    @Override
    public void onPurchaseComplete(BillingResult error, Purchase purchase) {

        // Only the item type decides: a purchase of another type leaves the dialog open.
        if (purchase.getItemType().equals("subs")) {
            Toast.makeText(this, getStringByName(this, "zimba_premium_sub_success"), Toast.LENGTH_SHORT).show();
            finishWithSuccess();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IMBA", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // billingHelper gets the first chance at every result; only results it does not handle
        // reach the default Activity handling.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("IMBA", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * An inner class so its click can open the privacy policy from this activity.
     */
    public class PrivacyPolicySpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            ConsentActivity.openPrivacyPolicy(IABDialogActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after the superclass applies the link styling, so this grey replaces the link
            // colour while the underline stays.
            ds.setColor(Color.parseColor("#ffb7b7b7"));
        }
    }
}
