// Stand-in for Play Billing's BillingClient (the billing service lives in the Play Store on a
// device): it answers unpaid. Connecting reports OK, a details query lists the products asked for,
// no purchase is held, and a purchase flow ends USER_CANCELED. A purchase exists only after a test
// calls BillingClient.addTestPurchase(sku); it is then held (until clearTestPurchases()) and handed,
// OK with the list, to the PurchasesUpdatedListener of every connected client. All answers come at
// once on the calling thread. After BillingClient.setTestUnavailable(true) a connection reports
// BILLING_UNAVAILABLE and the client stays not ready, as on a device without the billing service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private static boolean unavailable;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests: the user has bought this product. Returns the purchase (not yet acknowledged). */
    public static Purchase addTestPurchase(String sku) {
        Purchase purchase = new Purchase(sku, "test-purchase-" + (testPurchases.size() + 1) + "-" + sku);
        testPurchases.add(purchase);
        for (BillingClient client : new ArrayList<>(connectedClients)) {
            client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return purchase;
    }

    /** For tests: forgets every purchase added. */
    public static void clearTestPurchases() {
        testPurchases.clear();
    }

    /** For tests: connections fail (true) or succeed again (false). */
    public static void setTestUnavailable(boolean value) {
        unavailable = value;
    }

    /**
     * onBillingServiceDisconnected is never called here; Play Billing calls it when the connection
     * to the Play Store service drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        if (unavailable) {
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE));
            return;
        }
        ready = true;
        if (!connectedClients.contains(this)) {
            connectedClients.add(this);
        }
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            // Any id, even one the app never defined, gets details here; Play Billing returns
            // details only for products that exist.
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        // skuType is ignored, so every test purchase comes back; Play Billing returns only
        // purchases of the type asked for.
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(testPurchases));
    }

    /** No purchase screen can be shown here, so the flow ends as if the user backed out. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledge();
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
                return;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            // The listener and pendingPurchases go unchecked here; Play Billing's build() throws
            // when no listener was set or enablePendingPurchases() was not called.
            return new BillingClient(listener);
        }
    }
}
