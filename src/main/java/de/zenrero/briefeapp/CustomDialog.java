/*
 * Sells one consumable in-app product through Google Play Billing inside a dialog. onCreate builds
 * the views, creates a BillingClient bound to a purchases listener, connects it and queries the
 * product "briefdruck_1" so its name appears in the label. The buy button checks the email,
 * queries the product again and launches the billing flow on the host activity. The result comes
 * back to the listener, which passes a purchase to handlePurchase; that method consumes it and
 * starts a NetworkTask with the order id, product id, this dialog and the entered email.
 */
package de.zenrero.briefeapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.List;

public class CustomDialog extends Dialog {

    /**
     * Host activity for launchBillingFlow; it is also the argument given to NetworkTask.execute
     * after a purchase.
     */
    private FragmentActivity appCompatActivity;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private TextView textView;
    private Button buttonBuy;
    /**
     * Read twice: checked before the billing flow starts, and read again in handlePurchase, so its
     * text at purchase time is what NetworkTask receives.
     */
    private EditText email;
    private Context context;

    public CustomDialog(Context context, FragmentActivity activity) {
        super(context);
        this.context = context;
        this.appCompatActivity = activity;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        textView = findViewById(R.id.textViewProduct);

        // The window attributes are read and written back unchanged; the visible inset comes from
        // padding the root ConstraintLayout on all four sides.
        if(getWindow() != null){
            WindowManager.LayoutParams window = getWindow().getAttributes();

            // getDimensionPixelSize converts the dialog_margin dimension resource into whole
            // pixels for the current screen density.
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin);

            ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);

            constraintLayout.setPadding(width,width,width,width);
            getWindow().setAttributes(window);
        }
        buttonBuy = findViewById(R.id.buttonOrder);
        Button buttonCancel = findViewById(R.id.buttonCancelProduct);
        email = findViewById(R.id.editEmail);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Listener for purchase updates
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only an OK result with a non-null list is processed; cancelled or failed flows
                // end here with no message to the user.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Purchase purchase = null;
                    // Only the last purchase in the list is handled
                    for (Purchase p : purchases) {
                        purchase = p;
                    }

                    if (purchase!=null){
                        handlePurchase(purchase);
                    }

                }
            }
        };

        // The listener registered here receives the result of every launchBillingFlow call made
        // through this client.
        billingClient = BillingClient.newBuilder(getContext())
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        // showProducts runs right after startConnection and again when setup reports OK, so the
        // product name is filled in once the client is ready.
        establishConnection();
        showProducts();

        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an address accepted by EmailValidator starts the product query; otherwise
                // an alert asks for an email, because the confirmation is sent to it.
                if(EmailValidator.isValidEmail(email.getText().toString())) {
                    ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder().setProductId("briefdruck_1")
                                    .setProductType(BillingClient.ProductType.INAPP).build()
                    );
                    QueryProductDetailsParams st = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

                    // The first returned ProductDetails starts the purchase flow; the outcome
                    // arrives later in purchasesUpdatedListener, not in this callback.
                    billingClient.queryProductDetailsAsync(st, (billingResult, list) -> {
                        launchPurchaseFlow(list.get(0));
                    });
                }else {
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(getContext());
                    alertdialog.setTitle("Ung\u00fcltige Email")
                            .setMessage("Bitte Email eintragen. Nach Versand erhalten Sie eine Best\u00e4tigung per Email.")
                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertdialog.create().show();
                }
            }
        });

    }
    /**
     * Connects asynchronously; on OK it refreshes the product name, and on disconnect it calls
     * itself again, so reconnecting repeats with no delay or limit.
     */
    void establishConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    showProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // establish a new connection through a call to startConnection().
                establishConnection();
            }
        });
    }
    /**
     * Queries the single INAPP product and writes its display name into textView when a result
     * with the matching id comes back.
     */
    private void showProducts() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("briefdruck_1")
                        .setProductType(BillingClient.ProductType.INAPP).build()
        );

        QueryProductDetailsParams st = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(st, (billingResult, productDetailsList) -> {
            for (ProductDetails details : productDetailsList ) {
                if(details.getProductId().equals("briefdruck_1"))
                {
                    textView.setText(details.getName());
                }

            }
        });
    }
    /**
     * Wraps one ProductDetails in flow parameters and hands them to the activity, which shows the
     * Play purchase screen.
     */
    private void launchPurchaseFlow(ProductDetails productDetails) {

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(appCompatActivity, billingFlowParams);
    }

    /**
     * States other than PURCHASED, such as the pending ones allowed by enablePendingPurchases,
     * return here without consuming or ordering anything.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Consuming lets the same product be bought again; the result code is not acted on, and
        // NetworkTask starts without waiting for this callback.
        billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
            billingResult.getResponseCode();
        });
        purchasesUpdatedListener = null;
        // The first product id of the purchase is passed on; here that is the one product offered,
        // "briefdruck_1".
        NetworkTask task = new NetworkTask(purchase.getOrderId(),purchase.getProducts().get(0),this,email.getText().toString());
        task.execute(appCompatActivity);
    }
}
