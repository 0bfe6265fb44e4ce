/*
 * Builds a billing client that reports back to this object, and fills AppConstants' five purchase
 * flags when constructed and again after each successful purchase update. readPurchases gathers
 * the SKUs of owned one-time products and subscriptions into one list, then sets each flag from
 * whether its SKU appears there. A flag therefore drops back to false once its SKU is no longer
 * returned.
 */
package app.inapp;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model.AppConstants;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Reads what the user owns from the billing service into AppConstants' purchase states (which
 * AppConstants.isPremium reads) and offers the purchase that removes ads.
 */
public class InAppHelper implements PurchasesUpdatedListener {
    /**
     * SKU ids compared against the owned list; a product counts only when its id matches one of
     * these exactly.
     */
    public static final String PRO = "pro";
    public static final String WEEKLY = "weekly";
    public static final String MONTHLY = "monthly";
    public static final String HALF_YEARLY = "half_yearly";
    public static final String YEARLY = "yearly";

    private final BillingClient billingClient;

    public InAppHelper(Context context) {
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        readPurchases();
    }

    private void readPurchases() {
        List<String> owned = new ArrayList<>();
        // In-app and subscription SKUs share one list, so an id owned under either type sets the
        // same flag.
        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP)) owned.add(purchase.getSku());
        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.SUBS)) owned.add(purchase.getSku());
        AppConstants.proStatus = owned.contains(PRO);
        AppConstants.weeklyStatus = owned.contains(WEEKLY);
        AppConstants.monthlyStatus = owned.contains(MONTHLY);
        AppConstants.halfYearlyStatus = owned.contains(HALF_YEARLY);
        AppConstants.yearlyStatus = owned.contains(YEARLY);
    }

    /** Starts the store's purchase of sku; the outcome comes to onPurchasesUpdated. */
    public void purchase(Activity activity, String sku) {
        billingClient.launchBillingFlow(activity, sku);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any other response code, such as a cancelled flow, leaves the flags as they were; the
        // purchases argument is ignored and the state is queried again instead.
        if (responseCode == BillingClient.BillingResponse.OK) readPurchases();
    }
}
