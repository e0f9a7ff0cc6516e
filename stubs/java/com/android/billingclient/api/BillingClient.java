/*
 * Stand-in for the Play Billing library (com.android.billingclient.api), which no registry here serves.
 * Only the members that the app calls. See BillingClient: nothing is ever paid unless a test asks for it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects at once, answers product queries with details for the asked ids and consumes every
 * token. A purchase flow delivers no purchase (unpaid, like a user who cancels), except the one
 * flow after a test called {@link #deliverNextPurchaseForTest}. Answers arrive on the main looper.
 */
public abstract class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static String testOrderId;
    private static String testPurchaseToken;

    /** Only a test calls this: the next purchase flow then delivers one PURCHASED purchase. */
    public static void deliverNextPurchaseForTest(String orderId, String purchaseToken) {
        testOrderId = orderId;
        testPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new LocalBillingClient(listener);
        }
    }

    private static final class LocalBillingClient extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());

        LocalBillingClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
            List<ProductDetails> details = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId(), product.getProductId()));
            }
            main.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            String orderId = testOrderId;
            String token = testPurchaseToken;
            testOrderId = null;
            testPurchaseToken = null;
            if (orderId == null) {
                main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            } else {
                String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
                Purchase purchase = new Purchase(orderId, Collections.singletonList(productId), token, Purchase.PurchaseState.PURCHASED);
                main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
            }
            return new BillingResult(BillingResponseCode.OK);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            main.post(() -> consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken()));
        }
    }
}
