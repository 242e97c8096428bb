/*
 * Shows interstitial and native ads through the Facebook ads SDK, and hands off to AdxAdManager
 * when a Facebook unit id is empty or a request fails. getInstance stores the current context in a
 * static field that the other methods load with or cast to Activity to find views.
 * createInterstitial loads the ad that showInterstitial later shows. If no ad is loaded at show
 * time, showInterstitial delegates to AdxAdManager.showInterstitial, which can in turn fall back
 * to AdManager. loadNativeAd requests a native ad, fills native_ad_container on success and falls
 * back to AdxAdManager.showNativeAd on error. lastShownTime and the shared AdConfig.reloadCount
 * limit shows and reloads the same way as in AdxAdManager.
 */
package ads.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import ads.data.AdConfig;
import app.res.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdManager {
    public static Context appContext;
    /**
     * Lazy singleton; each getInstance call replaces appContext even when the instance already
     * exists.
     */
    public static FacebookAdManager instance;

    /**
     * Separate from AdxAdManager's timestamp; on the fallback path each manager updates its own.
     */
    public long lastShownTime = 0;

    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    /**
     * Reset on every populateNativeAdView call from a fresh lookup in the activity.
     */
    public NativeAdLayout adContainer;
    public FacebookCloseListener closeListener;

    public static FacebookAdManager getInstance(Context activity) {
        appContext = activity;
        if (instance == null) {
            instance = new FacebookAdManager();
        }
        return instance;
    }

    public void createInterstitial() {
        // No Facebook unit id: sets up the Adx interstitial instead, unless the activity is
        // finishing.
        if (AdConfig.fbInterstitialId.equals("")) {
            Activity activity = (Activity) appContext;
            if (activity != null && !activity.isFinishing()) {
                AdxAdManager.getInstance(appContext).createInterstitial();
            }

            return;
        }

        if (interstitialAd != null) {
            // Destroys the previous ad before replacing it, so repeated calls keep only one
            // interstitial alive.
            interstitialAd.destroy();
        }

        interstitialAd = new InterstitialAd(appContext, AdConfig.fbInterstitialId);

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(AdConfig.logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (closeListener != null) {
                    closeListener.onAdClosed();

                    if (AdConfig.reloadCount < AdConfig.maxReloads) {
                        // Reloads the same InterstitialAd object, which keeps this listener.
                        interstitialAd.loadAd();
                        AdConfig.reloadCount++;
                    }
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(AdConfig.logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());

                // While the reload budget lasts, a load error prepares the Adx interstitial as a
                // backup; reloadCount is not incremented on this path.
                if (AdConfig.reloadCount < AdConfig.maxReloads) {
                    Activity activity = (Activity) appContext;
                    if (activity != null && !activity.isFinishing()) {
                        AdxAdManager.getInstance(appContext).createInterstitial();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(AdConfig.logTag, "Interstitial onAdLoaded!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(AdConfig.logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(AdConfig.logTag, "Interstitial ad impression logged!");
            }
        };
        // The listener is attached before loadAd, so no load callback is missed.
        interstitialAd.setAdListener(interstitialAdListener);

        // load the ad
        interstitialAd.loadAd();
    }

    public void loadNativeAd() {
        // Empty native id: the whole native slot is handed to AdxAdManager.showNativeAd.
        if (AdConfig.fbNativeId.equals("")) {

            if (appContext != null) {
                AdxAdManager.getInstance(appContext).showNativeAd();
            }

            return;
        } else {

            if (nativeAd != null) {
                // The previous ad is destroyed and then replaced below, so callbacks from it fail
                // the current-ad check in onAdLoaded.
                nativeAd.destroy();
            }

            // Both views come from the activity's current layout and are captured for use in the
            // callbacks.
            final ShimmerFrameLayout shimmerContainer = ((Activity) appContext).findViewById(R.id.shimmer_container);
            final FrameLayout nativeAdContainer = ((Activity) appContext).findViewById(R.id.native_ad_container);

            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();

            // Instantiate a NativeAd object.
            nativeAd = new NativeAd(appContext, AdConfig.fbNativeId);

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(AdConfig.logTag, "FB Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e(AdConfig.logTag, "FB Native ad failed to load: " + adError.getErrorMessage());

                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);

                    // The container is hidden before the Adx fallback runs; any exception thrown
                    // by the fallback is swallowed so the callback returns normally.
                    nativeAdContainer.setVisibility(View.GONE);

                    try {
                        if (appContext != null) {
                            AdxAdManager.getInstance(appContext).showNativeAd();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    shimmerContainer.stopShimmer();
                    // The shimmer is stopped before the current-ad check, so even an ignored
                    // callback hides it.
                    shimmerContainer.setVisibility(View.GONE);

                    if (nativeAd == null || nativeAd != ad) {
                        // Ignore callbacks for an ad that is no longer the current one
                        return;
                    }

                    // The container becomes visible only if populating finishes; an error is logged
                    // and handled as a failed load, which hides it and falls back to Adx.
                    try {
                        if (appContext != null) {
                            populateNativeAdView(nativeAd);
                            nativeAdContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e(AdConfig.logTag, "FB Native ad could not be shown", e);
                        onError(ad, AdError.INTERNAL_ERROR);
                    }

                    // Logged even when populating failed and the error path ran.
                    Log.d(AdConfig.logTag, "FB Native ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(AdConfig.logTag, "FB Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(AdConfig.logTag, "FB Native ad impression logged!");
                }
            };
            nativeAd.setAdListener(nativeAdListener);

            // Request an ad
            nativeAd.loadAd();

        }
    }

    public void showInterstitial(FacebookCloseListener listener) {
        // Stored before the interval check, so a later dismissal callback has a listener whenever
        // this method has run.
        closeListener = listener;

        // Too soon after the last show: skip straight to the callback
        if (lastShownTime + AdConfig.showInterval >= System.currentTimeMillis()) {
            // lastShownTime starts at 0, so the first call goes through whenever the interval is
            // shorter than the current epoch time.
            listener.onAdClosed();

            return;
        }

        if (isInterstitialLoaded()) {
            interstitialAd.show();
            // Recorded at show time; the dismissal callback does not change it.
            lastShownTime = System.currentTimeMillis();
        } else {
            // Not loaded: tries the Adx interstitial, which runs its own interval check against
            // its own timestamp. This manager's timestamp is set only when that chain reports a
            // close.
            AdxAdManager.getInstance(appContext).showInterstitial(new AdxAdManager.AdxCloseListener() {
                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                    lastShownTime = System.currentTimeMillis();
                }
            });
        }
    }

    public final boolean isInterstitialLoaded() {
        // False when createInterstitial took the Adx path or the load has not finished yet.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void populateNativeAdView(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = ((Activity) appContext).findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(appContext);

        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.item_fb_ads_native, adContainer, false);
        // Replaces the previous ad's view, so the container holds one ad.
        adContainer.removeAllViews();
        // adView is attached before ad_choices_container is looked up, so the activity-wide
        // findViewById can find that id inside the newly inflated layout.
        adContainer.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = ((Activity) appContext).findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(appContext, nativeAd, adContainer);
        // Cleared first so the options view at index 0 is the only one.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        ((TextView) adView.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBodyText());
        ((TextView) adView.findViewById(R.id.native_ad_social_context)).setText(nativeAd.getAdSocialContext());
        // The button is hidden when there is no call to action, but its text is set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.GONE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // The title and the call-to-action button are the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Registers the whole ad view together with its media and icon views; only the title and
        // the button react to clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Called when an interstitial flow ends, whether through dismissal, the interval skip, or the
     * Adx fallback's close.
     */
    public interface FacebookCloseListener {
        void onAdClosed();
    }

}
