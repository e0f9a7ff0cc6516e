/*
 * Stand-in for the Play Billing library (com.android.billingclient.api), which no registry here serves.
 * Only the members that the app calls. See BillingClient: nothing is ever paid unless a test asks for it.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
