/*
 * Loads and shows an interstitial and a native ad through the Google Mobile Ads SDK, and falls
 * back to AdManager's placeholder or promo ads when no unit id is set or a request fails.
 * getInstance stores the given context in a static field. Every other method loads with it or
 * casts it to Activity to find views, so call getInstance with the current activity first.
 * createInterstitial must run before showInterstitial can show an ad; until then showInterstitial
 * hands off to AdManager.showAd. lastShownTime allows one show per AdConfig.showInterval.
 * AdConfig.reloadCount, which FacebookAdManager also uses, caps how many times the ad reloads
 * after a close.
 */
package ads.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ads.AdManager;
import ads.data.AdConfig;
import app.res.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdxAdManager {
    /**
     * Replaced on each getInstance call, so it always holds the context passed most recently; the
     * casts to Activity in showNativeAd require that context to be an Activity.
     */
    public static Context appContext;
    public static AdxAdManager instance;

    /**
     * Epoch milliseconds of the last show or fallback finish; 0 until then, so the first
     * showInterstitial call passes the interval check.
     */
    public long lastShownTime = 0;

    public InterstitialAd interstitialAd;
    public UnifiedNativeAd nativeAd;
    /**
     * Set only by showInterstitial when it actually calls show(); the SDK's onAdClosed calls it
     * and reloads only when it is non-null.
     */
    public AdxCloseListener closeListener;

    /**
     * Lazy singleton without synchronization; the static context is replaced even when the
     * instance already exists.
     */
    public static AdxAdManager getInstance(Context activity) {
        appContext = activity;
        if (instance == null) {
            instance = new AdxAdManager();
        }
        return instance;
    }

    public void createInterstitial() {
        // An empty unit id leaves interstitialAd null, so isInterstitialLoaded returns false and
        // showInterstitial falls back to AdManager.
        if (AdConfig.adxInterstitialId.equals("")) return;

        if (AdConfig.initAdx)
            MobileAds.initialize(appContext, AdConfig.adxAppId);

        // Each call replaces any earlier interstitialAd with a new object and listener; the first
        // load starts at the end, after the listener is attached, so its load callbacks are
        // received.
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(AdConfig.adxInterstitialId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; nothing here retries it.
                Log.e(AdConfig.logTag, "ADX Full ads load duoc quang cao");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                Log.e(AdConfig.logTag, "ADX Full ads load  thanh cong ");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                Log.e(AdConfig.logTag, "ADX Full ads dong quang cao");
                // The caller's callback and the reload both depend on closeListener being set.
                if (closeListener != null) {
                    closeListener.onAdClosed();

                    // Reload for the next show until the reload limit is reached
                    if (AdConfig.reloadCount < AdConfig.maxReloads) {
                        // Example: with maxReloads 2, the first two closes each request a new ad
                        // and raise reloadCount to 1, then 2; later closes stop reloading. The
                        // count is shared with FacebookAdManager's reloads.
                        loadInterstitial();
                        AdConfig.reloadCount++;
                    }
                }
            }

            @Override
            public void onAdClicked() {

            }
        });
        loadInterstitial();
    }

    /**
     * Skips the request when isLoaded() (the same check isInterstitialLoaded uses) or isLoading() is true, so an
     * ad that is already loaded is not requested again.
     */
    public void loadInterstitial() {
        // A null interstitialAd, because createInterstitial has not run or the unit id was empty,
        // makes this a no-op.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showNativeAd() {
        // No native unit id: the activity gets AdManager's placeholder ad instead, unless it is
        // finishing.
        if (AdConfig.adxNativeId.equals("")) {
            Activity activity = (Activity) appContext;
            if (activity != null) {
                if (!activity.isFinishing()) {
                    AdManager.getInstance(appContext).showPlaceholderAd(false);
                }
            }

            return;
        } else {
            // Views come from the activity's current layout. The shimmer runs while the request is
            // pending and is stopped in both the loaded and the failed callbacks.
            ShimmerFrameLayout shimmerContainer = ((Activity) appContext).findViewById(R.id.shimmer_container);
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();

            // Captured for the load callback; if it is null, the loaded ad is still stored but
            // never displayed.
            final FrameLayout placeholder = ((Activity) appContext).findViewById(R.id.fl_adplaceholder);

            AdLoader.Builder builder = new AdLoader.Builder(appContext, AdConfig.adxNativeId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    // Release the previously shown ad
                    if (AdxAdManager.this.nativeAd != null) {
                        AdxAdManager.this.nativeAd.destroy();
                    }

                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);

                    // Stored before the finishing check, so an ad that arrives after the activity
                    // closes is still kept and is destroyed on the next load.
                    AdxAdManager.this.nativeAd = nativeAd;

                    Activity activity = (Activity) appContext;
                    if (activity != null) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        if (placeholder != null) {
                            placeholder.setVisibility(View.VISIBLE);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                    .inflate(R.layout.item_admob_native, null);

                            AdxAdManager.this.populateNativeAdView(nativeAd, adView);

                            // Clears any earlier ad view so the placeholder holds only this one.
                            placeholder.removeAllViews();
                            placeholder.addView(adView);

                        }
                    }
                }

            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure the shimmer is hidden and, unless the activity is finishing,
                    // AdManager's placeholder ad fills the slot.
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);

                    Activity activity = (Activity) appContext;
                    if (activity != null) {
                        if (activity.isFinishing()) {
                            return;
                        }

                        AdManager.getInstance(appContext).showPlaceholderAd(false);
                    }
                }
            });

            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
            VideoOptions.Builder videoOptions = new VideoOptions.Builder();
            // Video in the native ad starts with sound on.
            videoOptions.setStartMuted(false);
            adOptions.setVideoOptions(videoOptions.build());
            builder.withNativeAdOptions(adOptions.build());

            // Options must be set on the builder before build() builds the loader.
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitial(AdxCloseListener listener) {
        // Too soon after the last show: skip straight to the callback
        if (lastShownTime + AdConfig.showInterval >= System.currentTimeMillis()) {
            listener.onAdClosed();

            return;
        }

        if (isInterstitialLoaded()) {
            // Registered only on this path, so the SDK's onAdClosed can pass the close to the
            // caller and trigger a reload.
            closeListener = listener;
            interstitialAd.show();

            Log.e(AdConfig.logTag, "ADX Full ads da show quang cao");
            // Recorded when the ad is shown, not when it is closed.
            lastShownTime = System.currentTimeMillis();

        } else {
            Log.e(AdConfig.logTag, "ADX Full khong show dc chuyen qua PROMOADS");
            // Falls back to AdManager's ad. closeListener is left as it was, and lastShownTime is
            // updated only once that ad finishes.
            AdManager.getInstance(appContext).showAd(new AdManager.AdFinishedListener() {
                @Override
                public void onAdFinished() {
                    listener.onAdClosed();
                    lastShownTime = System.currentTimeMillis();
                }
            }, false);
        }
    }

    public final boolean isInterstitialLoaded() {
        // False until createInterstitial has run with a unit id and a load has completed.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Registers each asset view with adView before filling it. The headline is set without a null
     * check; every other asset view is hidden when its value is null and shown otherwise.
     */
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // Optional assets: hide the view when the value is missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the populated view to the native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Called when an interstitial flow ends: after a shown ad closes, when the interval check
     * skips the show, or when AdManager's fallback finishes.
     */
    public interface AdxCloseListener {
        void onAdClosed();
    }

}
