/*
 * Picks and shows in-app ads. refreshAds builds one entry from Firebase Remote Config. filterAds
 * reads this app's own entry for its settings (ad type, rate flag, ad info) and keeps other
 * active, uninstalled entries as candidates, and prepareAds shuffles those into preferredAds and
 * otherAds. The display methods then branch on AdConfig.adType: they either show in-house dialogs
 * and native views over preferredAds or hand off to FacebookAdManager or AdxAdManager. State sits
 * on one lazily created instance plus static fields, so refreshAds must run before the show
 * methods, which read preferredAds and the ad type it sets.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import ads.res.R;
import ads.data.AdConfig;
import ads.data.AdItem;
import ads.util.AdUtils;
import ads.util.RateAppHelper;
import ads.dialog.AdListDialog;
import ads.dialog.InterstitialDialog;
import ads.dialog.AdInfoDialog;
import ads.fullscreen.AdxAdManager;
import ads.fullscreen.FacebookAdManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Ads manager
 */
@SuppressWarnings("deprecation")
public class AdManager {
    /**
     * Created by the first getInstance call and reused by every later one.
     */
    public static AdManager instance = null;
    /**
     * Overwritten by every getInstance call, so each method uses whichever Context was passed
     * last; showPlaceholderAd additionally needs it to be an Activity.
     */
    public static Context context;

    /**
     * Notified at the end of each refreshAds, after the lists and the ad type have been set.
     */
    public static AdsReadyListener readyListener;
    /**
     * Candidates from availableAds whose package does not match AdConfig.preferredPackages, filled
     * by prepareAds.
     */
    public ArrayList<AdItem> otherAds = new ArrayList<>();
    /**
     * preferredAds followed by otherAds, appended to by prepareAds only when at least one
     * preferred package matched.
     */
    public ArrayList<AdItem> mergedAds = new ArrayList<>();
    /**
     * The list every show method draws from; prepareAds may replace it with the availableAds list
     * object itself when no preferred package matches.
     */
    public ArrayList<AdItem> preferredAds = new ArrayList<>();
    /**
     * Active entries for packages other than this app that are not installed on the device, as
     * collected by filterAds.
     */
    public ArrayList<AdItem> availableAds = new ArrayList<>();


    /**
     * Taken from this app's own entry in filterAds; in showAdDialog it decides whether the rate
     * prompt may come before the ad list.
     */
    public boolean showRate = false;

    /**
     * Milliseconds since the epoch when showAd last opened a type-1 interstitial; the starting
     * value of 0 lets the first one pass the interval check.
     */
    public long lastShownTime = 0;

    /**
     * The context is set before the null check, so even a call that returns the existing instance
     * changes the Context used by all methods.
     */
    public static AdManager getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public interface AdsReadyListener {
        void onAdsReady();
    }

    /**
     * Rebuilds the ad lists and ad type from the values Remote Config currently holds (no fetch is
     * started here). It then creates the network interstitial for type 2 or 3 and finally fires
     * readyListener.
     */
    public void refreshAds() {
        // Clearing first keeps ads from an earlier refresh out; if prepareAds made preferredAds
        // the same list as availableAds, clearing one empties both.
        availableAds.clear();
        otherAds.clear();
        preferredAds.clear();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        PackageManager pm = context.getPackageManager();

        ArrayList<AdItem> adItems = new ArrayList<>();
        AdItem configItem = new AdItem();

        configItem.setActive(remoteConfig.getBoolean("ADS_ACTIVE"));
        configItem.setDescription(remoteConfig.getString("ADS_DESCRIPTION"));
        configItem.setInfo(remoteConfig.getString("ADS_INFO"));
        configItem.setImage(remoteConfig.getString("ADS_IMAGE"));
        configItem.setShowRate(remoteConfig.getBoolean("ADS_SHOW_RATE"));
        configItem.setAppLink(remoteConfig.getString("ADS_APP_LINK"));
        configItem.setType((int) remoteConfig.getLong("ADS_TYPE"));
        // The entry carries this app's own package name, so filterAds treats it as the settings
        // entry rather than as an ad candidate.
        configItem.setPackageName(context.getPackageName());

        Log.d(AdConfig.logTag, configItem.getInfo());
        Log.d(AdConfig.logTag, configItem.toString());

        adItems.add(configItem);

        // Must run before the adType checks below, because filterAds writes AdConfig.adType from
        // this entry.
        filterAds(adItems, pm);

        // With the single entry added above, this condition is always true.
        if (adItems.size() > 0) {
            prepareAds();
        }

        // Only types 2 and 3 get an interstitial created ahead of time; type 1 builds its dialog
        // when it is shown.
        if(AdConfig.adType == 2) {
            FacebookAdManager.getInstance(context).createInterstitial();
        } else if (AdConfig.adType == 3) {
            AdxAdManager.getInstance(context).createInterstitial();
        }

        if (readyListener != null) {
            readyListener.onAdsReady();
        }

    }

    /**
     * Type 6 only ever shows the rate prompt. Otherwise a non-empty preferredAds shows the ad
     * list, unless showRate is set and the stored Show_rate preference is still false, in which
     * case the rate prompt comes instead. An empty list falls back to the rate prompt.
     */
    public void showAdDialog() {
        if (AdConfig.adType == 6) {
            RateAppHelper.show(context);
            return;
        }
        if(preferredAds!=null && preferredAds.size()>0) {
            if (!showRate){ // We don't show Rate dialog
                AdListDialog listDialog = new AdListDialog(context, preferredAds);
                Window window = listDialog.getWindow();
                // The animation style is applied to the window before show() so it takes effect on
                // opening.
                window.getAttributes().windowAnimations = R.style.DialogTheme;
                listDialog.show();
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The stored preference, not the showRate field set by filterAds.
                boolean rateAnswered = preferences.getBoolean("Show_rate", false);
                if (!rateAnswered) {
                    RateAppHelper.show(context);
                } else {
                    AdListDialog listDialog = new AdListDialog(context, preferredAds);
                    Window window = listDialog.getWindow();
                    window.getAttributes().windowAnimations = R.style.DialogTheme;
                    listDialog.show();
                }
            }
        } else {
            RateAppHelper.show(context);
        }
    }

    /**
     * With useAdType false the in-house interstitial is used whatever the ad type; with true,
     * AdConfig.adType picks the source. The listener is called once the ad is dismissed or
     * skipped, except for ad types other than 1, 2, 3 and 6, where nothing runs at all.
     */
    public void showAd(final AdFinishedListener listener, boolean useAdType) {

        if (!useAdType) {
            // Capped only by the show count here; showInterval is not checked in this branch.
            if (preferredAds!=null && preferredAds.size()>0 && (AdConfig.shownCount < AdConfig.maxShows)){
                InterstitialDialog interstitialDialog = new InterstitialDialog(context, preferredAds, new InterstitialDialog.OnDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        // The count rises on dismissal, so an ad still on screen does not yet
                        // count toward maxShows.
                        AdConfig.shownCount += 1;
                        if(listener!=null) {
                            listener.onAdFinished();
                        }
                    }
                });
                Window window = interstitialDialog.getWindow();
                window.getAttributes().windowAnimations = R.style.DialogTheme;
                interstitialDialog.show();
            }else {
                if(listener!=null) {
                    listener.onAdFinished();
                }
            }
        }else {
            if(AdConfig.adType == 1) {
                // Example: with showInterval 60000 and lastShownTime 1000, the next type-1
                // interstitial may open only once the clock passes 61000.
                if(preferredAds!=null && preferredAds.size()>0 && (AdConfig.shownCount < AdConfig.maxShows) && (lastShownTime+ AdConfig.showInterval < System.currentTimeMillis()) ){
                    // Stamped before showing, so a second call while this dialog is open is
                    // already held back by the interval.
                    lastShownTime = System.currentTimeMillis();
                    InterstitialDialog interstitialDialog = new InterstitialDialog(context, preferredAds, new InterstitialDialog.OnDialogDismissListener() {
                        @Override
                        public void onDialogDismiss() {
                            AdConfig.shownCount += 1;
                            if(listener!=null) {
                                listener.onAdFinished();
                            }
                        }
                    });
                    Window window = interstitialDialog.getWindow();
                    window.getAttributes().windowAnimations = R.style.DialogTheme;
                    interstitialDialog.show();
                }else {
                    if(listener!=null) {
                        listener.onAdFinished();
                    }
                }
            } else if(AdConfig.adType == 2) {
                // No count, cap or interval check is made in this class for types 2 and 3; the
                // listener fires when that manager reports the close.
                FacebookAdManager.getInstance(context).showInterstitial(new FacebookAdManager.FacebookCloseListener() {
                    @Override
                    public void onAdClosed() {
                        if(listener!=null) {
                            listener.onAdFinished();
                        }
                    }
                });
            } else if(AdConfig.adType == 3) {
                AdxAdManager.getInstance(context).showInterstitial(new AdxAdManager.AdxCloseListener() {
                    @Override
                    public void onAdClosed() {
                        if(listener!=null) {
                            listener.onAdFinished();
                        }
                    }
                });
            }else if (AdConfig.adType == 6){
                // Type 6 shows no interstitial and lets the caller continue at once.
                if(listener!=null) {
                    listener.onAdFinished();
                }
            }

        }
    }

    public interface  AdFinishedListener {
        void onAdFinished();
    }

    /**
     * Splits entries into this app's settings entry and ad candidates; a candidate is kept only if
     * active and not installed according to pm. Several matching entries overwrite one another, so
     * the last one's settings win.
     */
    public void filterAds(ArrayList<AdItem> adItems, PackageManager pm) {
        for (int i = 0; i < adItems.size(); i++) {
            // Substring match: an entry named com.example.app.pro contains com.example.app and is
            // taken as that app's own settings entry.
            if (adItems.get(i).getPackageName().contains(context.getPackageName())) {
                showRate = adItems.get(i).isShowRate();
                AdConfig.adType = adItems.get(i).getType();
                AdUtils.parseAdInfo(adItems.get(i).getInfo());
            } else {
                if(adItems.get(i).isActive()) {
                    if (!AdUtils.isAppInstalled(adItems.get(i).getPackageName(), pm)) {
                        availableAds.add(adItems.get(i));
                    }
                }
            }
        }
    }

    /**
     * Fills the Activity's fl_adplaceholder. isDisplay true follows the ad type (in-house native
     * for 1, network natives for 2 and 3, nothing for others), while false always uses the
     * in-house native ad. Any exception, including a context that is not an Activity, is caught
     * and ignored, leaving the view as it was.
     */
    public void showPlaceholderAd(boolean isDisplay) {
        try {
            FrameLayout fl_adplaceholder = ((Activity) context).findViewById(R.id.fl_adplaceholder);
            if (isDisplay) {
                if(AdConfig.adType == 1) {
                    if (preferredAds != null && preferredAds.size() > 0) {
                        fl_adplaceholder.setVisibility(View.VISIBLE);
                        inflateNativeAd(fl_adplaceholder);
                    } else {
                        fl_adplaceholder.setVisibility(View.GONE);
                    }
                } else if(AdConfig.adType == 2) {
                    FacebookAdManager.getInstance(context).loadNativeAd();
                } else if (AdConfig.adType == 3){
                    AdxAdManager.getInstance(context).showNativeAd();
                }
            } else {
                if (preferredAds != null && preferredAds.size() > 0) {
                    fl_adplaceholder.setVisibility(View.VISIBLE);
                    inflateNativeAd(fl_adplaceholder);
                } else {
                    fl_adplaceholder.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Appends a new native ad view without removing earlier children, so repeated calls stack
     * views in the placeholder. One random index picks the ad for every field and for the click
     * target. The content stays hidden under a shimmer until the large image load ends, whether it
     * succeeds or fails.
     */
    public void inflateNativeAd(final FrameLayout fl_adplaceholder) {
        final LinearLayout adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_kz_ads_native, fl_adplaceholder, false);
        fl_adplaceholder.addView(adLayout);
        // Chosen once so text, images and link come from the same ad; the click handler reads
        // preferredAds at click time, so it sees the list as it is then.
        final int position = AdUtils.randomIndex(preferredAds.size());

        /* Event: click link at ads */
        Button btnOpenLink = adLayout.findViewById(R.id.btnOpenLink);
        btnOpenLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.openLink(context, preferredAds.get(position).getAppLink());
            }
        });

        View ivInfoAds = adLayout.findViewById(R.id.ivInfoAds);
        ivInfoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AdInfoDialog adInfoDialog = new AdInfoDialog(context);
                    adInfoDialog.show();
                } catch (Exception ex) {
                }
            }
        });
        RatingBar ratingBar = adLayout.findViewById(R.id.rbRating);
        ratingBar.setRating(preferredAds.get(position).getRating());

        TextView tvTitle = adLayout.findViewById(R.id.tvTitleAds);
        tvTitle.setText(preferredAds.get(position).getTitle());

        TextView tvDescription = adLayout.findViewById(R.id.tvAdsDes);
        tvDescription.setText(preferredAds.get(position).getDescription());

        final LinearLayout lrContainer = adLayout.findViewById(R.id.lrContainer);
        // INVISIBLE rather than GONE keeps the content's space in the layout while the shimmer
        // plays.
        lrContainer.setVisibility(View.INVISIBLE);

        final  ShimmerFrameLayout shimContainer = adLayout.findViewById(R.id.shimmer_container);
        shimContainer.startShimmer();

        // Download icon
        RequestBuilder<Drawable> downloadIconTask = Glide.with(context.getApplicationContext())
                .load(preferredAds.get(position).getIconUrl())
                .apply(new RequestOptions()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform());
        // The icon's outcome does not touch the shimmer; returning false lets Glide update the
        // ImageView as usual.
        downloadIconTask.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        downloadIconTask.into((ImageView) adLayout.findViewById(R.id.ivIconAds));

        // Download image
        RequestBuilder<Drawable> downloadTask = Glide.with(context.getApplicationContext())
                .load(preferredAds.get(position).getImageUrl())
                .apply(new RequestOptions()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform());

        // Either outcome ends the shimmer and reveals the content, so a failed image never leaves
        // the view stuck loading; returning false lets Glide still set the image or error on the
        // target.
        downloadTask.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                shimContainer.setVisibility(View.GONE);
                shimContainer.stopShimmer();
                lrContainer.setVisibility(View.VISIBLE);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                shimContainer.setVisibility(View.GONE);
                shimContainer.stopShimmer();
                lrContainer.setVisibility(View.VISIBLE);
                return false;
            }
        });

        downloadTask.into((ImageView) adLayout.findViewById(R.id.ivAdsBig));
    }

    /**
     * Shuffles availableAds and splits it into preferredAds and otherAds by
     * AdConfig.preferredPackages. When preferredPackages is null every item is skipped, so
     * preferredAds stays empty.
     */
    public void prepareAds() {
        Collections.shuffle(availableAds);

        for (int i = 0; i < availableAds.size(); i++) {

            if (AdConfig.preferredPackages == null) {
                continue;
            }
            if (AdUtils.matchesAny(AdConfig.preferredPackages, availableAds.get(i).getPackageName())) {
                preferredAds.add(availableAds.get(i));
            } else {
                otherAds.add(availableAds.get(i));
            }
        }

        // With no preferred match, preferredAds becomes the same list object as availableAds, so
        // every candidate is offered in shuffled order and mergedAds is left unchanged.
        if(preferredAds!=null && preferredAds.size()==0) {
            preferredAds = availableAds;
            return;
        }

        mergedAds.addAll(preferredAds);
        mergedAds.addAll(otherAds);
    }


}
