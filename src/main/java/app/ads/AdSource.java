package app.ads;

public class AdSource {

    /**
     * Declaration order fixes ordinal(), which ProviderOrdinals uses as an array index.
     */
    public enum AdProvider {
        ADMOB("ga"),
        FACEBOOK("fb");

        /**
         * The key argument is not stored anywhere.
         */
        AdProvider(String adnKey) {
        }
    }

    public enum AdFormat {
        INTERSTITIAL("it"),
        NATIVE("nt");

        AdFormat(String formatKey) {
        }
    }

    public AdProvider getProvider() {
        throw null;
    }

    public AdFormat getFormat() {
        throw null;
    }

    public Class getAdClass() {
        throw null;
    }
}
