package vng.com.sdk.internal

import java.net.URLEncoder
import vng.com.sdk.internal.core.data.models.Translate
import vng.com.sdk.internal.core.data.models.TranslationInfo

/**
 * A text to translate with the config's translate settings: "url" is the translate URL with the
 * text and target language added as the query parameters text and lang, and the paths tell where
 * the answer holds the translation.
 */
class TranslateError : TranslationHolder() {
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
        val base = translate.url.orEmpty()
        val text = URLEncoder.encode(translationInfo.text, "UTF-8")
        val lang = URLEncoder.encode(translationInfo.language.orEmpty(), "UTF-8")
        return hashMapOf(
            "url" to base + (if (base.contains('?')) "&" else "?") + "text=" + text + "&lang=" + lang,
            "text" to translationInfo.text,
            "lang" to translationInfo.language.orEmpty(),
            "object_path" to translate.objectPath.orEmpty(),
            "result_path" to translate.resultPath.orEmpty(),
        )
    }
}
