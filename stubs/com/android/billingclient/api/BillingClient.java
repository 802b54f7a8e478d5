// Stand-in for Play Billing's BillingClient (Google Play's billing service cannot be reached). It
// connects, answers product queries from the catalogue its host side gave through Host (ids it does
// not know are left out) and leaves every purchase unpaid (USER_CANCELED) unless Host.pay made it
// paid. Acknowledge, consume and purchase queries act on the purchases it holds. Listeners are called
// back on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int ITEM_NOT_OWNED = 8;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Host side: plays Google Play (its catalogue, the user paying, its answers) for a test or the start example. */
    public static final class Host {
        private static final Map<String, ProductDetails> catalogue = new HashMap<>();
        private static final Map<String, Purchase> payments = new HashMap<>();
        private static final Map<String, Purchase> held = new LinkedHashMap<>();
        private static BillingResult next;
        private static BillingClient client;

        /**
         * An INAPP product carries its one-time offer at this price. A SUBS product, as Play gives it, carries
         * no one-time offer but one subscription offer under a fresh offer token; its price is not kept.
         */
        public static void offer(String productType, String productId, String title, String description,
                                 String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
            boolean subscription = ProductType.SUBS.equals(productType);
            catalogue.put(productId, new ProductDetails(productType, productId, title, description,
                    subscription ? null : new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceCurrencyCode, priceAmountMicros),
                    subscription ? List.of(new ProductDetails.SubscriptionOfferDetails(UUID.randomUUID().toString())) : null));
        }

        /** The user pays on the next purchase screen of productId; purchaseState is a Purchase.PurchaseState. */
        public static void pay(String productId, int purchaseState, String orderId, String purchaseToken,
                               String originalJson, String signature) {
            payments.put(productId, new Purchase(productId, purchaseState, orderId, purchaseToken, originalJson, signature));
        }

        /** The service's next answer carries this code instead of OK. */
        public static void answerNext(int responseCode, String debugMessage) {
            next = new BillingResult(responseCode, debugMessage);
        }

        public static void disconnect() {
            BillingClient c = client;
            c.ready = false;
            c.main.post(() -> c.stateListener.onBillingServiceDisconnected());
        }

        public static void reset() {
            catalogue.clear();
            payments.clear();
            held.clear();
            next = null;
            client = null;
        }

        private static BillingResult answer() {
            BillingResult result = next != null ? next : new BillingResult(BillingResponseCode.OK, "");
            next = null;
            return result;
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored, so calling this or not changes nothing in this stub.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * This builds with a null listener or without enablePendingPurchases, while Play Billing's
         * build throws in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private BillingClientStateListener stateListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        this.stateListener = stateListener;
        Host.client = this;
        BillingResult result = Host.answer();
        ready = result.getResponseCode() == BillingResponseCode.OK;
        main.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingResult result = answer();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = Host.catalogue.get(product.productId);
            if (details != null && details.productType.equals(product.productType)) found.add(details);
        }
        if (result.getResponseCode() != BillingResponseCode.OK) found.clear();
        main.post(() -> l.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return answer();
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        BillingResult result = Host.answer();
        Purchase purchase = Host.payments.remove(details.getProductId());
        if (result.getResponseCode() != BillingResponseCode.OK) {
            main.post(() -> listener.onPurchasesUpdated(result, null));
        } else if (purchase == null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null));
        } else {
            purchase.productType = details.productType;
            purchase.obfuscatedAccountId = params.obfuscatedAccountId;
            Host.held.put(purchase.getPurchaseToken(), purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result, list));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult result = owned(params.purchaseToken);
        if (result.getResponseCode() == BillingResponseCode.OK) Host.held.get(params.purchaseToken).acknowledged = true;
        main.post(() -> l.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult result = owned(params.purchaseToken);
        if (result.getResponseCode() == BillingResponseCode.OK) Host.held.remove(params.purchaseToken);
        main.post(() -> l.onConsumeResponse(result, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        BillingResult result = answer();
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : Host.held.values()) {
            if (result.getResponseCode() == BillingResponseCode.OK && purchase.productType.equals(params.productType)) list.add(purchase);
        }
        main.post(() -> l.onQueryPurchasesResponse(result, list));
    }

    private BillingResult answer() {
        return ready ? Host.answer() : new BillingResult(SERVICE_DISCONNECTED, "service disconnected");
    }

    private BillingResult owned(String purchaseToken) {
        BillingResult result = answer();
        return result.getResponseCode() == BillingResponseCode.OK && !Host.held.containsKey(purchaseToken)
                ? new BillingResult(ITEM_NOT_OWNED, "item not owned") : result;
    }
}
