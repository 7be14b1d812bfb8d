/*
 * Singleton wrapper around the Play Billing library that sells three subscriptions and decides
 * whether the live-action feature is unlocked. init must run first: it builds the client and
 * connects. On a successful connection it loads the subscription offers into subscriptionMap and
 * the owned, acknowledged subscriptions into purchaseMap, and then the callback's onSetupSuccess
 * fires. The purchase methods open the store flow from those offers, and the library reports new
 * purchases to purchasesUpdatedListener, which acknowledges them if needed, records them and posts
 * a notification. isLiveActionAuthorized combines purchaseMap with the user's trial date.
 */
package us.selnotix.proangler.service.cloud.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

public class PABillingClient {

    /**
     * Posted with the purchase token each time handlePurchase records a subscription; the bundle
     * ID prefix makes the name specific to this app.
     */
    public static final String ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION =
            PAAppConstants.bundleID() + ".ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION";

    /**
     * The log tag is taken from the library's BillingClient class, not from this one.
     */
    private static final String TAG = BillingClient.class.getName();
    private static PABillingClient instance;
    private BillingClient billingClient;
    /**
     * Null until the offers query answers; replaced whole on each answer and keyed by SKU.
     */
    private Map<String, SkuDetails> subscriptionMap;
    /**
     * Null until the owned-purchases query answers; keyed by each purchase's first SKU, so a later
     * purchase of the same SKU replaces the earlier one.
     */
    private Map<String, Purchase> purchaseMap;
    private PABillingClientCallback paBillingClientCallback;
    /**
     * Receives purchase updates from the library; only OK with a non-null list is acted on, other
     * outcomes are only logged, and nothing goes to paBillingClientCallback.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e(TAG, "Billing - User Cancelled");
        } else {
            Log.e(TAG, "Billing - Error: " + responseCode);
        }
    };

    /**
     * The three subscription SKUs that are queried, offered through the purchase methods, and
     * checked by isLiveActionAuthorized.
     */
    private static final String SKU_MONTHLY_SUBSCRIPTION = "us.selnotix.proangler.subscription.light.tackle3";
    private static final String SKU_YEARLY_SUBSCRIPTION = "us.selnotix.proangler.subscription.heavy.tackle";
    private static final String SKU_FREE_TRIAL_SUBSCRIPTION = "us.selnotix.proangler.subscription.free14.3months";

    private PABillingClient() {
    }

    /**
     * Created on first call; every later call returns the same instance, which keeps the client
     * and both maps.
     */
    public static PABillingClient getInstance() {
        if (instance == null) {
            instance = new PABillingClient();
        }
        return instance;
    }

    /**
     * False before init and until the connection is up.
     */
    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    private void handlePurchase(Purchase purchase) {
        // Pending and other states are ignored here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Recording and notifying happen inside the acknowledge callback, whatever result
                // it carries.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.i(TAG, "Sub Purchased: " + purchase.getPurchaseToken());
                    purchaseMap.put(purchase.getSkus().get(0), purchase);
                    AMNotificationCenter.postNotification(ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION,
                            purchase.getPurchaseToken(), null);
                });
            } else {
                // Already acknowledged, so the purchase is recorded and announced at once.
                Log.i(TAG, "Sub Purchased: " + purchase.getPurchaseToken());
                purchaseMap.put(purchase.getSkus().get(0), purchase);
                AMNotificationCenter.postNotification(ACTION_NOTIF_DID_PURCHASE_LIVE_ACTION_SUBSCRIPTION,
                        purchase.getPurchaseToken(), null);
            }
        }
    }

    /**
     * Must run before any purchase; the callback is kept for later setup and purchase outcomes and
     * is replaced on each call.
     */
    public void init(Context context, PABillingClientCallback paBillingClientCallback) {
        this.paBillingClientCallback = paBillingClientCallback;

        //
        // Initialize a BillingClient with PurchasesUpdatedListener.
        // This listener will be notified whenever a new purchase is made by the user.
        //
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries start together, but only queryPurchasedSubscriptions fires
                // onSetupSuccess, so subscriptionMap may still be null then and a purchase made
                // that early gets onPurchaseError.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySubscriptions();
                    queryPurchasedSubscriptions();
                } else {
                    paBillingClientCallback.onSetupFailure();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with this same listener, so a successful reconnect reruns both
                // queries and rebuilds both maps.
                billingClient.startConnection(this);
            }
        });
    }

    /**
     * Query Google Play Billing for the available subscription details.
     * This is an asynchronous call; the results are stored in subscriptionMap.
     */
    private void querySubscriptions() {
        // Subscription SKUs offered by the app
        List<String> subSkuList = new ArrayList<>();
        subSkuList.add(SKU_MONTHLY_SUBSCRIPTION);
        subSkuList.add(SKU_YEARLY_SUBSCRIPTION);
        subSkuList.add(SKU_FREE_TRIAL_SUBSCRIPTION);
        SkuDetailsParams.Builder subsParamsBuilder = SkuDetailsParams.newBuilder();
        subsParamsBuilder
                .setSkusList(subSkuList)
                .setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(subsParamsBuilder.build(), (billingResult, skuDetailsList) -> {
            // A new map is assigned before the null check, so a null list leaves an empty map;
            // later purchases then fail at the SKU lookup instead of at the null-map check.
            subscriptionMap = new HashMap<>();
            if (skuDetailsList == null) {
                return;
            }
            for (SkuDetails skuDetails : skuDetailsList) {
                Log.i(TAG, "Available Sub: " + skuDetails.getSku() + " -- " + skuDetails.getDescription());
                subscriptionMap.put(skuDetails.getSku(), skuDetails);
            }
        });
    }

    public void purchaseTrailSubscription(Activity activity) {
        purchaseSubscription(activity, SKU_FREE_TRIAL_SUBSCRIPTION);
    }

    public void purchaseMonthlySubscription(Activity activity) {
        purchaseSubscription(activity, SKU_MONTHLY_SUBSCRIPTION);
    }

    public void purchaseYearlySubscription(Activity activity) {
        purchaseSubscription(activity, SKU_YEARLY_SUBSCRIPTION);
    }

    /**
     * Each failed check reports onPurchaseError and returns. On success this only opens the store
     * UI, and the outcome arrives later in purchasesUpdatedListener rather than through the
     * callback.
     */
    private void purchaseSubscription(Activity activity, String sku) {
        if (billingClient == null || !billingClient.isReady()) {
            Log.e(TAG, "billingClient null or not ready");
            paBillingClientCallback.onPurchaseError();
            return;
        }
        if (subscriptionMap == null) {
            Log.e(TAG,"Subscriptions are null");
            paBillingClientCallback.onPurchaseError();
            return;
        }
        SkuDetails skuDetails = subscriptionMap.get(sku);
        if (skuDetails == null) {
            Log.e(TAG, "Subscription SKU is null");
            paBillingClientCallback.onPurchaseError();
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    private void queryPurchasedSubscriptions() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            purchaseMap = new HashMap<>();
            // Unacknowledged purchases are left out of the map and are not acknowledged here.
            for (Purchase purchase : purchases) {
                Log.i(TAG, "Purchased Sub: " + purchase.isAcknowledged() + " Renew: " + purchase.isAutoRenewing());
                if (purchase.isAcknowledged()) {
                    purchaseMap.put(purchase.getSkus().get(0), purchase);
                }
            }
            // With no acknowledged subscription, the current user's trial flag is cleared and
            // saved.
            if (purchaseMap.isEmpty()) {
                PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid = false;
                PAUserManager.saveCurrentUser();
            }
            // Called whatever the billingResult code, and only after purchaseMap has been set.
            paBillingClientCallback.onSetupSuccess();
        });
    }

    public boolean isLiveActionAuthorized() {
        // The trial date is checked first, so it can authorize even before purchaseMap is loaded;
        // while the map is null, only the trial counts.
        if (PAUserManager.isWithinTrialExpirationDate()) {
            return true;
        }
        if (purchaseMap != null &&
            (purchaseMap.containsKey(SKU_FREE_TRIAL_SUBSCRIPTION)
                || purchaseMap.containsKey(SKU_MONTHLY_SUBSCRIPTION)
                || purchaseMap.containsKey(SKU_YEARLY_SUBSCRIPTION))) {
            return true;
        }
        return false;
    }

}
