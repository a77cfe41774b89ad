package vng.com.sdk.internal

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

/**
 * Dependency Injection Scope for SDK-level bindings.
 */
@Scope
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
internal annotation class SdkScope
