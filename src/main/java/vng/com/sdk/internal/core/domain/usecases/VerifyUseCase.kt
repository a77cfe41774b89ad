/*
 * Works through RepositoryUseCase's hooks. Injection fills the repository, prepareRequest builds
 * login parameters from the secure-account request, and fetchResult sends them to the account
 * repository.
 */
package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.AccountRepository
import vng.com.sdk.internal.BaseGameParam
import vng.com.sdk.internal.LoginRequestParams
import vng.com.sdk.internal.RepositoryUseCase
import vng.com.sdk.internal.SecureAccountRequest
import vng.com.sdk.internal.SecureAccountResult
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Verifies the user name and password typed to secure the current account with the account
 * server.
 */
class VerifyUseCase : RepositoryUseCase() {

    @Inject
    lateinit var accountRepository: AccountRepository

    /**
     * Fills accountRepository, which fetchResult needs to be done first.
     */
    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    /**
     * The typed user name and password travel as the secureInput part of the login parameters,
     * beside the game info and user info.
     */
    override suspend fun prepareRequest(useCaseParam: SecureAccountRequest): BaseGameParam =
        LoginRequestParams(useCaseParam.gameInfo, useCaseParam.secureInput, useCaseParam.userInfo)

    override suspend fun fetchResult(request: BaseGameParam): ResourceResult<SecureAccountResult> =
        accountRepository.fetchAccount(request)
}
