/*
 * Parses one product's JSON details into price text, price in micros, subscription and trial
 * periods, and original price. It also offers parsePeriodDays, which turns a period string such as
 * freeTrialPeriod into a whole number of days.
 */
package core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details, parsed from one entry of the service's DETAILS_LIST.
 */
public class SkuDetails {
    public String itemType;
    public String sku;
    public String price;
    public long amount;
    public String period;
    public String freeTrialPeriod;
    public String originalPrice;
    public long originalAmount;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        // The type in the JSON wins; the caller's item type is used only when that key is absent.
        this.itemType = o.optString("type", itemType);
        sku = o.optString("productId");
        price = o.optString("price");
        // optLong gives 0 when the key is absent or cannot be read as a number.
        amount = o.optLong("price_amount_micros");
        period = o.optString("subscriptionPeriod");
        freeTrialPeriod = o.optString("freeTrialPeriod");
        originalPrice = o.optString("original_price");
        originalAmount = o.optLong("original_price_micros");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getAmount() {
        return amount;
    }

    public String getPeriod() {
        return period;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getOriginalAmount() {
        return originalAmount;
    }

    /**
     * Days in an ISO-8601 period such as P3D, P1W, P1M or P1Y2M (a month counts 30 days, a year 365).
     * Null, empty or malformed text gives 0.
     */
    public static int parsePeriodDays(String isoPeriod) {
        if (isoPeriod == null || !isoPeriod.startsWith("P")) {
            return 0;
        }
        int days = 0;
        // Digits build up in number until a unit letter uses them.
        int number = 0;
        for (int i = 1; i < isoPeriod.length(); i++) {
            char c = isoPeriod.charAt(i);
            if (c >= '0' && c <= '9') {
                // Example P1Y2M: 1, then Y adds 365; 2, then M adds 60; the result is 425.
                number = number * 10 + (c - '0');
                continue;
            }
            switch (c) {
                case 'Y':
                    days += number * 365;
                    break;
                case 'M':
                    days += number * 30;
                    break;
                case 'W':
                    days += number * 7;
                    break;
                case 'D':
                    days += number;
                    break;
                // Any other letter, such as T before a time part, makes the whole period count as
                // 0.
                default:
                    return 0;
            }
            // Reset so the next unit starts its own count; digits with no unit after them, as in
            // P5, add nothing.
            number = 0;
        }
        return days;
    }
}
