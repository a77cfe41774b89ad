/*
 * Remote executor base for translation, turning a PrivateTranslateResponse into a String result.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.responses.PrivateTranslateResponse

abstract class TranslateBaseUseCase : vng.com.sdk.internal.RemoteExecutor<TranslateRequest, String, PrivateTranslateResponse, TranslateError>()
