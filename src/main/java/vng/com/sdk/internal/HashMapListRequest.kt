/*
 * The request body is the record list itself: buildParams returns the list as it was given, with
 * no wrapping or copying.
 */
package vng.com.sdk.internal

/**
 * A batch of log records sent in one body (Logv2.webhook).
 */
open class HashMapListRequest(
    private val records: List<HashMap<String, Any>>
) : ApiRequest<List<HashMap<String, Any>>>() {

    override fun buildParams(): List<HashMap<String, Any>> = records
}
