/*
 * Runs the secure-account credential step. restoreState loads a SecureInfo from saved state.
 * submitCredentials reads the user config, builds a SecureAccountRequest with a
 * ZING_SECURE_ACCOUNT input and runs it through the use case. Each ResourceResult that comes back
 * is re-emitted on results for the UI to collect.
 */
package vng.com.sdk.internal.core.ui.fragments.secureAccount

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.RepositoryUseCase
import vng.com.sdk.internal.SecureAccountRequest
import vng.com.sdk.internal.SecureAccountResult
import vng.com.sdk.internal.SecureInputType
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.SecureInfo
import vng.com.sdk.internal.core.data.models.SecureInput
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.extensions.collectResult
import vng.com.sdk.internal.core.helper.extensions.emitValue
import vng.com.sdk.internal.core.ui.base.BaseViewModel

class SecureAccountViewModel @Inject constructor(
    private val userConfig: vng.com.sdk.internal.core.helper.Result<SocialAccountStore>,
    private val gameInfo: GameInfo,
    private val secureAccountUseCase: RepositoryUseCase
) : BaseViewModel() {

    /**
     * Built with default arguments, so it has no replay and no buffer. Results emitted while
     * nothing collects results are dropped, not kept for later collectors.
     */
    private val mutableResults =
        MutableSharedFlow<ResourceResult<SecureAccountResult>>()

    val results: SharedFlow<ResourceResult<SecureAccountResult>> = mutableResults.asSharedFlow()

    var secureInfo: SecureInfo? = null

    override fun restoreState(savedStateHandle: SavedStateHandle) {
        super.restoreState(savedStateHandle)
        // Overwrites any earlier value, and sets it to null when the key is absent.
        secureInfo = savedStateHandle.get<SecureInfo>("secure_channels")
    }

    /**
     * Each call starts its own collection in viewModelScope. Repeated submissions therefore run
     * side by side, and all their results reach results until the scope is cancelled.
     */
    fun submitCredentials(
        secureSessionID: String, userName: String, password: String
    ) {
        // Runs only when the current user config holds a signed-in user
        userConfig.collectResult(
            CallbackWithScope(viewModelScope, { config: SocialAccountStore ->
                config.userInfo?.let { userInfo ->
                    secureAccountUseCase.execute(
                        SecureAccountRequest(
                            gameInfo, userInfo, SecureInput(
                                secureSessionID, userName, password, SecureInputType.ZING_SECURE_ACCOUNT
                            )
                        )
                    ).onEach {
                        // Forwards every ResourceResult in the order the use case produces them.
                        mutableResults.emitValue(it)
                    }.launchIn(viewModelScope)
                }
            })
        )
    }
}
