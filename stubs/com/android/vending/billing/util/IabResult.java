package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's result, which can't be had here: response 0 is success.
 */
public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    /** Whether the call succeeded. */
    public boolean b() {
        return response == 0;
    }

    /** Whether the call failed. */
    public boolean c() {
        return !b();
    }
}
