package vng.com.sdk.internal

/**
 * Reads the whole list a local source keeps; the request carries nothing.
 */
class ListRequest
