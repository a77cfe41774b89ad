/*
 * Types a remote executor that turns a MappingGuestRequest into a MappingGuest through its
 * response.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.MappingGuest
import vng.com.sdk.internal.core.domain.remote.responses.MappingGuestResponse

abstract class MappingGuestExecutor:
    RemoteExecutor<SdkRequest, MappingGuest, MappingGuestResponse, MappingGuestRequest>()
