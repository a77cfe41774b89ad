// Stand-in for Play Billing's client (outside code, not served as a jar): products from the file -Dbilling.products names; every purchase answers unpaid unless a test set its product paid.
package com.android.billingclient.api;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The product list file has one product a line, "id price currency" (e.g. "gem_100 0.99 USD"); blank lines and
 * lines starting with # are skipped. It is read at each query, so a test may change it.
 */
public final class BillingClient {
    /** The system property naming the product list file; without it there are no products. */
    public static final String PRODUCTS_PROPERTY = "billing.products";

    private static final Set<String> paidProducts = new HashSet<>();
    /** Every purchase made, in order. */
    public static final List<Purchase> purchases = new ArrayList<>();

    private BillingClient() {
    }

    /** The listed products among those asked for, in the order asked; unknown ids are left out. */
    public static List<ProductDetails> queryProductDetails(List<String> productIds) {
        // Answers at once from the file; Play Billing's queryProductDetailsAsync asks Google Play
        // and answers through a listener.
        Map<String, ProductDetails> products = readProducts();
        List<ProductDetails> result = new ArrayList<>();
        for (String id : productIds) {
            ProductDetails product = products.get(id);
            if (product != null) {
                result.add(product);
            }
        }
        return result;
    }

    /** Buys the product for the account: the purchase is paid only if setPaid was called for the product. */
    public static Purchase launchPurchase(ProductDetails product, String accountId) {
        // Returns the purchase directly with no purchase screen; Play Billing's launchBillingFlow
        // shows Google Play's screen and delivers purchases to a PurchasesUpdatedListener.
        boolean paid;
        synchronized (paidProducts) {
            paid = paidProducts.contains(product.getProductId());
        }
        Purchase purchase = new Purchase(product.getProductId(), UUID.randomUUID().toString(), accountId, paid);
        synchronized (purchases) {
            purchases.add(purchase);
        }
        System.out.println("BillingClient purchase " + purchase);
        return purchase;
    }

    /** Makes later purchases of the product paid (true) or unpaid again (false); for tests. */
    public static void setPaid(String productId, boolean paid) {
        synchronized (paidProducts) {
            if (paid) {
                paidProducts.add(productId);
            } else {
                paidProducts.remove(productId);
            }
        }
    }

    private static Map<String, ProductDetails> readProducts() {
        Map<String, ProductDetails> products = new LinkedHashMap<>();
        String path = System.getProperty(PRODUCTS_PROPERTY);
        if (path == null || path.isEmpty()) {
            return products;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.out.println("BillingClient: no product list at " + path + ": " + e);
            return products;
        }
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\s+");
            if (fields.length < 3) {
                System.out.println("BillingClient: skipped product line \"" + line + "\" (want: id price currency)");
                continue;
            }
            long micros = new BigDecimal(fields[1]).movePointRight(6).longValue();
            products.put(fields[0], new ProductDetails(fields[0], micros, fields[2]));
        }
        return products;
    }
}
