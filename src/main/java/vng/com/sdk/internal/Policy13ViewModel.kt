/*
 * Records policy consent in two places. The first is LocalStorage under a fixed key, which
 * isAccepted reads without needing an instance. The second is the server, reached through
 * ConsentUseCase with the game id, the device id and the policy name.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.ui.base.BaseViewModel

/**
 * View model of the policy dialog; the dialog reads everything it shows from its arguments. The
 * consent given is kept on this device and reported to the server (ConsentUseCase).
 */
class Policy13ViewModel @Inject constructor(
    private val consentUseCase: ConsentUseCase,
    private val gameInfo: GameInfo,
    private val gameConfig: ResultHolder<GameConfig>
) : BaseViewModel() {

    /**
     * Keeps the consent and sends it; the report outlives the dialog, which closes at once.
     */
    fun accept() {
        // Saved before the report starts, so isAccepted becomes true even if the report fails or
        // never completes.
        LocalStorage.saveString(ACCEPTED_STORAGE_KEY, "1")
        // deviceID is null while the game config is not loaded; the map is sent exactly as built.
        val params = hashMapOf<String, Any?>(
            "gameID" to gameInfo.gameId,
            "deviceID" to gameConfig.getOrNull()?.deviceId,
            "policy" to "vn_policy_13"
        )
        // The flow is collected in a scope of its own on the IO dispatcher, and nothing here
        // cancels that scope.
        consentUseCase.execute(AcceptPolicyTrackingUseCaseParam(params)).launchIn(CoroutineScope(Dispatchers.IO))
    }

    /**
     * isAccepted is true only for the exact stored value "1"; a missing key or any other value
     * reads as not accepted.
     */
    companion object {
        private const val ACCEPTED_STORAGE_KEY = "pass_policy_13_accepted"

        /** Whether the consent was given on this device. */
        fun isAccepted(): Boolean = LocalStorage.loadString(ACCEPTED_STORAGE_KEY) == "1"
    }
}
