/*
 * Declares a javax.inject scope annotation whose retention is limited to source.
 */
package vng.com.sdk.internal

import javax.inject.Scope

@Retention(AnnotationRetention.SOURCE)
@Scope
annotation class AppScope
