/*
 * Stores owned purchases keyed by SKU; only code in this package adds them, and a repeated SKU
 * replaces the earlier entry.
 */
package pt.norvatra.bibliotecadaines.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
