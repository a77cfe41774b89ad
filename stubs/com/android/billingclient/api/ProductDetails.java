// Stand-in for Play Billing's product details (outside code, not served as a jar): a product of the stand-in's product list and its one-time price.
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public ProductDetails(String productId, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        // Never null in this stub; Play Billing gives null here for products without a one-time
        // offer, such as subscriptions.
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productId + ", " + oneTimePurchaseOfferDetails + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** The price in millionths of the currency unit: 0.99 is 990000. */
        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        /** The price as the store shows it, in the device's locale (e.g. "$0.99"). */
        public String getFormattedPrice() {
            // Built here from the device locale; Play Billing returns the formatted string that
            // Google Play sends with the product.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(priceCurrencyCode));
            return format.format(BigDecimal.valueOf(priceAmountMicros, 6));
        }

        @Override
        public String toString() {
            return priceAmountMicros + " micros " + priceCurrencyCode;
        }
    }
}
