/*
 * Builds an UpdateExtInfo straight from the base response's code and message.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import vng.com.sdk.internal.UpdateExtInfo

class UpdateExtInfoResponse : BaseResponse<UpdateExtInfo>() {

    override fun getData(): UpdateExtInfo {
        return UpdateExtInfo(code, message)
    }
}
