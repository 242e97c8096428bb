/*
 * Maps an AdSource to a manager call: the constructor stores the source, translates its provider
 * through the ProviderOrdinals table, and calls that provider's getInstance result for an
 * interstitial when the format is INTERSTITIAL, else a native ad.
 */
package app.ads;

import android.content.Context;

import ads.fullscreen.AdxAdManager;
import ads.fullscreen.FacebookAdManager;

public class AdLoader {
    public AdSource adSource;

    // Starts the provider's manager for the source's format.
    public AdLoader(Context context, AdSource adSource){
        this.adSource = adSource;
        int[] ordinals = ProviderOrdinals.ordinals;
        boolean interstitial = adSource.getFormat() == AdSource.AdFormat.INTERSTITIAL;
        // ADMOB maps to case 1 and FACEBOOK to case 2; a slot left at 0, as when a constant cannot
        // be resolved and its NoSuchFieldError is swallowed, matches no case, so nothing starts.
        switch (ordinals[adSource.getProvider().ordinal()]) {
            case 1:
                if (interstitial) AdxAdManager.getInstance(context).createInterstitial();
                else AdxAdManager.getInstance(context).showNativeAd();
                break;
            case 2:
                if (interstitial) FacebookAdManager.getInstance(context).createInterstitial();
                else FacebookAdManager.getInstance(context).loadNativeAd();
                break;
        }
    }

    // Switch map over AdSource.AdProvider ordinals.
    public static class ProviderOrdinals {
        public static final int[] ordinals = new int[AdSource.AdProvider.values().length];
        static {
            try {
                ordinals[AdSource.AdProvider.ADMOB.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[AdSource.AdProvider.FACEBOOK.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
        }
    }


}
