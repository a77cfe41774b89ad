/*
 * Builds the form map for one translation from a Translate setting and a TranslationInfo, both of
 * which must be set through the setters before buildParams runs.
 */
package vng.com.sdk.internal

import java.net.URLEncoder
import vng.com.sdk.internal.core.data.models.Translate
import vng.com.sdk.internal.core.data.models.TranslationInfo

/**
 * A text to translate with the config's translate settings: "url" is the translate URL with its
 * placeholders [SdkKeys.TEXT_PLACEHOLDER] and [SdkKeys.LANG_PLACEHOLDER] filled in (URL-encoded),
 * and the paths tell where the answer holds the translation.
 */
class TranslateError : TranslationHolder() {
    /**
     * These are lateinit: calling buildParams or either getter before the matching setter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var translate: Translate
    private lateinit var translationInfo: TranslationInfo

    override fun setTranslate(translate: Translate) {
        this.translate = translate
    }

    override fun setTranslationInfo(translationInfo: TranslationInfo) {
        this.translationInfo = translationInfo
    }

    override fun getTranslate(): Translate = translate

    override fun getTranslationInfo(): TranslationInfo = translationInfo

    override fun buildParams(): HashMap<String, Any> {
        // URLEncoder form-encodes, so spaces become plus signs: "hello world" goes into the URL as
        // hello+world.
        val text = URLEncoder.encode(translationInfo.text, SdkKeys.UTF8_CHARSET)
        val lang = URLEncoder.encode(translationInfo.language.orEmpty(), SdkKeys.UTF8_CHARSET)
        // A null translate URL yields an empty url, and replace swaps every occurrence of each
        // placeholder. The "text" and "lang" fields stay unencoded.
        return hashMapOf(
            "url" to translate.url.orEmpty().replace(SdkKeys.TEXT_PLACEHOLDER, text).replace(SdkKeys.LANG_PLACEHOLDER, lang),
            "text" to translationInfo.text,
            "lang" to translationInfo.language.orEmpty(),
            "object_path" to translate.objectPath.orEmpty(),
            "result_path" to translate.resultPath.orEmpty(),
        )
    }
}
