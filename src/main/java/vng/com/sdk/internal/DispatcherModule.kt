package vng.com.sdk.internal

import dagger.Module

/**
 * Named among AppComponent's modules; the use cases pick their coroutine dispatchers themselves,
 * so nothing asks the graph for one and this module binds nothing.
 */
@Module
class DispatcherModule
