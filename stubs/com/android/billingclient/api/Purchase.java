// Stand-in for Play Billing's Purchase: a purchase its host side paid through BillingClient.Host.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each field apart from originalJson, so the getters need not agree with it, unlike Play
 * Billing, which reads them from that JSON.
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String productId;
    private final int purchaseState;
    private final String orderId;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    String productType;
    String obfuscatedAccountId;
    boolean acknowledged;

    Purchase(String productId, int purchaseState, String orderId, String purchaseToken, String originalJson, String signature) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(productId);
        return skus;
    }

    public List<String> getProducts() {
        return getSkus();
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }
}
