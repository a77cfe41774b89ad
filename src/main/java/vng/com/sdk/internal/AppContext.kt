/*
 * Defines a Dagger qualifier, so the application Context can be bound and injected separately from
 * any activity Context.
 */
package vng.com.sdk.internal

import javax.inject.Qualifier

/**
 * The application context (not an activity), for the trackers and the analytics SDKs.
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
annotation class AppContext
