/*
 * Lists the stores an account can use; GOOGLE is also UserInfo's default store.
 */
package vng.com.sdk.core.enums

/**
 * The app store an account's purchases go through.
 */
enum class Store {
    GOOGLE
}
