/*
 * Sends a password reset request for an email address and passes each result from the use case on
 * to observers of result. The view calls requestReset. The use case flow is then collected in
 * viewModelScope, and each item is pushed into mutableResult.
 */
package vng.com.sdk.internal.core.ui.fragments.forgotPassword.emailForgotPassword

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import vng.com.sdk.internal.EmailForgotPasswordRequest
import vng.com.sdk.internal.ForgotPasswordUseCase
import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.extensions.emitResult
import vng.com.sdk.internal.core.ui.base.BaseViewModel

class EmailForgotPasswordViewModel @Inject constructor(
        private val forgotUseCase: ForgotPasswordUseCase,
        private val gameInfo: GameInfo
) : BaseViewModel() {
    /**
     * No replay or extra buffer is set, so a result emitted while nothing collects result is
     * dropped rather than kept for a later subscriber.
     */
    private val mutableResult = MutableSharedFlow<ResourceResult<ForgotPassword>>()
    val result: SharedFlow<ResourceResult<ForgotPassword>> = mutableResult.asSharedFlow()

    fun requestReset(email: String) {

        forgotUseCase.execute(
                EmailForgotPasswordRequest(gameInfo, email)
        ).onEach {
            mutableResult.emitResult(it)
        }.launchIn(viewModelScope)
    }

}
