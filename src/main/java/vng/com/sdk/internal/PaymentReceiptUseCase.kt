/*
 * Binds BaseUseCase to a PaymentReceipt result and a HashMap of parameters. PermissionUseCaseParam
 * fills both of the last two type slots.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

abstract class PaymentReceiptUseCase(vararg override var repositories: LifecycleRepository) :
    BaseUseCase<
            PaymentReceipt,
            HashMap<String, Any?>,
            PermissionUseCaseParam,
            PermissionUseCaseParam>(*repositories)
