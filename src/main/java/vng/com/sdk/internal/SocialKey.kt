package vng.com.sdk.internal

import dagger.MapKey
import kotlin.reflect.KClass

/**
 * Keys a social handler in the handler map by its class, so the map is
 * `Map<Class<out SocialContract>, Provider<SocialContract>>` (SocialFactory2).
 */
@MapKey
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class SocialKey(val value: KClass<out SocialContract>)
