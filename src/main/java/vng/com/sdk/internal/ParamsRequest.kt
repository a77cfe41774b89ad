/*
 * Wraps a given parameter map and returns it unchanged as the built params.
 */
package vng.com.sdk.internal

open class ParamsRequest(
    private val params: HashMap<String, Any?>
) : BaseParams<HashMap<String, Any?>>() {
    override fun buildParams(): HashMap<String, Any?>? {
        return params
    }

    fun getParams() = params
}
