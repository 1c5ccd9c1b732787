/*
 * Exercises the billing manager singleton where the Play billing client cannot connect. Six jobs
 * are started, each of which first opens a connection, and every callback the manager's listener
 * receives is logged under a short tag. The final comparison pins how many connection failures
 * arrive and shows that no purchase, query failure, generic failure or disconnect reaches that
 * listener.
 */
package cn.drabevex.android.pay.gbilling;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GBillingManagerTest {

    /** No Play Store here: the client's setup answers BILLING_UNAVAILABLE at once, so every job stops at the connection. */
    @Test
    public void everyJobReportsTheUnavailableServiceAndNothingIsPaid() throws Exception {
        // Both order and count matter, because the whole list is compared with nCopies.
        final List<String> events = new ArrayList<>();
        GBillingListener listener = new GBillingListener() {
            @Override
            public void onFailed(String message) {
                events.add("failed " + message);
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                events.add("connected");
            }

            @Override
            public void onBillingServiceConnectFailed() {
                events.add("connectFailed");
            }

            @Override
            public void onBillingServiceDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onPurchasesSuccess(BillingResult billingResult, List<Purchase> list) {
                events.add("paid");
            }

            @Override
            public void onQueryPurchasesFailed(BillingResult billingResult, List<Purchase> list) {
                events.add("queryFailed");
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A minimal purchase: JSON holding only a token, with an empty signature, enough to hand
        // to consume and acknowledge.
        Purchase purchase = new Purchase("{\"purchaseToken\":\"token\"}", "");
        // getInstance returns the shared manager, so the client and listener set here stay on it
        // for later calls.
        GBillingManager manager = GBillingManager.getInstance().createClient(RuntimeEnvironment.getApplication())
                .setGBillingListener(listener);

        manager.queryProductDetailsAsync(BillingClient.ProductType.INAPP, "vip");
        manager.launchBillingFlow(activity, null);
        manager.purchaseConsumeAsync(purchase);
        manager.purchaseAcknowledgeAsync(purchase);
        manager.queryPurchasesAsync(BillingClient.ProductType.SUBS);
        manager.queryPurchaseHistoryAsync(BillingClient.ProductType.INAPP);
        // endConnection adds no entry; the six jobs above account for all six connectFailed
        // events.
        manager.endConnection();

        // the per-call listeners swallow their own onFailed, so the manager's listener sees only the failed connection
        assertEquals(Collections.nCopies(6, "connectFailed"), events);
    }
}
