package app.billing;

import android.content.Context;

import core.billing.Inventory;

import java.util.List;


/**
 * Subscription state read from an inventory: the inventory holds the purchases the user owns, so
 * each "subs" purchase in it is an active subscription.
 */
public class Billing {

    public static List<String> getActiveSkus(Inventory inventory) {
        return inventory.getOwnedSkus("subs");
    }


    /**
     * The first active subscription's SKU, or null without one.
     */
    public static String findActiveSku(Inventory inventory) {
        List<String> skus = getActiveSkus(inventory);
        return skus.isEmpty() ? null : skus.get(0);
    }

    public static boolean verifySubscription(Inventory inventory, Context context) {
        return !getActiveSkus(inventory).isEmpty();
    }
}
