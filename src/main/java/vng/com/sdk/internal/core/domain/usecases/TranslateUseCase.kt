/*
 * Picks the translation service from the boot info's translate settings and hands it a request
 * holding those settings and the text. Every path that yields no translation returns the original
 * text.
 */
package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.BaseTranslateService
import vng.com.sdk.internal.TranslateBaseUseCase
import vng.com.sdk.internal.TranslateError
import vng.com.sdk.internal.TranslateType
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.models.TranslationInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.ResultHolder

/**
 * Translates a text with the service that Bootstrap's "translate" settings name: the private one
 * (the text and language posted to the URL) or else the free one (a GET of the URL, the text read
 * at the settings' paths). Without settings, or when the service has no translation or cannot be
 * reached, the text comes back as it was.
 */
class TranslateUseCase @Inject constructor(
    private val bootInfo: ResultHolder<BootInfo>,
    private val freeTranslateService: BaseTranslateService,
    private val privateTranslateService: TranslateBaseUseCase
) {

    suspend fun translate(info: TranslationInfo): String {
        val settings = bootInfo.getOrNull()?.translate ?: return info.text
        // The TranslateError object is the request both services take; it carries the settings and
        // the text info.
        val request = TranslateError().apply {
            setTranslate(settings)
            setTranslationInfo(info)
        }
        // Only PRIVATE picks the private service; any other type uses the free one.
        val result = if (settings.type == TranslateType.PRIVATE) {
            privateTranslateService.execute(request)
        } else {
            freeTranslateService.execute(request)
        }
        // An error result, or a success with null data, both return info.text unchanged.
        return (result as? ResourceResult.Success)?.data ?: info.text
    }
}
