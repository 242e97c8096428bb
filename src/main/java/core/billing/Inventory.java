/*
 * Holds owned purchases and product details, each in a map keyed by product id. Callers fill the
 * maps through the add methods and read them back whole, by id, or filtered by item type, always
 * in insertion order.
 */
package core.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and the product details a query found.
 */
public class Inventory {
    /**
     * A second entry with the same product id replaces the first but keeps the first one's
     * position in iteration order.
     */
    public Map<String, SkuDetails> skuMap = new LinkedHashMap<>();
    public Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Returns a fresh list, so adding to or removing from it leaves the map unchanged.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    public List<SkuDetails> getSkuDetails(String itemType) {
        List<SkuDetails> result = new ArrayList<>();
        for (SkuDetails details : skuMap.values()) {
            if (details.itemType.equals(itemType)) {
                result.add(details);
            }
        }
        return result;
    }

    public List<String> getOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getItemType().equals(itemType)) {
                result.add(purchase.getSku());
            }
        }
        return result;
    }

    public void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }

    public void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }
}
