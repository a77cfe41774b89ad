/*
 * A singleton that reads and applies the SDK's language. It shares the injected game config with
 * LocaleResolver, so a language set here is what getLocale returns next.
 */
package vng.com.sdk.internal.core.helper.locale

import android.content.Context
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.helper.Result2

/**
 * The SDK's language: read through LocaleResolver, applied to a context's resources so the SDK's
 * own screens speak it.
 */
@Singleton
class LocaleManager @Inject constructor(private val gameConfig: Result2<GameConfig>) {

    /**
     * A new resolver is made per call, so the config's current language is always read. The Locale
     * is built from the language code alone, with no country.
     */
    fun getLocale(context: Context): Locale = Locale(LocaleResolver(gameConfig).resolve(context))

    /**
     * Also keeps the language in the game config, so later reads of the SDK's language agree.
     */
    fun setLocale(context: Context, locale: Locale) {
        // When getOrNull gives null, the language is applied to the resources only and is not
        // kept.
        gameConfig.getOrNull()?.language = locale.language
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
