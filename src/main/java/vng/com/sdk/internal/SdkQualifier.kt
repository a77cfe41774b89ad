package vng.com.sdk.internal

import javax.inject.Qualifier

/**
 * Declares a javax.inject qualifier, kept at runtime, that can mark fields, parameters, functions
 * and property accessors to pick a binding.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class SdkQualifier
