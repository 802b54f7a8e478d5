/*
 * Bridges a Unity game to the Google Play Billing library. Unity calls the static entry points,
 * and each one moves onto the activity's UI thread and calls an instance method on the singleton.
 * Results go back through UnitySendMessage to a "StoreUtility" object, using one of the
 * method-name constants with a JSON or plain-string payload. init must run first: it creates the
 * singleton, builds a BillingClient wired to payListener and starts the connection. A product
 * query fills a LiveData map of ProductDetails that purchase reads, so a product must be queried
 * before it can be bought, and purchase outcomes arrive later in payListener.
 */
package com.meldaro.StoreKit;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling {
    /**
     * Tag used for every Log call in this class.
     */
    private static final String LOG_TAG = "GoogleBilling";

    /**
     * Each of these constants is passed as the method name to sendMessageToUnity, so on the Unity
     * side each must match a method on the StoreUtility object.
     */
    public static final String GOOGLE_PLAY_CONNECT_SUCCESS = "OnGooglePlayConnectSuccess";
    public static final String GOOGLE_PLAY_CONNECT_FAILED = "OnGooglePlayConnectFailed";

    public static final String QUERY_PRODUCT_SUCCESS = "OnQueryProductSuccess";
    public static final String QUERY_PRODUCT_FAILED = "OnQueryProductFailed";

    public static final String PURCHASE_SUCCESS = "OnPurchaseSuccess";
    public static final String PURCHASE_FAILED = "OnPurchaseFailed";
    public static final String PURCHASE_CANCEL = "OnPurchaseCanceled";

    public static final String CONSUME_SUCCESS = "OnConsumeSuccess";
    public static final String CONSUME_FAILED = "OnConsumeFailed";

    /**
     * Both finish messages are sent with an empty payload on failure paths and with a JSON array
     * on success; an empty array "[]" means the query worked but found nothing to report.
     */
    public static final String QUERY_INCOMPLETE_ORDER_FINISH = "OnQueryIncompleteOrderFinish";
    public static final String QUERY_SUBSCRIBE_FINISH = "OnQuerySubscribeFinish";

    // 向 Unity 的 StoreUtility 对象发送消息
    public static void sendMessageToUnity(String methodName, String message) {
        // Every outgoing message is logged first; UnitySendMessage then calls the method named
        // methodName on the GameObject "StoreUtility", with message as its only string argument.
        Log.d(LOG_TAG, methodName + ":" + message);
        UnityPlayer.UnitySendMessage("StoreUtility", methodName, message);
    }

    /**
     * Volatile so that the double-checked lock in init publishes a fully constructed instance to
     * threads that read it without locking.
     */
    private static volatile GoogleBilling _instance;
    /**
     * Static client shared by all instance methods; initInternal builds it, and onDestroy sets it
     * to null only when it was ready at that moment.
     */
    private static BillingClient _billingClient;
    /**
     * Key passed to verifyValidSignature each time createPurchaseInfo runs; it stays empty until
     * setPublicKey is called, so set it before any purchase info is built.
     */
    private static String _base64PublicKey = "";
    /**
     * Purchases keyed by purchase token. handlePurchase adds only unacknowledged purchases,
     * queryIncompleteOrderInternal adds every purchased in-app item, and a successful acknowledge
     * or consume removes the token.
     */
    private final Map<String, Purchase> _purchases = new HashMap<>();
    /**
     * Product details from the latest query, keyed by product ID. Each query replaces the whole
     * map, so after querying in-app products and then subscriptions, only the subscriptions can be
     * bought. postValue delivers the update asynchronously.
     */
    private final MutableLiveData<Map<String, ProductDetails>> _productWithProductDetails = new MutableLiveData<>();

    // 获取当前 Activity
    private static Activity getActivity() {
        // Unity's current activity serves as the client's context, as the host for
        // launchBillingFlow and as the target of every runOnUiThread call.
        return UnityPlayer.currentActivity;
    }

    // 初始化计费客户端
    public static void init() {
        // Only a call that finds no instance builds one and starts a client; later calls do
        // nothing, so use connectGoogleStore to reconnect an existing instance. After Destroy
        // clears the instance, init builds a fresh one.
        if (_instance == null) {
            synchronized (GoogleBilling.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from each constructing an instance.
                if (_instance == null) {
                    _instance = new GoogleBilling();
                }
            }
            // 初始化计费客户端
            _instance.initInternal();
        }
    }

    public void initInternal() {
        // Enabling pending one-time purchases means such purchases can reach payListener in
        // PENDING state, and handlePurchase reports them to Unity as failed with "pending".
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        // 初始化 Google Play Billing Client
        _billingClient = BillingClient.newBuilder(getActivity())
                .setListener(payListener)
                .enablePendingPurchases(pendingPurchasesParams)
                .build();
        // The connection starts as soon as the client is built; Unity learns the outcome from
        // OnGooglePlayConnectSuccess or OnGooglePlayConnectFailed.
        connectGoogleStore();
    }

    /**
     * The key is static, so it is kept across Destroy and a later init.
     */
    public static void setPublicKey(String base64PublicKey) {
        _base64PublicKey = base64PublicKey;
    }

    // 连接Google商店
    public static void connectGoogleStore() {
        // Every public static entry point follows this pattern: before init it reports failure at
        // once with "billing not init"; otherwise it posts the work to the UI thread, and the
        // posted code reads _instance when it runs, not when it was posted.
        if (_instance != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _instance.connectGoogleStoreInternal();
                }
            });
        } else {
            sendMessageToUnity(GOOGLE_PLAY_CONNECT_FAILED, "billing not init");
        }
    }

    /**
     * Calling this again after a disconnect restarts the connection on the same client.
     */
    private void connectGoogleStoreInternal() {
        // 连接到 Google Play
        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // OK sends an empty payload; any other code sends the library's debug message as
                // the payload.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    sendMessageToUnity(GOOGLE_PLAY_CONNECT_SUCCESS, "");
                } else {
                    // Handle error
                    String message = billingResult.getDebugMessage();
                    Log.d(LOG_TAG, message);
                    sendMessageToUnity(GOOGLE_PLAY_CONNECT_FAILED, message);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(LOG_TAG, "disconnected");
                sendMessageToUnity(GOOGLE_PLAY_CONNECT_FAILED, "disconnected");
            }
        });
    }

    public static void queryInAppProducts(String[] productIds) {
        queryProducts(BillingClient.ProductType.INAPP, productIds);
    }

    public static void querySubscribeProducts(String[] productIds) {
        queryProducts(BillingClient.ProductType.SUBS, productIds);
    }

    /**
     * payType should be a BillingClient.ProductType value; it is applied to every requested
     * product and echoed in each result's Type field.
     */
    public static void queryProducts(String payType, String[] productIDs) {
        if (_instance != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _instance.queryProductsInternal(payType, productIDs);
                }
            });
        } else {
            sendMessageToUnity(QUERY_PRODUCT_FAILED, "billing not init");
        }
    }

    private void queryProductsInternal(String payType, String[] productIDs) {
        // 构建商品信息查询参数
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Builds one Product entry per ID, all of the same type.
        for (String productID : productIDs) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productID)
                    .setProductType(payType)
                    .build();
            productList.add(product);
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The request returns immediately; its callback later reports the result to Unity.
        _billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                // Unwraps the QueryProductDetailsResult and hands its list to the list-based
                // overload below, which does all the work.
                onProductDetailsResponse(billingResult, queryProductDetailsResult.getProductDetailsList());
            }

            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                // A null result is only logged; Unity receives no message in that case.
                if (billingResult == null) {
                    Log.wtf(LOG_TAG, "onSkuDetailsResponse: null BillingResult");
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                // An OK code with a null list falls through to the error branch and is reported
                // with the numeric code.
                if (responseCode == BillingClient.BillingResponseCode.OK && productDetails != null) {
                    Log.d(LOG_TAG, "onSkuDetailsResponse result count:" + productDetails.size());
                    // OK with an empty list means none of the IDs matched. The cache is cleared,
                    // so products from an earlier query can no longer be bought until a new query
                    // succeeds.
                    if (productDetails.isEmpty()) {
                        _productWithProductDetails.postValue(Collections.<String, ProductDetails>emptyMap());
                        String message = "未查询到商品信息,请检查传入的商品id,或者配置是否生效";
                        Log.d(LOG_TAG, message);
                        sendMessageToUnity(QUERY_PRODUCT_FAILED, message);
                    } else {
                        // Keyed by product ID; if the result holds the same ID twice, the later
                        // entry overwrites the earlier one.
                        Map<String, ProductDetails> productDetailsMap = new HashMap<>();
                        JSONArray jsonArray = new JSONArray();
                        for (ProductDetails details : productDetails) {
                            productDetailsMap.put(details.getProductId(), details);
                            JSONObject productInfo = new JSONObject();
                            String formattedPrice ="";
                            // Only one-time products have these offer details; for a subscription
                            // they are null, so Price and PriceCurrencyCode are "" and PriceAmount
                            // is 0.
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                            if (offerDetails!=null){
                                formattedPrice=offerDetails.getFormattedPrice();
                            }
                            try {
                                productInfo.put("ID", details.getProductId());
                                productInfo.put("Description", details.getDescription());
                                productInfo.put("Title", details.getTitle());
                                productInfo.put("Type", payType);
                                productInfo.put("Price", formattedPrice);  // 获取价格
                                productInfo.put("PriceCurrencyCode", offerDetails != null ? offerDetails.getPriceCurrencyCode() : "");
                                // Micros are converted to units by multiplying by one millionth:
                                // 1990000 micros gives about 1.99, as a double subject to
                                // floating-point rounding.
                                productInfo.put("PriceAmount", offerDetails != null ? offerDetails.getPriceAmountMicros()*1e-6 : 0);  // 微单位换算为价格
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(productInfo);
                        }
                        // Replaces the cache with this query's products only.
                        _productWithProductDetails.postValue(productDetailsMap);
                        Log.d(LOG_TAG, jsonArray.toString());
                        // The payload is a JSON array of objects with the fields ID, Description,
                        // Title, Type, Price, PriceCurrencyCode and PriceAmount.
                        sendMessageToUnity(QUERY_PRODUCT_SUCCESS, jsonArray.toString());
                    }
                } else {
                    // The payload carries the numeric response code, for example "queryProducts
                    // error:3".
                    String message = "queryProducts error:" + responseCode;
                    Log.d(LOG_TAG, message);
                    sendMessageToUnity(QUERY_PRODUCT_FAILED, message);
                }
            }
        });
    }

    // 发起购买流程
    public static void purchase(String productId, String customMsg) {
        if (_instance != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _instance.purchaseInternal(productId, customMsg);
                }
            });
        } else {
            // Purchase failures carry the JSON {Error, ProductID} so that Unity can tell which
            // product failed.
            sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(productId, "billing not init").toString());
        }
    }

    private void purchaseInternal(String productID, String customMessage) {
        // Reads the map most recently delivered from a product query; it is null if no query has
        // delivered one, and then the else branch reports "product not found".
        Map<String, ProductDetails> map = _productWithProductDetails.getValue();
        if (map != null && !map.isEmpty()) {
            ProductDetails productDetails = map.get(productID);
            // The cache exists but does not hold this ID, for example because it came from a query
            // of the other product type.
            if (productDetails == null) {
                sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(productID, "sku not found! please contact developer").toString());
                return;
            }
            List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
            // A subscription needs an offer token, and this uses the first offer listed, so which
            // plan is bought depends on the order the library returns. One-time products have no
            // subscription offers and get no token.
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers = productDetails.getSubscriptionOfferDetails();
            if (subscriptionOffers != null && !subscriptionOffers.isEmpty()) {
                paramsBuilder.setOfferToken(subscriptionOffers.get(0).getOfferToken());
            }
            paramsList.add(paramsBuilder.build());

            // 启动购买流程
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(paramsList)
                    .setObfuscatedAccountId(customMessage)
                    .build();
            // OK here only means the purchase screen was launched; the real outcome arrives later
            // in payListener. A non-OK code means the flow did not start.
            BillingResult result = _billingClient.launchBillingFlow(getActivity(), billingFlowParams);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                String message = "Billing failed with code:" + result.getResponseCode() + ", message: " + result.getDebugMessage();
                Log.d(LOG_TAG, message);
                sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(productID, message).toString());
            }
        } else {
            sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(productID, "product not found! please contact developer").toString());
        }
    }

    /**
     * Maps each update by response code: OK sends every purchase in the list to handlePurchase,
     * USER_CANCELED sends OnPurchaseCanceled with an empty payload, and every other code sends
     * OnPurchaseFailed with a JSON error object.
     */
    private final PurchasesUpdatedListener payListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // The loop leaves the last purchase of the list in purchase, or null when the list is
            // null or empty; it is used only to fill the TransactionID and ProductID of error
            // payloads.
            Purchase purchase=null;
            if (list != null) {
                for (Purchase purchaseTemp:list){
                    purchase = purchaseTemp;
                }
            }
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    if (list != null) {
                        // Each purchase is handled separately, so an update with two purchases
                        // sends Unity two messages.
                        for (Purchase purchase1:list){
                            handlePurchase(purchase1);
                        }
                    } else {
                        String message = "Null Purchase List Returned from OK response!";
                        Log.d(LOG_TAG, message);
                        sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(purchase, message).toString());
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(LOG_TAG, "onPurchasesUpdated: User canceled the purchase");
                    sendMessageToUnity(PURCHASE_CANCEL, "");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(purchase, "onPurchasesUpdated: The user already owns this item").toString());
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e(LOG_TAG, billingResult.getDebugMessage());
                    // Google Play's debug message is logged, while Unity gets the fixed
                    // explanatory text.
                    sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(purchase, "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.").toString());
                    break;
                default:
                    String message = "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage();
                    Log.d(LOG_TAG, message);
                    sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(purchase, message).toString());
            }
        }
    };

    /**
     * Static overload for cases where only a product ID is known; it writes the keys Error and
     * ProductID.
     */
    private static JSONObject createErrorInfo(String productID, String errorMessage) {
        JSONObject info = new JSONObject();
        try {
            info.put("Error", errorMessage);
            info.put("ProductID", productID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Overload that takes a Purchase; when the purchase is null, only Error is written.
     */
    private JSONObject createErrorInfo(Purchase purchase, String errorMessage) {
        JSONObject info = new JSONObject();
        try {
            info.put("Error", errorMessage);
            if (purchase != null) {
                info.put("TransactionID", purchase.getOrderId());
                // Only the first product ID of the purchase is reported, and an empty list leaves
                // ProductID out.
                ArrayList<String> skuList = purchase.getSkus();
                if (!skuList.isEmpty()) {
                    info.put("ProductID", skuList.get(0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    private JSONObject createPurchaseInfo(Purchase purchase) {
        JSONObject info = new JSONObject();
        try {
            info.put("TransactionID", purchase.getOrderId());
            info.put("PurchaseToken", purchase.getPurchaseToken());
            info.put("IsAcknowledged", purchase.isAcknowledged());
            AccountIdentifiers accountIdentifiers=purchase.getAccountIdentifiers();
            info.put("ObfuscatedAccountId", accountIdentifiers!=null?accountIdentifiers.getObfuscatedAccountId():"");
            String signature=purchase.getSignature();
            // Appending "" turns the boolean result into the string "true" or "false".
            String signatureFlag=verifyValidSignature(purchase.getOriginalJson(), signature)+"";
            info.put("SignatureFlag", signatureFlag);
            ArrayList<String> skuList = purchase.getSkus();
            if (!skuList.isEmpty()) {
                info.put("ProductID", skuList.get(0));
            }
            info.put("PurchaseState", purchase.getPurchaseState());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    private void handlePurchase(Purchase purchase) {
        // Only the PURCHASED state counts as success; the other branches turn pending and unknown
        // states into failure messages.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // 未确认的购买先缓存，等待 Unity 确认或消耗
            if (!purchase.isAcknowledged()) {
                // An already acknowledged purchase is reported but not cached, so
                // acknowledgePurchaseAsync does nothing for its token; consumePurchaseAsync does
                // not read the cache and still works for it.
                _purchases.put(purchase.getPurchaseToken(), purchase);
            }
            sendMessageToUnity(PURCHASE_SUCCESS, createPurchaseInfo(purchase).toString());
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(purchase, "pending").toString());
        } else {
            sendMessageToUnity(PURCHASE_FAILED, createErrorInfo(purchase, "purchase failed with unspecified state").toString());
        }
    }

    // 确认购买
    public static void acknowledgePurchaseAsync(String purchaseToken) {
        // Acknowledgement reuses the consume success and failure method names, so the method name
        // alone does not tell Unity which operation finished.
        if (_instance != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    _instance.acknowledgePurchaseAsyncInternal(purchaseToken);
                }
            });
        } else {
            sendMessageToUnity(CONSUME_FAILED, "billing not init");
        }
    }

    private void acknowledgePurchaseAsyncInternal(String purchaseToken) {
        // Acts only on cached, purchased, unacknowledged entries; for any other token, Unity
        // receives no message at all.
        Purchase purchase = _purchases.get(purchaseToken);
        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The result arrives asynchronously in the listener below.
                _billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d(LOG_TAG, "订阅成功...");
                            // The token is removed only on success, so after a failure it stays
                            // cached and the call can be retried.
                            _purchases.remove(purchaseToken);
                            sendMessageToUnity(CONSUME_SUCCESS, "");
                        } else {
                            Log.d(LOG_TAG, "订阅失败...");
                            // Failure carries an empty payload, so the library's response code is
                            // not passed to Unity.
                            sendMessageToUnity(CONSUME_FAILED, "");
                        }
                    }
                });
            }
        }
    }

    // 消耗产品
    public static void consumePurchaseAsync(String purchaseToken) {
        if (_instance != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    _instance.consumePurchaseAsyncInternal(purchaseToken);
                }
            });
        } else {
            sendMessageToUnity(CONSUME_FAILED, "billing not init");
        }
    }

    /**
     * Does not check _purchases: any token goes to the client, and a successful consume removes
     * the token from the cache if it was there.
     */
    private void consumePurchaseAsyncInternal(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // The callback's second argument is the token string returned by the library and goes
        // unused; the captured purchaseToken is used instead.
        _billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 消耗成功
                _purchases.remove(purchaseToken);
                sendMessageToUnity(CONSUME_SUCCESS, "");
            } else {
                // 消耗失败
                sendMessageToUnity(CONSUME_FAILED, "");
            }
        });
    }

    public static void queryIncompleteOrder() {
        if (_instance != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    _instance.queryIncompleteOrderInternal();
                }
            });
        } else {
            sendMessageToUnity(QUERY_INCOMPLETE_ORDER_FINISH, "");
        }
    }

    private void queryIncompleteOrderInternal() {
        // With no client, Unity still gets the finish message, with an empty payload.
        if (_billingClient == null) {
            Log.d(LOG_TAG, "queryPurchases billingClient is null");
            sendMessageToUnity(QUERY_INCOMPLETE_ORDER_FINISH, "");
            return;
        }
        // Covers in-app products only; subscriptions are queried separately by
        // querySubscribeOrder.
        QueryPurchasesParams inappPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        _billingClient.queryPurchasesAsync(inappPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // On a non-OK code the payload is "", which Unity can tell apart from "[]"
                // (success with no purchases).
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    String message = "Billing client was null or result code is:" + billingResult.getDebugMessage();
                    Log.d(LOG_TAG, message);
                    sendMessageToUnity(QUERY_INCOMPLETE_ORDER_FINISH, "");
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Every purchased in-app item is cached, whether acknowledged or not,
                            // so Unity can acknowledge or consume it through its token; entries
                            // use the createPurchaseInfo format.
                            _purchases.put(purchase.getPurchaseToken(), purchase);
                            jsonArray.put(createPurchaseInfo(purchase));
                        }else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            // Pending items use a different shape with lowercase keys:
                            // purchaseState, the PENDING constant as a string, and productId. They
                            // are not cached, and purchases in other states are skipped.
                            List<String> productList = purchase.getProducts();
                            JSONObject info = new JSONObject();
                            try {
                                info.put("purchaseState", Purchase.PurchaseState.PENDING+"");
                                if (!productList.isEmpty()) {
                                    info.put("productId", productList.get(0));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d(LOG_TAG, "queryPurchasesAsync");
                            jsonArray.put(info);
                        }
                    }
                    sendMessageToUnity(QUERY_INCOMPLETE_ORDER_FINISH, jsonArray.toString());
                }
            }
        });
    }

    public static void querySubscribeOrder() {
        if (_instance != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    _instance.querySubscribeOrderInternal();
                }
            });
        } else {
            sendMessageToUnity(QUERY_SUBSCRIBE_FINISH, "");
        }
    }

    private void querySubscribeOrderInternal() {
        if (_billingClient == null) {
            Log.d(LOG_TAG, "queryPurchases billingClient is null");
            sendMessageToUnity(QUERY_SUBSCRIBE_FINISH, "");
            return;
        }
        QueryPurchasesParams subscribePurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        // Same flow as the in-app query, applied to subscriptions.
        _billingClient.queryPurchasesAsync(subscribePurchasesParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                String message = "Billing client was null or result code is:" + billingResult.getDebugMessage();
                Log.d(LOG_TAG, message);
                sendMessageToUnity(QUERY_SUBSCRIBE_FINISH, "");
            } else {
                JSONArray jsonArray = new JSONArray();
                for (Purchase purchase : list) {
                    // Only purchased subscriptions are reported, and they are not added to
                    // _purchases, so acknowledgePurchaseAsync acts on a subscription token only if
                    // handlePurchase cached it earlier.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        jsonArray.put(createPurchaseInfo(purchase));
                    }
                }
                Log.d(LOG_TAG, "订阅状态查询 " + jsonArray.toString());
                sendMessageToUnity(QUERY_SUBSCRIBE_FINISH, jsonArray.toString());
            }
        });
    }

    /**
     * Passes the stored key, the purchase's original JSON and its signature to
     * Security.verifyPurchase and returns its boolean result.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        return Security.verifyPurchase(_base64PublicKey, signedData, signature);
    }

    /**
     * Ends the client through onDestroy and clears the singleton, so the entry points report
     * "billing not init" until init runs again.
     */
    public static void Destroy() {
        if (_instance != null) {
            _instance.onDestroy();
            _instance = null;
        }
    }

    public void onDestroy() {
        // endConnection is called only when the client reports it is ready; otherwise the client
        // is left in place unchanged.
        if (_billingClient != null && _billingClient.isReady()) {
            _billingClient.endConnection();
            _billingClient = null;
        }
    }


}
