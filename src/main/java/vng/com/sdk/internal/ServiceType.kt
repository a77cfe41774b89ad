package vng.com.sdk.internal

/**
 * Internal enum of four service kinds, with UNKNOWN first at ordinal zero.
 */
internal enum class ServiceType {
    UNKNOWN,
    GGID_TYPE,
    LOGIN_SERVER,
    PAYMENT_SERVER
}
