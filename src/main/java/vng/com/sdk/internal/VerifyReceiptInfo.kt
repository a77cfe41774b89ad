package vng.com.sdk.internal

/**
 * The billing server's verdict on a purchase: its code (positive: verified) and message.
 */
data class VerifyReceiptInfo(
    val code: Int,
    val message: String
)
