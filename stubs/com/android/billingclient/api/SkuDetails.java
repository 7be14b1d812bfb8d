// Stand-in for Play Billing's SkuDetails: a product's id, type and a description made up from the id.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return "Subscription " + sku;
    }
}
