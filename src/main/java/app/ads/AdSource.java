/*
 * Carries an ad's provider, format and class, set by the constructor; AdLoader picks a manager by
 * provider and the interstitial or native call by format.
 */
package app.ads;

public class AdSource {

    public enum AdProvider {
        ADMOB("ga"),
        FACEBOOK("fb");

        AdProvider(String adnKey) {
        }
    }

    public enum AdFormat {
        INTERSTITIAL("it"),
        NATIVE("nt");

        AdFormat(String formatKey) {
        }
    }

    public AdProvider provider;
    public AdFormat format;
    public Class adClass;

    /**
     * No argument is checked: a null format takes AdLoader's native path, and a null provider
     * fails there on ordinal().
     */
    public AdSource(AdProvider provider, AdFormat format, Class adClass) {
        this.provider = provider;
        this.format = format;
        this.adClass = adClass;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public AdFormat getFormat() {
        return format;
    }

    public Class getAdClass() {
        return adClass;
    }
}
