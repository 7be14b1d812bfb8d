/*
 * Setup and purchase outcomes that PABillingClient reports to the callback given to init.
 */
package us.selnotix.proangler.service.cloud.billing;

public interface PABillingClientCallback {

    void onSetupFailure();
    void onSetupSuccess();
    void onPurchaseError();

}
