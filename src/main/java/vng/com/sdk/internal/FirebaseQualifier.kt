/*
 * A javax.inject qualifier kept at runtime: injection sites and provider methods marked with it
 * share one binding key, apart from unqualified bindings of the same type.
 */
package vng.com.sdk.internal

import javax.inject.Qualifier

/**
 * The Firebase Analytics instance, typed Any? so its users load without Firebase.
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
annotation class FirebaseQualifier
