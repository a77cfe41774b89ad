package vng.com.sdk.internal

/**
 * The log records a list use case sends as one [HashMapListRequest].
 */
data class HashMapListError(
    val records: List<HashMap<String, Any>>
) : Mapper<HashMapListRequest>
