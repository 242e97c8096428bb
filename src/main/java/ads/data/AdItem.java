/*
 * A plain holder for one ad entry: public fields with getters, and setters for some of them, so
 * code can fill it either through the fields or through the setters. Nothing here checks or
 * converts values. toString builds a one-line summary for logs.
 */
package ads.data;

/**
 * One in-house ad, or (when packageName is this app's) the ad settings read from Remote Config.
 */
public class AdItem {
    public boolean active;
    public String title;
    public String description;
    public String info;
    public String imageUrl;
    public String iconUrl;
    /**
     * The rating is a float with no range enforced here.
     */
    public float rating;
    public boolean showRate;
    public String appLink;
    public int type;
    public String packageName;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The setter is named setImage but writes imageUrl, the same field getImageUrl returns.
     */
    public void setImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getRating() {
        return rating;
    }

    public boolean isShowRate() {
        return showRate;
    }

    public void setShowRate(boolean showRate) {
        this.showRate = showRate;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The summary leaves out description, info, imageUrl, iconUrl and rating, so logs show only
     * identity and the flags.
     */
    @Override
    public String toString() {
        return "AdItem{packageName=" + packageName + ", type=" + type + ", active=" + active
                + ", showRate=" + showRate + ", title=" + title + ", appLink=" + appLink + "}";
    }
}
