/*
 * Types a remote executor that sends an InvalidateSecureAccountRequest and yields a String result.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.responses.InvalidateSecureAccountCustomResponse

abstract class InvalidateSecureAccountExecutor:
    RemoteExecutor<SdkRequest, String, InvalidateSecureAccountCustomResponse, InvalidateSecureAccountRequest>()
