/*
 * Abstract local data source for IPInfo, parameterised with ListRequest.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.IPInfo
import vng.com.sdk.internal.core.domain.local.LocalDataSource

abstract class IPInfoLocalSource : LocalDataSource<IPInfo, ListRequest>()
