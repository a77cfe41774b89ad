package vng.com.sdk.internal

import javax.inject.Scope

/**
 * Declares a javax.inject scope annotation retained only in source, not in compiled classes.
 */
@Scope
@Retention(AnnotationRetention.SOURCE)
annotation class SdkScope3
