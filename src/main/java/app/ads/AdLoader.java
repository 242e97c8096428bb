package app.ads;

import android.content.Context;

public class AdLoader {
    public AdSource adSource;

    // Always ends with a NullPointerException.
    public AdLoader(Context context, AdSource adSource){
        this.adSource = adSource;
        int[] ordinals = ProviderOrdinals.ordinals;
        adSource.getProvider();
        throw null;
    }

    // Switch map over AdSource.AdProvider ordinals.
    public static class ProviderOrdinals {
        /**
         * The array is sized from values(), so it has one slot per constant declared at run time.
         */
        public static final int[] ordinals = new int[AdSource.AdProvider.values().length];
        static {
            // If the enum constant is missing at run time, the error is swallowed so class
            // initialization still succeeds.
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
