/*
 * Defines the contract for login logging. Each instance injects itself from a freshly built
 * use-case subcomponent as soon as it is constructed. It can then do either of two things: store
 * the account of a LoginRequest and start its log, or send a log for the current user with an
 * optional error code, message and resolution flag. The four-argument execute forwards straight to
 * sendLogLogin, so screens and direct callers reach the same implementation. Results arrive as a
 * Flow of ResourceResult.
 */
package vng.com.sdk.internal

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Stores a logged-in account and sends the login log (Log.writeLog on success,
 * Log.writeLoginFailed otherwise). Injected from the use-case subcomponent when built.
 */
abstract class LoginLogUseCase {

    /** Where the background log work is launched. */
    abstract val dispatcher: CoroutineDispatcher

    /**
     * This runs inside the base constructor, so the app component must already exist when any
     * subclass is created. An override of inject runs before the subclass's own property
     * initializers have run.
     */
    init {
        inject(PassManager.getInstance().getAppComponent().useCaseSubcomponentBuilder().build())
    }

    abstract fun inject(component: UseCaseSubcomponent)

    /**
     * Does nothing by default; only subclasses that need a lifecycle override it.
     */
    open fun bindLifecycle(lifecycle: Lifecycle) {
    }

    /**
     * Stores the account of the request and starts its login log; true when it was a switch of
     * account.
     */
    abstract suspend fun loginAndSendLog(useCaseParam: LoginRequest): ResourceResult<Boolean>

    /**
     * Sends the login log for the current user; the first value marks a successful login.
     */
    abstract suspend fun sendLogLogin(
        isActiveAction: Boolean,
        errorCode: String? = null,
        errorMessage: String? = null,
        resolution: Boolean? = null
    ): Flow<ResourceResult<String>>

    /**
     * The login log as screens send it: the login result, its error, and the account state.
     */
    suspend fun execute(
        isActiveAction: Boolean,
        errorCode: String?,
        errorMessage: String?,
        resolution: Boolean?
    ): Flow<ResourceResult<String>> = sendLogLogin(isActiveAction, errorCode, errorMessage, resolution)

    /** The request the log is built from. */
    abstract suspend fun execute(useCaseParam: LoginRequest): LoginRequest

    /** The value reported when there is no log result. */
    abstract fun defaultValue(): Any?
}
