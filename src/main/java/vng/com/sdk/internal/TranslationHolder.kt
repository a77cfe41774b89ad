/*
 * Declares a request-params base whose subclasses store a Translate and a TranslationInfo, read
 * and written through paired setters and getters.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.Translate
import vng.com.sdk.internal.core.data.models.TranslationInfo

abstract class TranslationHolder :
    BaseParamsRequest<HashMap<String, Any>>() {
    abstract fun setTranslate(translate: Translate)

    abstract fun setTranslationInfo(translationInfo: TranslationInfo)

    abstract fun getTranslate(): Translate

    abstract fun getTranslationInfo(): TranslationInfo
}
