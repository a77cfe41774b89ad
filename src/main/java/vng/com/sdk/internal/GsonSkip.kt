package vng.com.sdk.internal

/**
 * Leaves a field out of JSON written and read through GsonHolder (see [GsonSkipStrategy]). FIELD
 * is the only target, so on a Kotlin property or constructor property it lands on the backing
 * field, where Gson looks.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class GsonSkip
