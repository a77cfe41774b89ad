/*
 * Qualifier that tells the injector which Any? binding is meant; runtime retention and these
 * targets let it mark fields, parameters, provider methods and accessors.
 */
package vng.com.sdk.internal

import javax.inject.Qualifier

/**
 * The CleverTap engagement SDK's instance, typed Any? so its users load without CleverTap.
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
annotation class CleverTapApi
