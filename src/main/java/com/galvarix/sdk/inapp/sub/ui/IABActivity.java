/*
 * An Android subscription paywall screen that shows a feature grid, an auto-playing image banner,
 * one tappable row per subscription plan, a buy button and an explanatory text ending in a
 * privacy-policy link. On creation, initViews fills the screen with a single yearly placeholder
 * row. When the billing inventory arrives, onInventoryLoaded stores the subscription details and
 * the active SKU, and refreshState rebuilds the rows, preselects the yearly plan and refreshes the
 * button and text. Tapping a row sets the shared productDetails and re-renders the selection. The
 * buy button starts an upgrade or new purchase, and the back or close path either leaves or opens
 * a retention dialog.
 */
package com.galvarix.sdk.inapp.sub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvarix.sdk.ads.venus.ConsentActivity;
import com.galvarix.sdk.inapp.sub.view.Banner;

import app.sdk.core.inapp.common.banner.BannerImageAdapter;
import app.sdk.core.inapp.common.banner.BannerTransformer;
import app.billing.Billing;
import core.billing.BillingResult;
import core.billing.BillingHelper;
import core.billing.Inventory;
import core.billing.Purchase;
import core.billing.SkuDetails;
import app.throttle.Throttle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the buy, restore and close views; onClick tells them apart by
 * comparing view ids with resource ids looked up by name.
 */
public class IABActivity extends BaseIabActivity implements View.OnClickListener {
    private static final String TAG = "IMBA";

    /**
     * Number of columns in the feature grid; it is static and read only when initFeatureList
     * builds the GridLayoutManager, so changing it affects screens created afterwards.
     */
    public static int SPAN_COUNT = 1;

    /**
     * SKU of the subscription the user already holds according to the last inventory, or empty or
     * null when there is none; it drives the upgrade checks and the list of SKUs to replace.
     */
    public String currentSku;
    public LinearLayout priceLayout;
    public TextView restoreView;
    public TextView buyButton;
    public TextView explainView;

    public Banner banner;
    /**
     * Banner pages are drawable resource ids; bind decodes the bitmap from resources on every bind
     * rather than caching it.
     */
    public BannerImageAdapter<Integer, ImageView> bannerImageAdapter = new BannerImageAdapter<Integer, ImageView>() {
        @Override
        public ImageView create(Context parent) {
            return new ImageView(parent);
        }

        @Override
        public void bind(Context context, Integer data, ImageView imageView) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), data));
        }
    };
    /**
     * Rows built from real subscription data; selection, pivot computation and preselection by
     * index all go through this list, and the placeholder rows from updatePriceItems are never
     * added to it.
     */
    public List<PriceItemHolder> priceItems = new ArrayList<>();
    public List<Integer> bannerImageIds;
    public List<Integer> featureTextIds;
    public List<Integer> iconIds;

    /**
     * Subscription details from the latest inventory in the order the inventory returns them; the
     * row index equals the position in this list.
     */
    public List<SkuDetails> subscriptions = new ArrayList<>();

    @Override
    public String getSource() {
        return "activity";
    }

    @Override
    public void onSetupFinished(BillingResult result) {

    }

    @Override
    public void onInventoryLoaded(BillingResult billingError, Inventory inventory) {
        // Subscriptions and the current SKU are stored before refreshState runs, because
        // buildPriceItems and canChangeSubscription read these fields rather than the inventory.
        subscriptions = inventory.getSkuDetails(BillingHelper.ITEM_TYPE_SUBS);
        currentSku = Billing.findActiveSku(inventory);

        Log.d(TAG, "current subs sku=" + currentSku);
        Billing.getActiveSkus(inventory);
        premium = Billing.verifySubscription(inventory, this);
        Log.d(TAG, "User " + (premium ? "HAS" : "DOES NOT HAVE") + " subscription.");

        // The UI is rebuilt only for a response code of 0; on any other code premium and
        // currentSku are still updated, but the placeholder rows stay on screen.
        if (billingError.getResponse() == 0) {
            refreshState(inventory);
        }
    }

    /**
     * Returns true when there is no current subscription, or when the current SKU is not among the
     * loaded subscriptions. Otherwise it rejects with a toast re-buying the same SKU and choosing
     * a plan whose period, as measured by SkuDetails.parsePeriodDays, is shorter than the current
     * one. For example, holding a yearly plan and picking a monthly one fails the period check.
     */
    private boolean canChangeSubscription() {
        if (TextUtils.isEmpty(currentSku)) {
            return true;
        }

        SkuDetails currentSkuDetail = null;
        // Linear search matching by SKU string; the first match wins, so duplicate SKUs in the
        // list resolve to the earlier entry.
        for (SkuDetails sku : subscriptions) {
            if (TextUtils.equals(currentSku, sku.getSku())) {
                currentSkuDetail = sku;
                break;
            }
        }

        // With no selected plan this block is skipped and the method returns true, but onClick
        // already rejects a null productDetails before calling here.
        if (currentSkuDetail != null && productDetails != null) {
            if (TextUtils.equals(currentSkuDetail.getSku(), productDetails.getSku())) {
                Toast.makeText(this, getStringByName(this, "zimba_premium_error_current_sub_plan"), Toast.LENGTH_LONG).show();
                return false;
            }
            int curPeriod = SkuDetails.parsePeriodDays(currentSkuDetail.getPeriod());
            int upgradePeriod = SkuDetails.parsePeriodDays(productDetails.getPeriod());
            if (upgradePeriod < curPeriod) {
                Toast.makeText(this, getStringByName(this, "zimba_premium_error_unable_downgrade"), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    private void initFeatureList() {
        // The four banner, text and icon lists are filled in parallel, so position n of each list
        // describes the same feature; FeatureAdapter relies on them having equal length.
        bannerImageIds = new ArrayList<>();
        bannerImageIds.add(getDrawableResource(this, "zimba_premium_sub_banner1"));
        bannerImageIds.add(getDrawableResource(this, "zimba_premium_sub_banner2"));
        bannerImageIds.add(getDrawableResource(this, "zimba_premium_sub_banner3"));
        bannerImageIds.add(getDrawableResource(this, "zimba_premium_sub_banner4"));

        featureTextIds = new ArrayList<>();
        featureTextIds.add(getStringResource(this, "zimba_premium_sub_content_1"));
        featureTextIds.add(getStringResource(this, "zimba_premium_sub_content_2"));
        featureTextIds.add(getStringResource(this, "zimba_premium_sub_content_3"));
        featureTextIds.add(getStringResource(this, "zimba_premium_sub_content_4"));

        iconIds = new ArrayList<>();
        iconIds.add(getDrawableResource(this, "zimba_premium_sub_content_icon_1"));
        iconIds.add(getDrawableResource(this, "zimba_premium_sub_content_icon_2"));
        iconIds.add(getDrawableResource(this, "zimba_premium_sub_content_icon_3"));
        iconIds.add(getDrawableResource(this, "zimba_premium_sub_content_icon_4"));

        // Must run after setContentView, because the RecyclerView is looked up by resource name in
        // the inflated layout.
        RecyclerView recyclerView = findViewByName(this, "zimba_premium_feature_recycler_view");
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        recyclerView.setAdapter(new FeatureAdapter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Only when a helper exists and declines the result does the activity handle it itself;
        // that is where a RESULT_OK from the retention dialog launched with request code 256 in
        // onBackPressed closes this screen.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            // 256 is the request code of the retention dialog
            if (resultCode == Activity.RESULT_OK && requestCode == 256) {
                finish();
            }
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onBackPressed() {
        logIabClose();
        // Subscribers, and sessions whose eventName is click_check_more, leave normally; everyone
        // else gets the retention dialog instead of closing.
        if (premium || "click_check_more".equals(eventName)) {
            super.onBackPressed();
            return;
        }

        // When Throttle.isRapidRepeat() reports true the press is ignored entirely, so the screen
        // neither closes nor opens a second dialog.
        if (!Throttle.isRapidRepeat()) {
            IABDialogActivity.launch(this, 1, fromSource, 256);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to follow setContentView, because every view it configures is found in
        // this layout.
        setContentView(getLayoutResource(this, "zimba_iab_activity"));
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner is assigned in onCreate, so it exists here; autoplay runs only while the
        // activity is started and is stopped again in onStop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Builds placeholder rows shown before the inventory arrives. The loop runs once with i equal
     * to 0, so one disabled row shows the yearly label and is selected after it is laid out. These
     * holders are not stored in priceItems, so later selection calls do not reach them.
     */
    private void updatePriceItems() {
        priceLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < 1; i++) {
            View itemView = inflater.inflate(getLayoutResource(this, "zimba_premium_sub_activity_price_item"), priceLayout, false);
            PriceItemHolder itemHolder = new PriceItemHolder(itemView, i);
            itemHolder.itemView.setEnabled(false);
            if (i == 1) {
                itemHolder.priceText.setText(getStringByName(this, "zimba_monthly"));
            } else if (i == 0) {
                itemHolder.priceText.setText(getStringByName(this, "zimba_yearly"));
                // Selection is posted so that it runs after the current UI pass; select reads the
                // view width and height to place the scale pivot, and both are 0 before layout.
                itemHolder.priceText.post(new SelectHolderTask(itemHolder));
            } else {
                itemHolder.priceText.setText(getStringByName(this, "zimba_six_monthly"));
            }
            priceLayout.addView(itemView);
        }
        // The button, restore link and explanation are refreshed here because this is the first
        // point at which all of their views have been assigned.
        updateBuyButton();
        updateRestoreVisibility();
        updateExplainText();
    }

    private void initViews() {
        // Feature lists are built first because banner.setData below needs the already-filled
        // bannerImageIds.
        initFeatureList();
        banner = findViewByName(this, "zimba_sub_banner");
        banner.setImageAdapter(bannerImageAdapter);
        banner.setTransformer(new BannerTransformer());
        banner.setData(bannerImageIds);
        banner.setOnBannerTouchListener(new Banner.OnBannerTouchListener() {
            @Override
            public void onTouched() {
                Log.d(TAG, "banner touched");
            }
        });

        priceLayout = findViewByName(this, "zimba_price_layout");
        restoreView = findViewByName(this, "zimba_restore_tv");
        restoreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        restoreView.getPaint().setAntiAlias(true);
        restoreView.setOnClickListener(this);

        buyButton = findViewByName(this, "zimba_buy_btn");
        buyButton.setOnClickListener(this);

        TextView titleView = findViewByName(this, "zimba_premium_feature_title");
        titleView.setText(getStringByName(this, "zimba_premium_features"));

        explainView = findViewByName(this, "zimba_explain");
        // LinkMovementMethod is what lets the PrivacyPolicySpan set later in updateExplainText
        // receive taps.
        explainView.setMovementMethod(LinkMovementMethod.getInstance());

        View close = findViewByName(this, "zimba_close_iv");
        close.setOnClickListener(this);
        close.setAlpha(0);
        close.setVisibility(View.VISIBLE);
        // The close button is made visible but fully transparent, then fades in over 500 ms after
        // a 5000 ms delay; it is clickable during that delay even though it cannot be seen.
        close.animate().alpha(1.0f).setDuration(500).setStartDelay(5000);

        // Runs last because it writes to priceLayout, buyButton, restoreView and explainView,
        // which are all assigned above.
        updatePriceItems();
    }

    /**
     * Subscribers see the upgrade label. Others see a free-trial label filled with the trial
     * length in days from the selected plan, or with the price-none text when no plan is selected
     * yet.
     */
    private void updateBuyButton() {
        if (premium) {
            buyButton.setText(getStringByName(this, "zimba_upgrade_subscription"));
        } else {
            String freeDays = getStringByName(this, "zimba_price_none");
            if (productDetails != null) {
                freeDays = String.valueOf(SkuDetails.parsePeriodDays(productDetails.getFreeTrialPeriod()));
            }
            buyButton.setText(getFormattedString(this, "zimba_free_trial_for_days", freeDays));
        }
    }

    private void updateRestoreVisibility() {
        // Restore is offered only to users without an active subscription.
        restoreView.setVisibility(premium ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the price or upgrade sentence, then the cancel note, then a space and the
     * privacy-policy text. A P3M plan or any other period keeps the price-none text as its period,
     * because only P1M, P6M and P1Y are mapped here.
     */
    private void updateExplainText() {
        StringBuilder sb = new StringBuilder();
        if (premium) {
            sb.append(getStringByName(this, "zimba_premium_explain_upgrade"));
        } else {
            String price = getStringByName(this, "zimba_price_none");
            String period = getStringByName(this, "zimba_price_none");
            if (productDetails != null) {
                price = productDetails.getPrice();
                if ("P1M".equals(productDetails.getPeriod())) {
                    period = getStringByName(this, "zimba_monthly");
                } else if ("P6M".equals(productDetails.getPeriod())) {
                    period = getStringByName(this, "zimba_six_monthly");
                } else if ("P1Y".equals(productDetails.getPeriod())) {
                    period = getStringByName(this, "zimba_yearly");
                }
            }
            sb.append(getFormattedString(this, "zimba_premium_explain_price", price, period));
        }
        sb.append(getStringByName(this, "zimba_premium_explain_cancel"));
        String privacyPolicy = getStringByName(this, "zimba_privacy_policy");
        sb.append(" ").append(privacyPolicy);

        SpannableString ss = new SpannableString(sb.toString());
        // The policy text is appended last, so its range is the final privacyPolicy.length()
        // characters; for a 60-character string ending in a 14-character policy text, both spans
        // cover positions 46 to 60.
        ss.setSpan(new UnderlineSpan(), sb.length() - privacyPolicy.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PrivacyPolicySpan(), sb.length() - privacyPolicy.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        explainView.setText(ss);
    }

    /**
     * Does nothing when no subscriptions were loaded, which leaves the placeholder row in place.
     * Otherwise it replaces every row with one per subscription and appends the holders to
     * priceItems without clearing it first.
     */
    private void buildPriceItems() {
        if (!subscriptions.isEmpty()) {
            priceLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            int defaultIndex = -1;
            for (int i = 0, size = subscriptions.size(); i < size; i++) {
                SkuDetails skuDetails = subscriptions.get(i);
                View itemView = inflater.inflate(getLayoutResource(this, "zimba_premium_sub_activity_price_item"), priceLayout, false);
                PriceItemHolder itemHolder = new PriceItemHolder(itemView, i);
                itemHolder.bind(skuDetails);
                priceLayout.addView(itemView);
                priceItems.add(itemHolder);
                // Records the yearly plan's position; if several plans are P1Y, the last one wins.
                if ("P1Y".equals(skuDetails.getPeriod())) {
                    defaultIndex = i;
                }
            }
            // the yearly plan is preselected when nothing was chosen yet
            if (productDetails == null && defaultIndex != -1) {
                productDetails = subscriptions.get(defaultIndex);
                priceLayout.post(new SelectPriceItemTask(this, defaultIndex));
            }
        }
    }

    @Override
    public void onPurchaseComplete(BillingResult billingError, Purchase purchase) {
        Log.d(TAG, "Purchase success = " + purchase.getSku());
        // Only subscription purchases get the success toast and the back path; onBackPressed then
        // leaves or opens the retention dialog depending on premium and eventName.
        if (purchase.getItemType().equals("subs")) {
            Toast.makeText(this, getStringByName(this, "zimba_premium_sub_success"), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    public final void refreshState(Inventory inventory) {
        // premium is recomputed before the restore link and rows are updated, so the button and
        // explanation below reflect the fresh subscription state.
        premium = Billing.verifySubscription(inventory, this);
        updateRestoreVisibility();
        if (premium) {
            Billing.getActiveSkus(inventory);
        }

        // Rows are rebuilt before updateBuyButton and updateExplainText run, because
        // buildPriceItems may set productDetails to the default yearly plan that those two methods
        // read.
        buildPriceItems();
        updateBuyButton();
        updateExplainText();
    }

    public final void selectPriceItem(int index) {
        // Index refers to priceItems; the row is selected without animation and others are not
        // deselected, so this suits only the first selection after building.
        priceItems.get(index).select(false);
    }

    public void setPriceItemSelected(View itemView, boolean animate) {
        // Rows are matched by view identity; exactly one row ends selected when itemView belongs
        // to priceItems, and none when it does not.
        for (PriceItemHolder holder : priceItems) {
            if (holder.getItemView() == itemView) {
                holder.select(animate);
            } else {
                holder.deselect(animate);
            }
        }
        // The text is refreshed afterwards because selectSku has just changed productDetails,
        // which both methods read.
        updateBuyButton();
        updateExplainText();
    }

    /**
     * Returns the whole-percent saving as a string, for example charge 4990000 and original
     * 9990000 micros give 5000000 / 9990000 = 0.5005, rounded half-up to 0.50, times 100 gives
     * 50.00, printed as 50. An original amount of 0 makes divide throw ArithmeticException.
     */
    public static String calculateDiscountPercent(long chargeAmountMicros, long originalAmountMicros) {
        BigDecimal chargeAmount = BigDecimal.valueOf(chargeAmountMicros);
        BigDecimal originalAmount = BigDecimal.valueOf(originalAmountMicros);
        // The ratio keeps two decimals, so after multiplying by 100 the fraction digits are always
        // zero and setScale(0) with ROUND_UNNECESSARY does not throw.
        return originalAmount.subtract(chargeAmount).divide(originalAmount, 2, BigDecimal.ROUND_HALF_UP)
                .multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_UNNECESSARY).toString();
    }

    /**
     * Wraps one inflated price row and its position; select and deselect scale the row and use the
     * position to choose the pivot edge.
     */
    public class PriceItemHolder {
        public View itemView;
        public int index;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView timeText;
        public ImageView hotCornerView;
        public TextView offCornerView;

        public PriceItemHolder(View itemView, int index) {
            this.itemView = itemView;
            this.index = index;
            priceText = findViewIn(itemView.getContext(), itemView, "zimba_tv_price");
            originalPriceText = findViewIn(itemView.getContext(), itemView, "zimba_tv_original_price");
            // The original price is drawn struck through so that it reads as the pre-discount
            // price next to the current one.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.getPaint().setAntiAlias(true);
            timeText = findViewIn(itemView.getContext(), itemView, "zimba_tv_time");
            hotCornerView = findViewIn(itemView.getContext(), itemView, "zimba_iv_hot_corner");
            offCornerView = findViewIn(itemView.getContext(), itemView, "zimba_tv_off_corner");
        }

        public View getItemView() {
            return itemView;
        }

        public void deselect(boolean animate) {
            // Acts only on a selected row, so repeated deselects do not restart the animation; the
            // pivot is recomputed so that shrinking mirrors the grow in select.
            if (itemView.isSelected()) {
                itemView.setSelected(false);
                itemView.setPivotX(computeEdgePivotX());
                itemView.setPivotY(itemView.getHeight());
                if (animate) {
                    itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
                } else {
                    itemView.setScaleX(1.0f);
                    itemView.setScaleY(1.0f);
                }
            }
        }

        public void bind(final SkuDetails sku) {
            // Each row's click handler captures its own SkuDetails, so tapping a row makes that
            // exact plan the purchase target.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSku(sku, itemView);
                }
            });
            priceText.setText(!TextUtils.isEmpty(sku.getPrice()) ? sku.getPrice() : getStringByName(itemView.getContext(), "zimba_price_none"));

            if ("P1M".equals(sku.getPeriod())) {
                timeText.setText(getStringByName(itemView.getContext(), "zimba_monthly"));
            } else if ("P3M".equals(sku.getPeriod())) {
                timeText.setText(getStringByName(itemView.getContext(), "zimba_three_monthly"));
            } else if ("P6M".equals(sku.getPeriod())) {
                timeText.setText(getStringByName(itemView.getContext(), "zimba_six_monthly"));
            } else if ("P1Y".equals(sku.getPeriod())) {
                timeText.setText(getStringByName(itemView.getContext(), "zimba_yearly"));
            }

            // The hot badge marks the yearly plan, but only until the next check, which swaps it
            // for the percent-off badge whenever an original price is present.
            if ("P1Y".equals(sku.getPeriod())) {
                hotCornerView.setVisibility(View.VISIBLE);
            }

            // A non-empty original price switches the row to discount mode, showing the
            // struck-through original and the percent computed from the two micro amounts.
            if (!TextUtils.isEmpty(sku.getOriginalPrice())) {
                hotCornerView.setVisibility(View.GONE);
                offCornerView.setVisibility(View.VISIBLE);
                offCornerView.setText(getFormattedString(itemView.getContext(),
                        "zimba_price_percent_off", calculateDiscountPercent(sku.getAmount(), sku.getOriginalAmount())));

                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText(sku.getOriginalPrice());
            } else {
                offCornerView.setVisibility(View.GONE);
                originalPriceText.setVisibility(View.GONE);
            }
        }

        // first item scales from its right edge, last item from its left edge, others from the center
        public final int computeEdgePivotX() {
            // Uses the size of priceItems, so for rows of width 300 in a list of three, index 0
            // gives 300, index 2 gives 0 and index 1 gives 150. With a single row, index 0 matches
            // the first branch and gets the right edge.
            int lastPosition = priceItems.size();
            if (index == 0) {
                return itemView.getWidth();
            } else if (index == lastPosition - 1) {
                return 0;
            } else {
                return itemView.getWidth() / 2;
            }
        }

        public final void selectSku(SkuDetails sku, View itemView) {
            // productDetails is set before the selection refresh, because setPriceItemSelected
            // ends by re-rendering the button and text from it.
            productDetails = sku;
            setPriceItemSelected(itemView, true);
        }

        public void select(boolean animate) {
            // Scaling to 1.24 about a bottom pivot makes the selected row grow upward and away
            // from the outer edge; an already selected row is left untouched.
            if (!itemView.isSelected()) {
                itemView.setSelected(true);
                itemView.setPivotX(computeEdgePivotX());
                itemView.setPivotY(itemView.getHeight());
                if (animate) {
                    itemView.animate().scaleX(1.24f).scaleY(1.24f).start();
                } else {
                    itemView.setScaleX(1.24f);
                    itemView.setScaleY(1.24f);
                }
            }
        }
    }

    /**
     * Defers selectPriceItem to a later UI-thread pass so the row has been measured before its
     * pivot is set.
     */
    public final class SelectPriceItemTask implements Runnable {
        public final IABActivity activity;
        public final int index;

        public SelectPriceItemTask(IABActivity activity, int index) {
            this.activity = activity;
            this.index = index;
        }

        @Override
        public void run() {
            activity.selectPriceItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Buy requires a selected plan and a passing canChangeSubscription check before checkout
        // is logged and the purchase flow starts.
        if (v.getId() == getIdResource(this, "zimba_buy_btn")) {
            if (productDetails == null) {
                Toast.makeText(this, getStringByName(this, "zimba_premium_error_reason"), Toast.LENGTH_LONG).show();
                return;
            }

            if (!canChangeSubscription()) {
                return;
            }
            logCheckout();

            List<String> upgradeSkus = null;
            // When the user already holds a different SKU, that SKU is passed as the one being
            // replaced, so the purchase is started as an upgrade rather than a second
            // subscription.
            if (!TextUtils.isEmpty(currentSku) && !currentSku.equals(productDetails.getSku())) {
                upgradeSkus = new ArrayList<>();
                upgradeSkus.add(currentSku);
            }
            Log.d(TAG, "Launching purchase flow for subscription.");
            try {
                // Uses request code 10001 and the shared purchaseListener; if another billing
                // operation is running, the InProgressException is only logged and no purchase
                // starts.
                billingHelper.launchPurchaseFlow(this, productDetails.getSku(), BillingHelper.ITEM_TYPE_SUBS,
                        upgradeSkus, 10001, purchaseListener, "");
            } catch (BillingHelper.InProgressException e) {
                Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            }
        } else if (v.getId() == getIdResource(this, "zimba_restore_tv")) {
            if (billingHelper != null) {
                try {
                    // async query
                    billingHelper.queryInventoryAsync(true, null, subSkus, new BillingHelper.OnInventoryQueryFinishedListener() {
                        @Override
                        public void onInventoryQueryFinished(BillingResult result, Inventory inventory) {

                            // The helper is checked again inside the callback because it can
                            // become null while the query is running.
                            if (billingHelper == null) {
                                Log.d(TAG, "Helper is null");
                                return;
                            }

                            if (result.isFailure()) {
                                Log.d(TAG, "Failed to query inventory: " + result);
                                return;
                            } else {
                                Log.d(TAG, "Query inventory was successful.");
                            }

                            // A restore that finds an active subscription sets premium before
                            // calling onBackPressed, so the back path closes the screen instead of
                            // showing the retention dialog; otherwise the screen stays as it was.
                            premium = Billing.verifySubscription(inventory, IABActivity.this);
                            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                            if (premium) {
                                Toast.makeText(IABActivity.this, getStringByName(IABActivity.this, "zimba_premium_sub_success"), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else if (v.getId() == getIdResource(this, "zimba_close_iv")) {
            // Close shares the back-press path, including the retention dialog for
            // non-subscribers.
            onBackPressed();
        }
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            icon = findViewIn(itemView.getContext(), itemView, "zimba_feature_description");
            nameText = findViewIn(itemView.getContext(), itemView, "zimba_feature_name");
        }
    }

    /**
     * Shows one grid cell per feature, with the icon and text taken from the parallel id lists
     * built in initFeatureList.
     */
    public class FeatureAdapter extends RecyclerView.Adapter<FeatureViewHolder> {
        @Override
        public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FeatureViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            getLayoutResource(parent.getContext(), "zimba_premium_sub_activity_feature_item"), parent, false
                    ));
        }

        @Override
        public void onBindViewHolder(FeatureViewHolder holder, int position) {
            holder.icon.setImageResource(iconIds.get(position));
            holder.nameText.setText(featureTextIds.get(position));
        }

        @Override
        public int getItemCount() {
            // The count comes from iconIds alone, so featureTextIds needs at least as many entries
            // or binding throws IndexOutOfBoundsException.
            return iconIds.size();
        }
    }

    /**
     * Posted by updatePriceItems to select the placeholder row without animation once it has a
     * size.
     */
    public class SelectHolderTask implements Runnable {
        public final PriceItemHolder priceItem;

        public SelectHolderTask(PriceItemHolder priceItem) {
            this.priceItem = priceItem;
        }

        @Override
        public void run() {
            priceItem.select(false);
        }
    }

    public class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            ConsentActivity.openPrivacyPolicy(IABActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass call keeps the default link styling, then the colour is overridden
            // with a fixed opaque grey; the underline comes from the separate UnderlineSpan.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#ffb7b7b7"));
        }
    }
}
