/*
 * Wraps the payment repository for the reward. check builds a request that carries only the
 * logged-in user's id and passes the Boolean answer to its listener. verify sends a full delivery
 * and routes the answer, by its code, to one of three listener callbacks. Both methods build a
 * RewardRegistrationRequest from the injected game info and the current game config.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.R
import vng.com.sdk.core.data.models.RewardInfo
import vng.com.sdk.core.interfaces.CheckHasRewardListener
import vng.com.sdk.core.interfaces.VerifyRewardListener
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.repositories.PaymentRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.helper.extensions.getString

/**
 * The pre-registration reward on the billing server: whether it holds one for the current user,
 * and its delivery to a game account. A delivery answers [DELIVERED] when done and [RETRY] when
 * the same request is to be sent again later; any other answer is a refusal. Answers the server
 * did not make (no connection, unreadable) may be retried too.
 */
class RewardUseCase @Inject constructor() {

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var gameInfo: GameInfo

    @Inject
    lateinit var gameConfig: ResultHolder<GameConfig>

    @Inject
    lateinit var userConfig: ResultHolder<SocialAccountStore>

    suspend fun deliver(request: RewardRegistrationRequest): ResourceResult<String> =
        paymentRepository.deliverReward(request)

    suspend fun check(listener: CheckHasRewardListener) {
        val user = userConfig.getOrNull()?.getUserInfo()
        // Without a logged-in user, the listener gets the need-login message and the server is
        // never called.
        if (user == null) {
            listener.onError(R.string.needLoginToUseFeatureMessage.getString())
            return
        }
        // Only userID is filled in. Any field left null is sent and signed as an empty string.
        val request = RewardRegistrationRequest(gameInfo, RewardInfo().apply { userID = user.userId }, gameConfig.get())
        // Any result that is not a Success reaches onError. Only an Error supplies a message; any
        // other kind passes null.
        when (val result = paymentRepository.checkReward(request)) {
            is ResourceResult.Success -> listener.onSuccess(result.data)
            else -> listener.onError((result as? ResourceResult.Error)?.error)
        }
    }

    suspend fun verify(rewardInfo: RewardInfo, listener: VerifyRewardListener) {
        // Any result that is not a Success goes to onFinishFailToRetry, with the Error's text if
        // there is one and null otherwise.
        when (val result = deliver(RewardRegistrationRequest(gameInfo, rewardInfo, gameConfig.get()))) {
            is ResourceResult.Success -> when (result.code) {
                DELIVERED -> listener.onFinishSuccess(result.data)
                RETRY -> listener.onFinishFailToRetry(result.data)
                else -> listener.onFinishFailNonRetry(result.data)
            }
            else -> listener.onFinishFailToRetry((result as? ResourceResult.Error)?.error)
        }
    }

    /**
     * Matched against the code of a successful delivery answer.
     */
    companion object {
        const val DELIVERED = 1
        const val RETRY = 432
    }
}
