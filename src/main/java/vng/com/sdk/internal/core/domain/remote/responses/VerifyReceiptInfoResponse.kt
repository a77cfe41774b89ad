/*
 * Counts any positive code as success and returns code and message as a VerifyReceiptInfo.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import vng.com.sdk.internal.VerifyReceiptInfo

class VerifyReceiptInfoResponse : BaseResponse<VerifyReceiptInfo>() {

    override fun isSuccess(): Boolean {
        // Zero and negative codes fail.
        return code > 0
    }

    override fun getData(): VerifyReceiptInfo {
        return VerifyReceiptInfo(code, message)
    }
}
