/*
 * Abstract remote executor over BillingApi that takes a PlayStorePaymentRequest and yields a
 * CreateOrderResponse.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.remote.responses.CreateOrderResponse

abstract class CreateOrderUseCase : RemoteExecutor<BillingApi, Long, CreateOrderResponse, PlayStorePaymentRequest>()
