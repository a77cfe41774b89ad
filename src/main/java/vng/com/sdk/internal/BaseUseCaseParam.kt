/*
 * Use-case params that go through the request pipeline but send no parameters of their own.
 */
package vng.com.sdk.internal

/**
 * A use-case parameter that is its own request; it sends no parameters of its own.
 */
abstract class BaseUseCaseParam : ApiRequest<HashMap<String, Any?>>() {
    override fun buildParams(): HashMap<String, Any?>? = null
}
