/*
 * Connects to Google Play Billing, fetches the four products' details and prices, starts
 * purchases, and hands completed purchases to the game. create must run first, because
 * billingClient stays null until then. querySkuDetails asks the store for all of PRODUCT_IDS, and
 * onSkuDetailsResponse keeps each product's details by index and queues its price to the engine on
 * the GL thread. pay reads those details back by a 1-based product number, so it can only launch a
 * purchase after a successful query. The store's answer then arrives in onPurchasesUpdated, which
 * reports each bought product to the activity and consumes it. Failures go through complain to a
 * dialog.
 */
package com.lanmerix.Billing;

import android.app.Application;
import android.opengl.GLSurfaceView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanmerix.ew3.Ew3Activity;
import com.lanmerix.lib.ecLogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Google Play Billing for the game's four in-app products. Ew3Activity creates it in onCreate and
 * destroys it in onDestroy; the engine buys through pay and learns the prices through
 * querySkuDetails.
 */
public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener,
        SkuDetailsResponseListener, ConsumeResponseListener {

    private static final String TAG = "BillingLifecycle";

    /**
     * Product n (1..4) is at index n-1, the idx the engine uses for it.
     */
    public static final List<String> PRODUCT_IDS = Arrays.asList(
            "com.lanmerix.ew3.product1",
            "com.lanmerix.ew3.product2",
            "com.lanmerix.ew3.product3",
            "com.lanmerix.ew3.product4");

    /**
     * Only used to build the client in create.
     */
    private final Application app;
    /**
     * Null until create runs, so every other method needs create to have run first.
     */
    private BillingClient billingClient;
    /**
     * Filled by querySkuDetails; pay needs the details of the product it buys.
     */
    private final SkuDetails[] skuDetails = new SkuDetails[PRODUCT_IDS.size()];

    public BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Registers this object as the purchase listener, so every purchase result arrives in
     * onPurchasesUpdated.
     */
    public void create() {
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The setup result and any later disconnection only reach the two log calls below, and
        // nothing here reconnects.
        billingClient.startConnection(this);
    }

    /**
     * Needs create to have run; otherwise billingClient is null.
     */
    public void destroy() {
        billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        ecLogUtil.ecLogInfo(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " "
                + billingResult.getDebugMessage());
    }

    @Override
    public void onBillingServiceDisconnected() {
        ecLogUtil.ecLogInfo(TAG, "onBillingServiceDisconnected");
    }

    public void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(PRODUCT_IDS)
                .build();
        billingClient.querySkuDetailsAsync(params, this);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // On failure or a null list, details stored earlier stay as they were and no prices go to
        // the engine.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            ecLogUtil.ecLogError(TAG, "querySkuDetails: " + billingResult.getDebugMessage());
            return;
        }
        for (SkuDetails details : list) {
            // A SKU outside PRODUCT_IDS gets -1 here and is skipped.
            final int idx = PRODUCT_IDS.indexOf(details.getSku());
            if (idx < 0) {
                continue;
            }
            skuDetails[idx] = details;
            // Copied into a final local so the queued Runnable can read it after this loop moves
            // on.
            final String price = details.getPrice();
            // Queued on the game view, as Ew3Activity.ResPurchase queues its call.
            ((GLSurfaceView) Ew3Activity.mGLView).queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The engine gets the 0-based index, so product4 at "$4.99" arrives as
                    // nativeSetProductPrice(3, $4.99).
                    Ew3Activity.GetGameActivity().nativeSetProductPrice(idx, price);
                }
            });
        }
    }

    /**
     * product is 1-based here, so pay(2) reads skuDetails[1]; it stays null until the store has
     * returned that product's details.
     */
    public void pay(int product) {
        SkuDetails details = skuDetails[product - 1];
        if (details == null) {
            complain("Product " + product + " is not available from Google Play.");
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        BillingResult result = billingClient.launchBillingFlow(Ew3Activity.GetActivity(), params);
        // OK only means the purchase screen opened; what the player does there arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            complain(result.getDebugMessage());
        }
    }

    /**
     * Only a purchase the store reports as PURCHASED reaches the engine; it is then consumed, so
     * the product can be bought again.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Skips any purchase not yet in the PURCHASED state, such as a pending one, so it
                // neither reaches the engine nor is consumed.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                for (String sku : purchase.getSkus()) {
                    int idx = PRODUCT_IDS.indexOf(sku);
                    if (idx >= 0) {
                        // The activity gets the 0-based index and the purchase token, and it gets
                        // them before the consume request goes out.
                        Ew3Activity.GetGameActivity().ResPurchase(idx, purchase.getPurchaseToken());
                    }
                }
                // Runs once per purchased item, even when none of its SKUs is in PRODUCT_IDS.
                billingClient.consumeAsync(
                        ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), this);
            }
        } else if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel stays silent. Any other code gets the dialog, and so does OK with a null
            // purchase list, since that case falls through to this branch.
            complain(billingResult.getDebugMessage());
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The consume result is only logged, whatever the response code.
        ecLogUtil.ecLogInfo(TAG, "onConsumeResponse: " + billingResult.getResponseCode() + " " + purchaseToken);
    }

    /**
     * Shows the message in a dialog titled "Error" through the game activity.
     */
    private void complain(String message) {
        Ew3Activity.GetGameActivity().complain("Error", message);
    }
}
