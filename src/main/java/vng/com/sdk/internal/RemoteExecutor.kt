/*
 * Fixes the remote executor's parameter type to a HashMap and drops request entries whose value is
 * null.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.executors.BaseRemoteExecutor

abstract class RemoteExecutor<
        S: BaseApi,
        O,
        R: ApiResponse<O>,
        I: ApiRequest<Map<String, Any?>>
    > : BaseRemoteExecutor<S, O, R, HashMap<String, Any?>, I>() {
    /**
     * Copies only non-null values, so {a=1, b=null} becomes {a=1}.
     */
    override fun filterNullValues(request: I): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            request.getDataOrDefault().forEach {
                it.value?.let { obj ->
                    this[it.key] = obj
                }
            }
        }
    }
}
