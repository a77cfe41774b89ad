/*
 * Bridges string-based calls into PASS SDK payment, product-list and reward operations and reports
 * each outcome back through CallbackPayload. Each public method parses its JSON argument with the
 * shared Gson instance, builds the SDK request and registers a listener. Every listener callback
 * sends exactly one sendMessageOk or sendMessageError tagged with the caller's identifier, so the
 * caller can match the reply to its request. Failures are serialized as PassError JSON, while
 * successes send a plain word or a JSON object. The class holds no fields, so calls share no
 * state.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.quadeno.passsdk_unity_wrapper.model.PassError
import com.quadeno.passsdk_unity_wrapper.model.PassProductInfo
import vng.com.sdk.PASS
import vng.com.sdk.core.data.models.PaymentInfo
import vng.com.sdk.core.data.models.RewardInfo
import vng.com.sdk.core.data.models.SkuDetails
import vng.com.sdk.core.interfaces.CheckHasRewardListener
import vng.com.sdk.core.interfaces.PaymentListener
import vng.com.sdk.core.interfaces.ProductListListener
import vng.com.sdk.core.interfaces.VerifyRewardListener

class PassSDKPaymentWrapper {

    fun purchase(info: String, identifier: String) {

        Log.d(TAG, "purchase $info")

        val type = object : TypeToken<Map<String, String>>() {}.type
        val infoDict: Map<String, String> = CallbackPayload.gson.fromJson(info, type)

        // Falls back to the signed-in user unless the caller supplies one
        var userId: String? = PASS.getCurrentUserInfo()?.userId ?: ""

        // A supplied userId replaces the fallback even when its value is an empty string.
        if (infoDict.containsKey("userId")) {
            userId = infoDict.getValue("userId")
        }

        // Every other key must be present, or getValue throws NoSuchElementException. "amount"
        // must parse as a Double, e.g. "12.5" becomes 12.5, or a NumberFormatException is thrown.
        // Both happen before PASS.pay, so no callback is sent for that identifier.
        val paymentInfo = PaymentInfo().apply {
            userID = userId
            itemID = infoDict.getValue("itemId")
            serverID = infoDict.getValue("serverId")
            roleID = infoDict.getValue("roleId")
            appTransID = infoDict.getValue("appTransactionId")
            addInfo = infoDict.getValue("addInfo")
            amount = infoDict.getValue("amount").toDouble()
            itemDisplayName = infoDict.getValue("itemDisplayName")
        }

        PASS.pay(paymentInfo, object : PaymentListener {
            override fun onCancel() {
                val error = Error("User canceled")
                val json = CallbackPayload.gson.toJson(PassError(error))
                CallbackPayload(identifier, json).sendMessageError()
            }

            // The SDK message is passed through as given and may be null, unlike checkReward,
            // which substitutes "Unknown error".
            override fun onFail(error: String?) {
                val err = Error(error)
                val json = CallbackPayload.gson.toJson(PassError(err))
                CallbackPayload(identifier, json).sendMessageError()
            }

            // A pending payment is reported through the error channel rather than as a success.
            override fun onProcessing() {
                val error = Error("Payment in process")
                val json = CallbackPayload.gson.toJson(PassError(error))
                CallbackPayload(identifier, json).sendMessageError()
            }

            override fun onSuccess() {
                CallbackPayload(identifier, "success").sendMessageOk()
            }
        })

    }

    fun getProductList(info: String, identifier: String) {

        Log.d(TAG, "getProductList $info")

        // info must be a JSON array of strings, e.g. ["a","b"], which is handed unchanged to
        // PASS.getProductList.
        val type = object : TypeToken<List<String>>() {}.type
        val params: List<String> = CallbackPayload.gson.fromJson(info, type)

        val listener = object : ProductListListener {
            override fun onFinished(list: List<SkuDetails>) {
                val list = list.map { skuDetail ->
                    PassProductInfo(skuDetail)
                }
                // The list is wrapped in an object, so the reply is {"list":[...]}; an empty SKU
                // list yields {"list":[]}.
                val res = CallbackPayload.gson.toJson(mapOf("list" to list))
                CallbackPayload(identifier, res).sendMessageOk()
            }
        }

        PASS.getProductList(params, listener)

    }

    fun checkReward(identifier: String) {

        Log.d(TAG, "checkReward")

        val listener = object : CheckHasRewardListener {
            override fun onError(message: String?) {
                val error = Error(message ?: "Unknown error")
                val json = CallbackPayload.gson.toJson(PassError(error))
                CallbackPayload(identifier, json).sendMessageError()
            }

            override fun onSuccess(has: Boolean) {
                // The reply is a plain word, not JSON.
                val res = if (has) "available" else "unavailable"
                CallbackPayload(identifier, res).sendMessageOk()
            }
        }

        PASS.checkItemReward(listener)

    }

    fun verifyReward(info: String, identifier: String) {

        Log.d(TAG, "verifyReward $info")

        val type = object : TypeToken<Map<String, String>>() {}.type
        val infoDict: Map<String, String> = CallbackPayload.gson.fromJson(info, type)

        // Unlike purchase, userId has no fallback here and must be in the map; amount and item
        // fields are not read.
        val rewardInfo = RewardInfo().apply {
            userID = infoDict.getValue("userId")
            serverID = infoDict.getValue("serverId")
            roleID = infoDict.getValue("roleId")
            appTransID = infoDict.getValue("appTransactionId")
            addInfo = infoDict.getValue("addInfo")
        }

        PASS.verifyReward(rewardInfo, object : VerifyRewardListener {
            override fun onFinishSuccess(s: String?) {
                CallbackPayload(identifier, "success").sendMessageOk()
            }

            // This failure is sent without the retry code, which lets callers tell it apart from
            // onFinishFailToRetry.
            override fun onFinishFailNonRetry(s: String?) {
                val error = Error(s)
                val json = CallbackPayload.gson.toJson(PassError(error))
                CallbackPayload(identifier, json).sendMessageError()
            }

            override fun onFinishFailToRetry(s: String?) {
                val error = Error(s)
                // Tells the caller the verification can be retried
                val json = CallbackPayload.gson.toJson(
                    PassError(
                        error,
                        PASS_SDK_VERIFY_REWARD_NEED_TO_RETRY_ERROR_CODE
                    )
                )
                CallbackPayload(identifier, json).sendMessageError()
            }
        })

    }

    companion object {
        /**
         * Put into the PassError JSON only for retryable reward verification failures.
         */
        private const val PASS_SDK_VERIFY_REWARD_NEED_TO_RETRY_ERROR_CODE = 8000
        const val TAG = "PassSDKPaymentWrapper"
    }
}
