package vng.com.sdk.internal

/**
 * What the user answered to a permission request: each asked permission and whether it is granted.
 */
data class PaymentReceipt(val permissions: Map<String, Boolean>)
