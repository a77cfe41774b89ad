package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.SecureInfo
import vng.com.sdk.internal.core.domain.remote.responses.InitSecureResponse

/**
 * Remote call opening a secure-account session on the account server.
 */
abstract class BaseService : RemoteExecutor<SdkRequest, SecureInfo, InitSecureResponse, SecureInfoRequest>()
