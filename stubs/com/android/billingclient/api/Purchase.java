// Stand-in for Play Billing's Purchase: a purchased subscription (made only by a test through
// BillingClient.addTestPurchase), with its token, product, state and acknowledgement.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; Play Billing can also report PENDING or UNSPECIFIED_STATE.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    /** A subscription renews until it is cancelled, and the stand-in cancels none. */
    public boolean isAutoRenewing() {
        return true;
    }
}
