// Stand-in for Google Play Billing (not served here): one owned product.
package com.android.billingclient.api;

public final class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
