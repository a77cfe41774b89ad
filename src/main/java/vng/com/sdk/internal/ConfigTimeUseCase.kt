/*
 * Abstract remote executor over LatencyService that takes a ConfigTimeRequest and yields a
 * ConfigTimeResponse.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.responses.ConfigTimeResponse

abstract class ConfigTimeUseCase : RemoteExecutor<LatencyService, ConfigTimeResponse, ConfigTimeResponse, ConfigTimeRequest>()
