package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.RecoveryGuest
import vng.com.sdk.internal.core.domain.remote.responses.RecoveryGuestResponse

/**
 * Remote call recovering a guest account by e-mail login.
 */
abstract class RecoveryExecutor : RemoteExecutor<SdkRequest, RecoveryGuest, RecoveryGuestResponse, EmailLoginRequest>()
