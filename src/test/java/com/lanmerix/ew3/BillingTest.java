/*
 * Tests the billing paths as the engine sees them. The tests call the billing listener methods
 * directly with store answers built in the test, then check the engine lines printed on the GL
 * thread and the dialogs shown on the main looper.
 */
package com.lanmerix.ew3;

import static com.lanmerix.Billing.BillingClientLifecycle.PRODUCT_IDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * There is no Play Store here: the store's answers are played by handing billing's own
 * Purchase and SkuDetails objects to the listeners.
 */
public class BillingTest extends GameTest {

    /**
     * The debug message carries the code, so a dialog can be matched to its response: ERROR, code
     * 6, shows "store says 6".
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("store says " + code).build();
    }

    /**
     * product is 1-based, as in pay. The JSON holds only the fields that onPurchasesUpdated reads.
     */
    private static Purchase purchase(int product, int state, String token) throws JSONException {
        return new Purchase("{\"productId\":\"" + PRODUCT_IDS.get(product - 1) + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"" + token + "\"}", "signature");
    }

    private static SkuDetails sku(int product, String price) throws JSONException {
        return new SkuDetails("{\"productId\":\"" + PRODUCT_IDS.get(product - 1) + "\",\"type\":\"inapp\",\"price\":\""
                + price + "\"}");
    }

    @Test
    public void buyingWithoutTheStoreTellsThePlayer() {
        launch();
        // With no prices fetched, InAppPurchase(1) ends in the dialog for product 2, which means
        // the activity passes the number on plus one.
        Ew3Activity.InAppPurchase(1);
        ShadowLooper.idleMainLooper();
        assertDialog("Error", "Product 2 is not available from Google Play.");

        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        // Neither call may open a new dialog, which is checked by comparing against the dialog
        // already shown.
        Ew3Activity.InAppPurchase(4);
        Ew3Activity.InAppPurchase(-1);
        ShadowLooper.idleMainLooper();
        assertSame(told, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyPurchasedProductsReachTheEngine() throws Exception {
        launch();
        // Drains the lines printed during launch so the next assertion sees only this purchase.
        engine();
        // State 0 counts as purchased and state 4 does not, so only product 3 reaches the engine,
        // with index 2 and its token.
        Ew3Activity.mBillingClient.onPurchasesUpdated(result(BillingResponseCode.OK),
                Arrays.asList(purchase(3, 0, "token-3"), purchase(2, 4, "token-2")));
        assertEquals("PurchaseSuccess(2, token-3)\n", engine());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A cancel with no purchases must leave the latest dialog unchanged.
        Ew3Activity.mBillingClient.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        ShadowLooper.idleMainLooper();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        Ew3Activity.mBillingClient.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
        ShadowLooper.idleMainLooper();
        assertDialog("Error", "store says 6");
        assertEquals("", engine());
    }

    @Test
    public void pricesReachTheEngineAndPayAsksTheStore() throws Exception {
        launch();
        engine();
        // Prices arrive in list order, each at its 0-based index: product 4 at 3, then product 1
        // at 0.
        Ew3Activity.mBillingClient.onSkuDetailsResponse(result(BillingResponseCode.OK),
                Arrays.asList(sku(4, "$4.99"), sku(1, "$0.99")));
        assertEquals("nativeSetProductPrice(3, $4.99)\nnativeSetProductPrice(0, $0.99)\n", engine());

        // Product 1's details are now stored, so pay reaches launchBillingFlow. The client has no
        // store connection here, so the dialog shows the library's debug message.
        Ew3Activity.InAppPurchase(0);
        ShadowLooper.idleMainLooper();
        assertDialog("Error", "Service connection is disconnected.");
    }
}
