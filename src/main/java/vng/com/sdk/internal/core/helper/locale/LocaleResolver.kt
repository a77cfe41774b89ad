/*
 * Decides the language code that LocaleManager turns into a Locale.
 */
package vng.com.sdk.internal.core.helper.locale

import android.content.Context
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.helper.Result2

/**
 * The language the SDK speaks: the game config's language when one is set, else the language of
 * the device's first locale (e.g. "en", "vi").
 */
internal class LocaleResolver(private val gameConfig: Result2<GameConfig>) {

    fun resolve(context: Context): String {
        val language = gameConfig.getOrNull()?.language
        // A blank config language counts as unset, so "" or " " fall through to the device
        // setting.
        if (!language.isNullOrBlank()) return language
        val locales = context.resources.configuration.locales
        // An empty locale list falls back to "en".
        return if (locales.isEmpty) "en" else locales[0].language
    }
}
