// Stand-in for Play Billing's PurchasesUpdatedListener: told of new purchases or why there is none.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
