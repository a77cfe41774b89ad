/*
 * Dagger qualifier marking the alternative binding of a type; retained at runtime and usable on
 * fields, parameters, functions and accessors.
 */
package vng.com.sdk.internal

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class AltQualifier
