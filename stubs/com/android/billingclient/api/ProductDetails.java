// Stand-in for Play Billing's ProductDetails: a catalogue entry its host side gave, with its price.
package com.android.billingclient.api;

public class ProductDetails {
    final String productType;
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(String productType, String productId, String title, String description, OneTimePurchaseOfferDetails offerDetails) {
        this.productType = productType;
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offerDetails = offerDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode, long priceAmountMicros) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
