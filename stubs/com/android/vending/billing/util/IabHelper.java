package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing service's helper: the store can't be reached here, so it answers as a
 * store for a user who has paid nothing. Setup succeeds, the inventory owns nothing and every
 * purchase fails. Answers come later on the main thread, as the service's do. Only a test's own
 * call to ownForTest or failSetupForTest changes that.
 */
public class IabHelper {
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 6;
    private static final List<String> ownedForTest = new ArrayList<String>();
    private static boolean setupFailsForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the inventory owns this product from now on. */
    public static void ownForTest(String sku) {
        ownedForTest.add(sku);
    }

    /** For tests only: setups fail from now on. */
    public static void failSetupForTest(boolean fail) {
        setupFailsForTest = fail;
    }

    /** For tests only: back to the unpaid user. */
    public static void resetForTest() {
        ownedForTest.clear();
        setupFailsForTest = false;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final int response = setupFailsForTest ? RESULT_ERROR : RESULT_OK;
        post(() -> listener.onIabSetupFinished(new IabResult(response)));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(new ArrayList<String>(ownedForTest));
        post(() -> listener.onQueryInventoryFinished(new IabResult(RESULT_OK), inventory));
    }

    /** Launches the purchase flow, which the unpaid store always refuses. */
    public void a(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String payload) {
        post(() -> listener.onIabPurchaseFinished(new IabResult(RESULT_ERROR), null));
    }

    /** No purchase flow starts an activity here, so no result is ever the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Disposes the helper: answers still on their way are dropped. */
    public void a() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }

    private void post(final Runnable answer) {
        handler.post(() -> {
            if (!disposed) {
                answer.run();
            }
        });
    }
}
