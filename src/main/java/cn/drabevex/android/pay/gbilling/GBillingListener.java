/*
 * Receives the outcome of each billing operation as a pair of success and failure callbacks, each
 * carrying the BillingResult and the purchases, products or history records involved, plus
 * connection events. Every method has an empty body, so a subclass overrides only the events it
 * handles and the rest are ignored.
 */
package cn.drabevex.android.pay.gbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * GBillingManager 的回调，按需覆盖
 */
public class GBillingListener {

    /**
     * Takes only a message, with no BillingResult or list.
     */
    public void onFailed(String message) {
    }

    public void onBillingServiceConnectSuccess() {
    }

    public void onBillingServiceConnectFailed() {
    }

    public void onBillingServiceDisconnected() {
    }

    /**
     * Success and failure of one operation share a signature, so a handler can pass both to one
     * method that reads the BillingResult's response code.
     */
    public void onPurchasesSuccess(BillingResult billingResult, List<Purchase> list) {
    }

    public void onPurchasesFailed(BillingResult billingResult, List<Purchase> list) {
    }

    public void onProductDetailsSuccess(BillingResult billingResult, List<ProductDetails> list) {
    }

    public void onProductDetailsFailed(BillingResult billingResult, List<ProductDetails> list) {
    }

    public void onPurchaseConsumeSuccess(BillingResult billingResult, Purchase purchase) {
    }

    public void onPurchaseConsumeFailed(BillingResult billingResult, Purchase purchase) {
    }

    public void onPurchaseAcknowledgeSuccess(BillingResult billingResult, Purchase purchase) {
    }

    public void onPurchaseAcknowledgeFailed(BillingResult billingResult, Purchase purchase) {
    }

    public void onQueryPurchasesSuccess(BillingResult billingResult, List<Purchase> list) {
    }

    public void onQueryPurchasesFailed(BillingResult billingResult, List<Purchase> list) {
    }

    /**
     * History queries deliver PurchaseHistoryRecord items, not Purchase.
     */
    public void onQueryPurchaseHistoryRecordsSuccess(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
    }

    public void onQueryPurchaseHistoryRecordsFailed(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
    }
}
