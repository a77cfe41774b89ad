// Stand-in for Play Billing's purchase (outside code, not served as a jar): one purchase made through the stand-in client, paid or not.
package com.android.billingclient.api;

/**
 * Purchase builds its JSON from its four fields, with purchaseState 1 when paid and 0 when not.
 * Play Billing's Purchase instead returns the JSON string it was constructed with.
 */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final String accountId;
    private final boolean paid;

    Purchase(String productId, String purchaseToken, String accountId, boolean paid) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.accountId = accountId;
        this.paid = paid;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The account (or transaction) id the buyer passed, or null. */
    public String getAccountId() {
        return accountId;
    }

    /** The purchase as the store reports it: {productId, purchaseToken, obfuscatedAccountId, purchaseState}. */
    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"obfuscatedAccountId\":"
                + (accountId == null ? "null" : "\"" + accountId + "\"") + ",\"purchaseState\":" + (paid ? 1 : 0) + "}";
    }

    /** The store's signature of the original JSON: the stand-in store signs nothing, so it is empty. */
    public String getSignature() {
        return "";
    }

    /** False unless a test set the product paid before the purchase (BillingClient.setPaid). */
    public boolean isPaid() {
        return paid;
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", token=" + purchaseToken + ", account=" + accountId + ", " + (paid ? "paid" : "unpaid") + "}";
    }
}
