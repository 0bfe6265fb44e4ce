// Stand-in for Google Play Billing (not served here): there is no store, so nothing is ever paid for.
// queryPurchases answers what has been recorded (only a test's own recordPurchase call records one) and
// launchBillingFlow reports the purchase as cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final String STORE = "billing_stand_in";

    private final SharedPreferences owned;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.owned = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned.getStringSet(skuType, new java.util.HashSet<String>())) {
            purchases.add(new Purchase(sku));
        }
        return purchases;
    }

    public int launchBillingFlow(Activity activity, String sku) {
        // The listener hears USER_CANCELED with a null list at once, during this call; the Play
        // library first shows its purchase screen.
        if (listener != null) listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.USER_CANCELED;
    }

    /** Records a purchase of sku; for tests only, nothing in the app calls it. */
    public static void recordPurchase(Context context, String skuType, String sku) {
        SharedPreferences prefs = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        java.util.Set<String> skus = new java.util.HashSet<>(prefs.getStringSet(skuType, new java.util.HashSet<String>()));
        skus.add(sku);
        prefs.edit().putStringSet(skuType, skus).commit();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
