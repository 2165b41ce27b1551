package com.android.vending.billing.util;

import java.util.List;

/**
 * Stand-in for the billing helper's inventory, which can't be had here: the products owned.
 */
public class Inventory {
    private final List<String> owned;

    Inventory(List<String> owned) {
        this.owned = owned;
    }

    /** The purchase of a product, or null when it isn't owned. */
    public Purchase a(String sku) {
        return owned.contains(sku) ? new Purchase(sku) : null;
    }
}
