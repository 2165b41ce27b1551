package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's purchase, which can't be had here.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    /** The product bought. */
    public String b() {
        return sku;
    }
}
