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
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import ads.AdManager;
import ads.config.AdConfig;
import app.res.R;
import d.i.b.c.a.b_2;
import d.i.b.c.a.c_2;
import d.i.b.c.a.j;
import d.i.b.c.a.q;
import d.i.b.c.a.s.d_2;
import d.i.b.c.a.t.g_2;

/**
 * Singleton shared across screens; several methods cast appContext to Activity, so callers pass an
 * Activity.
 */
public class AdxAdManager {
    public static Context appContext;
    public static AdxAdManager instance;

    public long lastShownTime = 0;

    public d.i.b.c.a.s.e_2 interstitialAd;
    public g_2 nativeAd;
    public AdxCloseListener closeListener;

    /**
     * Every call replaces the shared context, even when the instance already exists, so later
     * callbacks use the context passed most recently.
     */
    public static AdxAdManager getInstance(Context activity) {
        appContext = activity;
        if (instance == null) {
            instance = new AdxAdManager();
        }
        return instance;
    }

    /**
     * With an empty id nothing is created, isInterstitialLoaded stays false, and showInterstitial
     * falls back to AdManager.
     */
    public void createInterstitial() {
        if (AdConfig.adxInterstitialId.equals("")) return;

        if (AdConfig.initAdx == true)
            j.a(appContext, AdConfig.adxAppId);

        interstitialAd = new d.i.b.c.a.s.e_2(appContext);
        interstitialAd.a(AdConfig.adxInterstitialId);
        interstitialAd.a(new b_2() {
            @Override
            public void a(int i) {
                Log.e(AdConfig.logTag, "ADX Full ads load duoc quang cao");
            }

            @Override
            public void c() {

            }

            @Override
            public void d() {
                Log.e(AdConfig.logTag, "ADX Full ads load  thanh cong ");
            }

            @Override
            public void e() {

            }

            @Override
            public void a() {
                Log.e(AdConfig.logTag, "ADX Full ads dong quang cao");
                // Reload is nested under this check, so a close with no listener set never
                // reloads; AdConfig.reloadCount is also incremented by FacebookAdManager, so both
                // share one limit.
                if (closeListener != null) {
                    closeListener.onAdClosed();

                    // Reload for the next show until the reload limit is reached
                    if (AdConfig.reloadCount < AdConfig.maxReloads) {
                        loadInterstitial();
                        AdConfig.reloadCount++;
                    }
                }
            }

            @Override
            public void p() {

            }
        });
        loadInterstitial();
    }

    /**
     * Skips the request when a() (the same check isInterstitialLoaded uses) or b() is true, so an
     * ad that is already loaded is not requested again.
     */
    public void loadInterstitial() {
        if (interstitialAd != null && !interstitialAd.b() && !interstitialAd.a()) {
            interstitialAd.a(new d_2.a_2().a());
        }
    }

    /**
     * Needs shimmer_container and fl_adplaceholder in the current Activity; the shimmer view is
     * used without a null check.
     */
    public void showNativeAd() {
        if (AdConfig.adxNativeId.equals("")) {
            // The null check cannot catch a non-Activity context; the cast throws first.
            Activity activity = (Activity) appContext;
            if (activity != null) {
                if (!activity.isFinishing()) {
                    AdManager.getInstance(appContext).showPlaceholderAd(false);
                }
            }

            return;
        } else {
            ShimmerFrameLayout shimmerContainer = ((Activity) appContext).findViewById(R.id.shimmer_container);
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.a();

            final FrameLayout placeholder = ((Activity) appContext).findViewById(R.id.fl_adplaceholder);

            c_2.a_2 builder = new c_2.a_2(appContext, AdConfig.adxNativeId);
            builder.a(new g_2.a_2() {

                // The old ad is released before the field is replaced, so at most one loaded ad is
                // held.
                @Override
                public void a(g_2 nativeAd) {
                    // Release the previously shown ad
                    if (AdxAdManager.this.nativeAd != null) {
                        AdxAdManager.this.nativeAd.a();
                    }

                    // The shimmer stops even when the Activity is finishing.
                    shimmerContainer.b();
                    shimmerContainer.setVisibility(View.GONE);

                    AdxAdManager.this.nativeAd = nativeAd;

                    Activity activity = (Activity) appContext;
                    if (activity != null) {
                        // Returns after storing the ad, so it is kept for release on the next load
                        // but never shown.
                        if (activity.isFinishing()) {
                            return;
                        }

                        if (placeholder != null) {
                            placeholder.setVisibility(View.VISIBLE);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) appContext).getLayoutInflater()
                                    .inflate(R.layout.item_admob_native, null);

                            AdxAdManager.this.populateNativeAdView(nativeAd, adView);

                            // Clearing first leaves exactly one ad view in the placeholder.
                            placeholder.removeAllViews();
                            placeholder.addView(adView);

                        }
                    }
                }

            });

            // On failure, shows the AdManager placeholder, as with an empty native id.
            builder.a(new b_2() {
                @Override
                public void a(int errorCode) {
                    shimmerContainer.b();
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

            d.i.b.c.a.t.b_2.a_2 videoAd = new d.i.b.c.a.t.b_2.a_2();
            q.a_2 videoOptionsAd = new q.a_2();
            videoOptionsAd.a(false);
            videoAd.a(videoOptionsAd.a());
            builder.a(videoAd.a());

            // Options must be set on the builder before a() builds the loader.
            c_2 adLoader = builder.a();
            adLoader.a(new d_2.a_2().a());
        }
    }

    public void showInterstitial(AdxCloseListener listener) {
        // Too soon after the last show: skip straight to the callback
        if (lastShownTime + AdConfig.showInterval >= System.currentTimeMillis()) {
            listener.onAdClosed();

            return;
        }

        if (isInterstitialLoaded()) {
            // closeListener is set only when an ad is really shown, which is what enables the
            // reload on close.
            closeListener = listener;
            interstitialAd.c();

            Log.e(AdConfig.logTag, "ADX Full ads da show quang cao");
            // Timed from the moment of showing, not from the close.
            lastShownTime = System.currentTimeMillis();

        } else {
            Log.e(AdConfig.logTag, "ADX Full khong show dc chuyen qua PROMOADS");
            AdManager.getInstance(appContext).showAd(new AdManager.AdFinishedListener() {
                @Override
                public void onAdFinished() {
                    listener.onAdClosed();
                    // In the fallback, the interval restarts only after AdManager reports the ad
                    // finished.
                    lastShownTime = System.currentTimeMillis();
                }
            }, false);
        }
    }

    public final boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.a();
    }

    /**
     * Asset views are registered before they are filled; the headline is set unconditionally, so
     * the layout must contain ad_headline.
     */
    public void populateNativeAdView(g_2 nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());


        // Optional assets: hide the view when the value is missing.
        if (nativeAd.c() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
        }

        if (nativeAd.d() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.d());
        }

        if (nativeAd.f() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.f().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.h() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.h());
        }

        if (nativeAd.j() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.j());
        }

        if (nativeAd.i() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.i().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the populated view to the native ad.
        adView.setNativeAd(nativeAd);
    }

    public interface AdxCloseListener {
        void onAdClosed();
    }

}
