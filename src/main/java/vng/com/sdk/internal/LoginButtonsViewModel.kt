/*
 * Builds the button layout once, in restoreState, from the first source that yields items. That
 * layout is then read through buttonGroups. onCreate only records the screen view.
 */
package vng.com.sdk.internal

import androidx.lifecycle.SavedStateHandle
import javax.inject.Inject
import vng.com.sdk.internal.core.analytic.CompositeTracking
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.models.ItemData
import vng.com.sdk.internal.core.data.models.LoginButtonMode
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.ui.base.BaseViewModel

/**
 * The login channel buttons of the main login screen, as rows: the channels given in the
 * screen's "login_type_list" argument, else the Bootstrap answer's login_channel list, grouped by
 * their line and ordered by their index. With neither, every channel of [loginTypes] gets a long
 * button on its own row.
 */
class LoginButtonsViewModel @Inject constructor(
    private val analytic: CompositeTracking,
    private val bootInfo: ResultHolder<BootInfo>
) : BaseViewModel() {

    /**
     * Rows with the smallest line first, each row in index order; empty until restoreState runs.
     */
    var buttonGroups: List<List<ItemData>> = emptyList()
        private set

    override fun restoreState(savedStateHandle: SavedStateHandle) {
        super.restoreState(savedStateHandle)
        // The argument list is used as given, even when empty; only the Bootstrap list is passed
        // over when empty. In the fallback, channel k becomes line k+1 with index 1, so each sits
        // on its own row in loginTypes order.
        val items: List<ItemData> = savedStateHandle.get<ArrayList<ItemData>>(SdkKeys.LOGIN_TYPE_LIST_KEY)
            ?: bootInfo.getOrNull()?.loginChannel?.items?.takeIf { it.isNotEmpty() }
            ?: loginTypes.mapIndexed { index, loginType ->
                ItemData(loginType, index = 1, line = index + 1, loginButtonMode = LoginButtonMode.LONG)
            }
        buttonGroups = items.groupBy { it.line }
            .toSortedMap()
            .values
            .map { line -> line.sortedBy { it.index } }
    }

    override fun onCreate(savedStateHandle: SavedStateHandle) {
        super.onCreate(savedStateHandle)
        // Sent on creation only, not again when the state is restored.
        analytic.onScreenView(SCREEN_NAME)
    }

    private companion object {
        const val SCREEN_NAME = "sdk_login_main"
    }
}
