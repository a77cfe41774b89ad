/*
 * Dagger module for the game's settings and this install's config: the singletons are mutable
 * holders, while the unscoped GameInfo and IronSourceInfo providers read the holder again on each
 * injection.
 */
package vng.com.sdk.internal

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import dagger.Module
import dagger.Provides
import java.util.Locale
import javax.inject.Singleton
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.IronSourceInfo
import vng.com.sdk.internal.core.helper.ResultHolder

/**
 * The game's settings and this install's runtime config. The SDK's start sets the GameInfo holder
 * with the settings read from assets before anything asks for GameInfo.
 */
@Module
class ConfigModule {

    @Provides
    @Singleton
    fun provideGameInfoHolder(): ResultHolder<GameInfo> = ResultHolder()

    /**
     * Unscoped, so each injection reads the holder's current value instead of one cached at first
     * use.
     */
    @Provides
    fun provideGameInfo(holder: ResultHolder<GameInfo>): GameInfo = holder.get()

    /**
     * Empty until the SDK's start sets it with the Bootstrap answer.
     */
    @Provides
    @Singleton
    fun provideBootInfoHolder(): ResultHolder<BootInfo> = ResultHolder()

    /**
     * Null when the game's settings hold no IronSource info, so anything injecting it must accept
     * null.
     */
    @Provides
    fun provideIronSourceInfo(gameInfo: GameInfo): IronSourceInfo? = gameInfo.ironSourceInfo

    /**
     * Starts with the device's id and language; the SDK's start adds the country it fetches and
     * the SDK's language (appKey).
     */
    @SuppressLint("HardwareIds")
    @Provides
    @Singleton
    fun provideGameConfig(context: Context): ResultHolder<GameConfig> = ResultHolder(
        GameConfig().apply {
            // ANDROID_ID differs per app signing key, user and device, and getString may return
            // null.
            deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // Only the language code, such as en, is taken from the default locale; the country
            // part is left out.
            language = Locale.getDefault().language
        }
    )
}
