package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.executors.BaseRemoteExecutor

/**
 * Remote call sending a batch of log records ([HashMapListRequest]) in one body.
 */
abstract class PassLogRequestExecutor<S : BaseApi, O> :
    BaseRemoteExecutor<S, O, ApiResponse<O>, List<HashMap<String, Any>>, HashMapListRequest>() {

    /**
     * The records are sent as built; their values are never null.
     */
    override fun filterNullValues(request: HashMapListRequest): List<HashMap<String, Any>> =
        request.getDataOrDefault()
}
