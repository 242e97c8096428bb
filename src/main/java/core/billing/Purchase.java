/*
 * Turns one purchase's JSON text into an object holding its order id, product id and payload,
 * tagged with the item type the caller supplies.
 */
package core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, parsed from the purchase JSON the billing service returns.
 */
public class Purchase {
    public String itemType;
    public String orderId;
    public String sku;
    public String developerPayload;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for an absent key; only text that cannot be parsed as a
        // JSON object throws.
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
