/*
 * Dagger module that supplies a singleton LoginSession, the application context and optional
 * analytics client instances. The analytics providers take the @AppContext binding, so they
 * receive the application context rather than the context the component was built with. Each one
 * checks ClassAvailability before touching its SDK classes and returns null when they are absent.
 * Because the providers are typed Any?, consumers must cast and null-check what they receive.
 */
package vng.com.sdk.internal

import android.content.Context

import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Dagger module for analytics dependencies.
 * Each analytics SDK instance is provided only when its classes are present, otherwise null.
 */
@Module
internal class AnalyticsModule {

    @Provides
    @Singleton
    fun provideLoginSession(): LoginSession = LoginSession()

    /**
     * The application context of the Context the component was built with.
     */
    @Provides
    @AppContext
    fun provideAppContext(context: Context): Context = context.applicationContext

    @Provides
    @Singleton
    @AltQualifier
    fun provideFacebookLogger(@AppContext context: Context): Any? {
        // Both class checks run before any Facebook call, so the SDK is referenced only when
        // present.
        if (!ClassAvailability.isAvailable("com.facebook.appevents.AppEventsLogger")) return  null
        if (!ClassAvailability.isAvailable("com.facebook.FacebookSdk")) return  null
        // Returns null while FacebookSdk is not yet initialized at the time this binding is first
        // requested.
        if (!FacebookSdk.isInitialized()) return null
        return AppEventsLogger.newLogger(context)
    }

    @Provides
    @Singleton
    @FirebaseQualifier
    fun provideFirebaseAnalytics(@AppContext context: Context): Any? {
        // Only the Firebase class is checked; getInstance runs only if it is available.
        if (!ClassAvailability.isAvailable("com.google.firebase.analytics.FirebaseAnalytics")) return null
        return FirebaseAnalytics.getInstance(context)
    }

    @Provides
    @Singleton
    @CleverTapApi
    fun provideCleverTap(@AppContext context: Context): Any? {

        // Yields the default CleverTap instance for the app context only when the class exists.
        if (!ClassAvailability.isAvailable("com.clevertap.android.sdk.CleverTapAPI")) return null
        return CleverTapAPI.getDefaultInstance(context)
    }

}
