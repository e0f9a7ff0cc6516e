/*
 * Activity that sells one in-app product through the Play Billing client. onCreate builds the
 * client with a purchase listener, starts the connection and calls showProducts.
 * establishConnection reconnects after any disconnect and calls showProducts again whenever setup
 * reports OK. showProducts queries the product briefdruck_1, shows its name and only then gives
 * the buy button a listener, which launches the purchase flow if an email has been typed. Each
 * purchase reported as PURCHASED is consumed, and its order id, product id and the email are
 * handed to NetworkTask.
 */
package de.zenrero.briefeapp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.List;

public class Buy extends AppCompatActivity {

    /**
     * Built once in onCreate and shared by the connection, product query, purchase flow and
     * consume calls.
     */
    private BillingClient billingClient;
    private TextView textView;
    private Button buttonBuy;
    /**
     * A purchase can only start once this field has text, and that text is sent along with each
     * purchase.
     */
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        textView = findViewById(R.id.textViewProduct);
        //zeigt Produktbezeichnung
        buttonBuy = findViewById(R.id.buttonOrder);
        email = findViewById(R.id.editEmail);

        Button buttonCancel = findViewById(R.id.buttonCancelProduct);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }
        );

        // enablePendingPurchases lets the client report purchases that are not yet paid. The
        // listener handles results only when the code is OK and the list is non-null, so cancelled
        // or failed flows are ignored.
        billingClient =
                BillingClient.newBuilder(getApplicationContext())
                        .enablePendingPurchases()
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                                    for (Purchase purchase : list) {
                                        handlePurchase(purchase);
                                    }
                                }
                            }
                        }).build();

        establishConnection();

        showProducts();

    }


    void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready
                    // Here we can fetch the products from Google play
                    showProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Each disconnect starts a new connection through this same method, so setup and
                // the product query run again.
                establishConnection();
            }
        });
    }

    void showProducts() {

        ImmutableList productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("briefdruck_1").setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams
                params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // The callback runs asynchronously. Until it returns the product, the buy button has no
        // listener and taps do nothing.
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            for (ProductDetails productDetails : productDetailsList) {
                Log.d("ContentValues", "showProducts: " + productDetails.getProductId());
                if (productDetails.getProductId().equals("briefdruck_1")) {
                    String name = productDetails.getName();
                    textView.setText(name);
                    // Each callback replaces the previous listener, so repeated queries still
                    // leave only one.
                    buttonBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //testen ob irgend eine email da ist.
                            if (email.getText().length() > 0)
                                launchPurchaseFlow(productDetailsList.get(0));
                            else
                                Toast.makeText(Buy.this, "EMail bitte eintragen..", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }

    private void launchPurchaseFlow(ProductDetails productDetails) {
        // Builds a flow for one product. launchBillingFlow opens the purchase screen, and its
        // outcome arrives in onPurchasesUpdated.
        ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    private void handlePurchase(Purchase purchase) {
        // Pending purchases stop here, and only PURCHASED ones go on.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Consuming the purchase lets the same in-app product be bought again. The listener reads
        // the response code and acts on none of it.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        ConsumeResponseListener listener = (billingResult, s) -> billingResult.getResponseCode();
        billingClient.consumeAsync(consumeParams, listener);

        // Runs right after the consume request is sent, without waiting for its result. It passes
        // the order id, the first product id, null and the current email text, with the
        // application context as the task argument.
        new NetworkTask(purchase.getOrderId(), purchase.getProducts().get(0), null, email.getText().toString()).execute(new Context[]{getApplicationContext()});


    }
}
