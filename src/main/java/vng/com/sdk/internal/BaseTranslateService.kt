package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.responses.FreeTranslateResponse

/**
 * Remote call translating a text through the free translation URL of the config.
 */
abstract class BaseTranslateService :
    RemoteExecutor<TranslateService, String, FreeTranslateResponse, TranslationHolder>()
