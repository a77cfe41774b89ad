/*
 * Loads the current user info once, when the view model is created, and hands it to observers
 * through a shared flow. onCreate must run first: it launches a coroutine in viewModelScope that
 * reads the info from PassManager's app component and emits it, null included.
 */
package vng.com.sdk.internal.core.ui.fragments.switchAccount

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.helper.extensions.emitValue
import vng.com.sdk.internal.core.ui.base.BaseViewModel

class SwitchAccountViewModel @Inject constructor() : BaseViewModel() {
    private val mutableUserInfoFlow: MutableSharedFlow<UserInfo?> = MutableSharedFlow<UserInfo?>()
    val userInfoFlow: SharedFlow<UserInfo?> = mutableUserInfoFlow.asSharedFlow()

    override fun onCreate(savedStateHandle: SavedStateHandle) {
        super.onCreate(savedStateHandle)

        viewModelScope.launch {
            mutableUserInfoFlow.emitValue(PassManager.appComponent.getUserInfo())
        }
    }
}
