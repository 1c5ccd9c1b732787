/*
 * Wraps a Google Play Billing client behind one shared instance and reports every result through a
 * single registered GBillingListener. The intended order is getInstance, then createClient, then
 * setGBillingListener, then any operation; endConnection releases the service. Each operation
 * calls startConnection with a wrapper listener, and only when the connection succeeds does the
 * wrapper issue the billing call. Results go to the listener held in gBillingListener when the
 * response arrives: a specific success callback for OK, or a specific failure callback followed by
 * onFailed with the debug message. Purchase outcomes from launchBillingFlow come through the
 * PurchasesUpdatedListener built in createClient.
 */
package cn.drabevex.android.pay.gbilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.util.LogUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class GBillingManager {
    /**
     * Created lazily by getInstance and never cleared, so the client and listener below live for
     * the whole process.
     */
    private static GBillingManager instance;
    /**
     * Replaced by createClient whenever it is null or not ready; every callback reads this field
     * at the moment it runs.
     */
    private BillingClient billingClient;
    /**
     * Only one listener is held; setting a new one redirects callbacks for requests that are
     * already in flight.
     */
    private GBillingListener gBillingListener;

    private GBillingManager() {

    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * check inside the lock stops two threads from both creating one.
     */
    public static GBillingManager getInstance() {
        if (instance == null) {
            synchronized (GBillingManager.class) {
                if (instance == null) {
                    instance = new GBillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * A client that exists but is not ready, for example after endConnection, is dropped and
     * rebuilt; a ready client is kept, so repeated calls are cheap.
     */
    public GBillingManager createClient(Context context) {
        if (billingClient == null || !billingClient.isReady()) {
            // The application context is used so the client keeps no reference to an Activity
            // passed in as context.
            billingClient = BillingClient.newBuilder(context.getApplicationContext()).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    // A null list is logged as size 0, but it is passed on unchanged below.
                    LogUtils.e("onPurchasesUpdated code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                    // Only OK counts as success; any other code, including a user cancel, goes to
                    // the failure branch.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (gBillingListener != null) {
                            // billingClient is re-read when the callback runs, so this branch
                            // reports a client that is null at that point.
                            if (billingClient == null) {
                                gBillingListener.onFailed("BILLCLIENT IS NULL");
                            } else {
                                gBillingListener.onPurchasesSuccess(billingResult, list);
                            }
                        }
                    } else {
                        // On failure the listener gets two calls in a row: first the typed failure
                        // with the result and list, then onFailed with the debug message.
                        if (gBillingListener != null) {
                            gBillingListener.onPurchasesFailed(billingResult, list);
                            gBillingListener.onFailed(billingResult.getDebugMessage());
                        }
                    }
                }
            }).build();
        }
        return this;
    }

    /**
     * Has three outcomes: no client reports onFailed at once; a ready client reports success
     * synchronously on the caller's thread; otherwise success or failure arrives later from the
     * library. Callers must call createClient first or every operation ends in onFailed.
     */
    private GBillingManager startConnection(final GBillingListener listener) {
        if (billingClient == null) {
            if (listener != null) {
                listener.onFailed("BILLCLIENT IS NULL");
            }
            return this;
        } else if (billingClient.isReady()) {
            if (listener != null) {
                listener.onBillingServiceConnectSuccess();
            }
            return this;
        }
        // Nothing queues or retries the request; if setup fails or the service drops, the
        // operation that asked for the connection is abandoned.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.e("onBillingSetupFinished code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                // The null check inside the OK branch covers the client field being null by the
                // time setup finishes.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (listener != null) {
                        if (billingClient == null) {
                            listener.onFailed("BILLCLIENT IS NULL");
                        } else {
                            listener.onBillingServiceConnectSuccess();
                        }
                    }
                } else {
                    LogUtils.e("连接失败");
                    if (listener != null) {
                        listener.onBillingServiceConnectFailed();
                        listener.onFailed(billingResult.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect reported after setup reaches the same wrapper listener, so the
                // operation that opened the connection is told of it even if its request already
                // finished.
                LogUtils.e("连接断开");
                if (listener != null) {
                    listener.onBillingServiceDisconnected();
                    listener.onFailed("BILL SERVICE DISCONNECTED");
                }
            }
        });
        return this;
    }

    /**
     * The reference is kept after ending; because the client is then not ready, the next
     * createClient builds a fresh one.
     */
    public GBillingManager endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        return this;
    }

    /**
     * Returns this so it can be chained after createClient.
     */
    public GBillingManager setGBillingListener(GBillingListener gBillingListener) {
        this.gBillingListener = gBillingListener;
        return this;
    }

    /**
     * 查询商品详情
     */
    public void queryProductDetailsAsync(final String productType, final String... productIds) {
        // The wrapper passes disconnect and connect-failed on to the registered listener;
        // startConnection's onFailed calls go to the wrapper's own onFailed, which is not
        // overridden here.
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                QueryProductDetailsParams.Product product;
                // Null or empty ids are skipped, so ("", "a") queries only "a"; if every id is
                // empty an empty list is handed to the params builder. All ids share the one
                // productType.
                for (String productId : productIds) {
                    if (!TextUtils.isEmpty(productId)) {
                        product = QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build();
                        productList.add(product);
                    }
                }

                // The connection is known to be ready here, since this runs only from
                // onBillingServiceConnectSuccess.
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                LogUtils.e("onSkuDetailsResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                                // On OK the ProductDetails list is passed as received; on failure
                                // the library's list is passed to onProductDetailsFailed.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (gBillingListener != null) {
                                        if (billingClient == null) {
                                            gBillingListener.onFailed("BILLCLIENT IS NULL");
                                        } else {
                                            gBillingListener.onProductDetailsSuccess(billingResult, list);
                                        }
                                    }
                                } else {
                                    if (gBillingListener != null) {
                                        gBillingListener.onProductDetailsFailed(billingResult, list);
                                        gBillingListener.onFailed(billingResult.getDebugMessage());
                                    }
                                }
                            }
                        }
                );
            }
        });
    }


    /**
     * Gapp购买商品
     */
    public void launchBillingFlow(final Activity activity, final ProductDetails productDetails) {
        // Same wrapper pattern as queryProductDetailsAsync; only the success action differs.
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                // Exactly one product goes into the flow, built from productDetails alone with no
                // other parameters set.
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                );
                // The BillingResult returned here is ignored; the purchase outcome, including
                // cancel, arrives in onPurchasesUpdated from createClient.
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build());
            }
        });
    }

    /**
     * 商品消费，该接口可以再次购买该商品
     */
    public void purchaseConsumeAsync(Purchase purchase) {
        // Copied into a final local so the anonymous classes can capture it.
        final Purchase purchase1 = purchase;
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                // Consuming uses only the purchase token; after success the same product can be
                // bought again.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase1.getPurchaseToken()).build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        LogUtils.e("onConsumeResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());

                        // Response code 0 is BillingResponseCode.OK, the same test the other
                        // callbacks write by name.
                        if (billingResult.getResponseCode() == 0) {
                            if (gBillingListener != null) {
                                if (billingClient == null) {
                                    gBillingListener.onFailed("BILLCLIENT IS NULL");
                                } else {
                                    // Passes the original Purchase object back, not the token
                                    // string s the library returns.
                                    gBillingListener.onPurchaseConsumeSuccess(billingResult, purchase1);
                                }
                            }
                        } else {
                            if (gBillingListener != null) {
                                gBillingListener.onPurchaseConsumeFailed(billingResult, purchase1);
                                gBillingListener.onFailed(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 商品确认
     */
    public void purchaseAcknowledgeAsync(Purchase purchase) {
        // Copied into a final local for the anonymous classes, as in purchaseConsumeAsync.
        final Purchase purchase1 = purchase;
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                // Acknowledging uses only the purchase token and, unlike consuming, does not make
                // the product buyable again.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase1.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        LogUtils.e("onConsumeResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());

                        // Success and failure are routed the same way as in purchaseConsumeAsync,
                        // with the original purchase passed back.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (gBillingListener != null) {
                                if (billingClient == null) {
                                    gBillingListener.onFailed("BILLCLIENT IS NULL");
                                } else {
                                    gBillingListener.onPurchaseAcknowledgeSuccess(billingResult, purchase1);
                                }
                            }
                        } else {
                            if (gBillingListener != null) {
                                gBillingListener.onPurchaseAcknowledgeFailed(billingResult, purchase1);
                                gBillingListener.onFailed(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询用户的已购买项
     */
    public void queryPurchasesAsync(final String productType) {
        // Queries purchases of the one productType given, using the same connect-then-call
        // wrapper.
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                // The params carry only the product type; no other filter is set.
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                LogUtils.e("onQueryPurchasesResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (gBillingListener != null) {
                                        if (billingClient == null) {
                                            gBillingListener.onFailed("BILLCLIENT IS NULL");
                                        } else {
                                            // The list is passed through as received on OK.
                                            gBillingListener.onQueryPurchasesSuccess(billingResult, list);
                                        }
                                    }
                                } else {
                                    if (gBillingListener != null) {
                                        // On failure a new empty list is passed instead of
                                        // whatever list the library returned, so the failure
                                        // callback always gets an empty list.
                                        gBillingListener.onQueryPurchasesFailed(billingResult, new ArrayList<Purchase>());
                                        gBillingListener.onFailed(billingResult.getDebugMessage());
                                    }
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * 查询用户最新的已购买项
     */
    public void queryPurchaseHistoryAsync(final String productType) {
        // Same wrapper pattern, querying purchase history records for productType.
        startConnection(new GBillingListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceDisconnected();
                }
            }

            @Override
            public void onBillingServiceConnectFailed() {
                if (gBillingListener != null) {
                    gBillingListener.onBillingServiceConnectFailed();
                }
            }

            @Override
            public void onBillingServiceConnectSuccess() {
                // Results are PurchaseHistoryRecord entries, not Purchase objects, so they go to
                // their own callbacks.
                billingClient.queryPurchaseHistoryAsync(
                        QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build(),
                        new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                LogUtils.e("onPurchaseHistoryResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (gBillingListener != null) {
                                        if (billingClient == null) {
                                            gBillingListener.onFailed("BILLCLIENT IS NULL");
                                        } else {
                                            // The history list is passed through as received on
                                            // OK.
                                            gBillingListener.onQueryPurchaseHistoryRecordsSuccess(billingResult, list);
                                        }
                                    }
                                } else {
                                    if (gBillingListener != null) {
                                        // As in queryPurchasesAsync, failure passes a new empty
                                        // list instead of the library's list.
                                        gBillingListener.onQueryPurchaseHistoryRecordsFailed(billingResult, new ArrayList<PurchaseHistoryRecord>());
                                        gBillingListener.onFailed(billingResult.getDebugMessage());
                                    }
                                }
                            }
                        }
                );
            }
        });
    }
}
