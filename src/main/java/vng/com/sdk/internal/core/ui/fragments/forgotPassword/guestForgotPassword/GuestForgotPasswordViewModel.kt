/*
 * Asks the guest use case to reset the password for an email address and passes each result on to
 * observers of result. The work runs in viewModelScope, so it stops when the view model is
 * cleared.
 */
package vng.com.sdk.internal.core.ui.fragments.forgotPassword.guestForgotPassword

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import vng.com.sdk.internal.GuestForgotPasswordRequest
import vng.com.sdk.internal.GuestForgotPasswordUseCase
import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.extensions.emitResult
import vng.com.sdk.internal.core.ui.base.BaseViewModel

class GuestForgotPasswordViewModel @Inject constructor(
        private val forgotUseCase: GuestForgotPasswordUseCase,
        private val gameInfo: GameInfo
) : BaseViewModel() {
    private val mutableResult = MutableSharedFlow<ResourceResult<ForgotPassword>>()
    val result: SharedFlow<ResourceResult<ForgotPassword>> = mutableResult.asSharedFlow()

    fun requestReset(email: String) {

        // Each call starts its own coroutine, so two quick calls run two requests at the same
        // time. All of them are cancelled together when viewModelScope ends.
        viewModelScope.launch {
            forgotUseCase.execute(
                    GuestForgotPasswordRequest(gameInfo, email)
            ).collect()
            {
                // Because mutableResult has no buffer, this step can suspend the collection until
                // current subscribers have taken the item.
                mutableResult.emitResult(it)
            }
        }

    }

}
