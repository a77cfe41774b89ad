/*
 * Logs the user in as a guest by asking the social-user use case to create a user. The
 * SocialUserInfo is built with loginType GUEST and its other fields left at their defaults. Each
 * result is then passed on to observers of result. Collection runs in viewModelScope, so it stops
 * when the view model is cleared.
 */
package vng.com.sdk.internal.core.ui.fragments.login.guest

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.CreateUserFromSocialUseCase
import vng.com.sdk.internal.CreateUserFromSocialUseCaseParam
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.emitResult
import vng.com.sdk.internal.core.ui.base.BaseViewModel

class GuestLoginViewModel @Inject constructor(
        private val createUserFromSocialUseCase: CreateUserFromSocialUseCase,
        private val gameInfo: GameInfo
) : BaseViewModel() {
    var loading = false

    /**
     * This flow has no replay, so a result emitted before the screen starts collecting result is
     * lost.
     */
    private val mutableResult = MutableSharedFlow<ResourceResult<UserInfo>>()
    val result: SharedFlow<ResourceResult<UserInfo>> = mutableResult.asSharedFlow()


    fun loginAsGuest() {

        viewModelScope.launch {
            // The injected gameInfo is passed unchanged with every guest login request.
            createUserFromSocialUseCase.execute(
                    CreateUserFromSocialUseCaseParam(
                            gameInfo,
                            SocialUserInfo(
                                    loginType = LoginType.GUEST
                            )
                    )
            ).collect()
            {
                mutableResult.emitResult(it)
            }
        }
    }

}
