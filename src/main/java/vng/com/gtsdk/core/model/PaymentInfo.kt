/*
 * Empty subclass that keeps the old package path for PaymentInfo and adds nothing.
 */
package vng.com.gtsdk.core.model

@Deprecated("PaymentInfo will be remove", ReplaceWith("PaymentInfo", "vng.com.sdk.core.data.models"))
class PaymentInfo : vng.com.sdk.core.data.models.PaymentInfo()
