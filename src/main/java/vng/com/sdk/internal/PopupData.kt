/*
 * Generic holder for an optional popup payload, error text and extra parameters, all read-only.
 */
package vng.com.sdk.internal

open class PopupData<T: Any>(
    private val data: T? = null,
    private val error: String?= null,
    private val extrasParams: HashMap<String, Any>? = null
) {

    fun getData() = data
    fun getError() = error
    fun getExtrasParams() = extrasParams

}
