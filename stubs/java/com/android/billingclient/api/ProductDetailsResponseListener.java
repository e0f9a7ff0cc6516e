/*
 * Stand-in for the Play Billing library (com.android.billingclient.api), which no registry here serves.
 * Only the members that the app calls. See BillingClient: nothing is ever paid unless a test asks for it.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
