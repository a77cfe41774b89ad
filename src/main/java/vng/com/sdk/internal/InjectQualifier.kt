/*
 * Declares a runtime-retained javax.inject qualifier for fields, parameters, functions and
 * property accessors.
 */
package vng.com.sdk.internal

import javax.inject.Qualifier

@Qualifier
@Retention(value = AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class InjectQualifier
