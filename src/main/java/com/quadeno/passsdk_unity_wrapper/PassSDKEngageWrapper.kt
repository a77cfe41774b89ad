/*
 * Bridges calls from the Unity side to the PASS SDK and sends asynchronous results back as
 * messages through CallbackPayload. Each method logs the call and forwards it to a PASS method.
 * Results and PassError objects are serialized with the shared CallbackPayload.gson and sent under
 * the identifier the caller supplied. One-shot requests answer on that identifier as given. The
 * IronSource rewarded-video listener and the CleverTap button listener answer on a "dnr-" prefixed
 * identifier, so one registration can deliver many messages. Inputs that arrive as JSON strings
 * are decoded with Gson TypeTokens.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.quadeno.passsdk_unity_wrapper.model.PassError
import com.quadeno.passsdk_unity_wrapper.model.PassISRewardedVideo

import vng.com.sdk.PASS
import vng.com.sdk.core.data.models.AdColonyAdapter
import vng.com.sdk.core.data.models.AppLovinAdapter
import vng.com.sdk.core.data.models.FyberAdapter
import vng.com.sdk.core.data.models.GoogleAdManagerAdapter
import vng.com.sdk.core.data.models.GoogleAdMobAdapter
import vng.com.sdk.core.data.models.GoogleBiddingAdapter
import vng.com.sdk.core.data.models.InMobiAdapter
import vng.com.sdk.core.data.models.IronAdapter
import vng.com.sdk.core.data.models.MetaAudienceNetworkAdapter
import vng.com.sdk.core.data.models.MintegralAdapter
import vng.com.sdk.core.data.models.PangleAdapter
import vng.com.sdk.core.data.models.RewardVideo
import vng.com.sdk.core.data.models.TapjoyAdapter
import vng.com.sdk.core.data.models.UnityAdsAdapter
import vng.com.sdk.core.data.models.VungleAdapter
import vng.com.sdk.core.interfaces.CleverTapInAppNotificationButtonListener
import vng.com.sdk.core.interfaces.PassInitIronSourceCallback
import vng.com.sdk.core.interfaces.PassLevelPlayRewardedVideoListener
import vng.com.sdk.core.interfaces.RemoteConfigListener
import vng.com.sdk.core.interfaces.ShowPageListener

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement

/**
 * Holds no state of its own: no method returns a result, and every asynchronous outcome leaves
 * through CallbackPayload.sendMessageOk or sendMessageError.
 */
class PassSDKEngageWrapper {

    companion object {
        /**
         * Used as the log tag for every debug line in this class.
         */
        const val TAG = "PassSDKEngageWrapper"
    }

    /**
     * Success sends the literal text "closed" rather than JSON, while an error wraps the nullable
     * Error in PassError and sends its JSON on the error channel.
     */
    fun showWebView(url: String, identifier: String) {
        Log.d(TAG, "showWebView $url")
        PASS.showWebView(url, object : ShowPageListener {
            override fun onComplete() {
                CallbackPayload(identifier, "closed").sendMessageOk()
            }

            override fun onError(error: Error?) {
                val jsonErr = CallbackPayload.gson.toJson(PassError(error))
                CallbackPayload(identifier, jsonErr).sendMessageError()
            }
        })
    }

    fun firebaseRemoteConfig(identifier: String) {
        Log.d(TAG, "firebaseRemoteConfig")
        PASS.fetchConfig(object : RemoteConfigListener {
            // The whole config map is serialized in one go, so Unity receives one JSON object
            // holding every key the SDK returned.
            override fun onSuccess(configInfo: Map<*, *>) {
                val jsonOut = CallbackPayload.gson.toJson(configInfo)
                CallbackPayload(identifier, jsonOut).sendMessageOk()
            }

            override fun onFail() {
                // onFail carries no details from the SDK, so a fixed message is wrapped to keep
                // the error payload in the same PassError shape as other failures.
                val jsonErr = CallbackPayload.gson.toJson(PassError(java.lang.Error("Failed to get remote config")))
                CallbackPayload(identifier, jsonErr).sendMessageError()
            }
        })
    }

    // Status codes: 0 available, 1 unavailable, 2 opened, 3 show failed,
    // 4 clicked, 5 rewarded, 6 closed, 7 init complete
    fun initIronSource(identifier: String) {
        Log.d(TAG, "initIronSource")
        // Every listener event and both init callbacks use this prefixed form; for example,
        // identifier "abc" becomes "dnr-abc", and all status messages from this one call arrive
        // under it.
        val doNotRemoveIdentifier = "dnr-$identifier"

        // Each override calls super first, then builds a PassISRewardedVideo with the status code
        // from the table above. adInfo and placement are serialized to JSON strings before the
        // outer object is serialized, so Unity sees JSON text nested inside JSON.
        PASS.initIronSource(object : PassLevelPlayRewardedVideoListener() {
            override fun adShowFailed(ironSourceError: IronSourceError?, adInfo: AdInfo?) {
                super.adShowFailed(ironSourceError, adInfo)
                Log.d(TAG, "RewardedVideoListener onAdShowFailed:")

                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 3
                    this.adInfo = CallbackPayload.gson.toJson(adInfo)
                    // A show failure still goes out through sendMessageOk with status 3 and the
                    // IronSourceError JSON in message; only onFailed and the init onFail use the
                    // error channel.
                    message = CallbackPayload.gson.toJson(ironSourceError)
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

            // Unlike the other overrides, this one does not call super, and it reports through
            // sendMessageError without a status code.
            override fun onFailed() {
                Log.d(TAG, "RewardedVideoListener failed:")

                val jsonErr = CallbackPayload.gson.toJson(PassError(java.lang.Error("RewardedVideoListener onFail")))
                CallbackPayload(doNotRemoveIdentifier, jsonErr).sendMessageError()
            }

            override fun adClosed(adInfo: AdInfo?) {
                super.adClosed(adInfo)
                Log.d(TAG, "RewardedVideoListener onAdClosed:")

                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 6
                    this.adInfo = CallbackPayload.gson.toJson(adInfo)
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

            override fun adClicked(placement: Placement?, adInfo: AdInfo?) {
                super.adClicked(placement, adInfo)
                Log.d(TAG, "RewardedVideoListener onAdClicked:")

                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 4
                    this.adInfo = CallbackPayload.gson.toJson(adInfo)
                    this.placement = CallbackPayload.gson.toJson(placement)
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

            override fun adRewarded(placement: Placement?, adInfo: AdInfo?) {
                super.adRewarded(placement, adInfo)
                Log.d(TAG, "RewardedVideoListener onAdRewarded:")

                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 5
                    this.adInfo = CallbackPayload.gson.toJson(adInfo)
                    this.placement = CallbackPayload.gson.toJson(placement)
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

            override fun adAvailable(adInfo: AdInfo?) {
                super.adAvailable(adInfo)
                Log.d(TAG, "RewardedVideoListener adAvailable:")

                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 0
                    this.adInfo = CallbackPayload.gson.toJson(adInfo)
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

            override fun adUnavailable() {
                super.adUnavailable()
                Log.d(TAG, "RewardedVideoListener onAdUnavailable:")

                // No AdInfo is passed for this event, so only the status and a fixed message are
                // filled in.
                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 1
                    message = "adUnavailable"
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

            override fun adOpened(adInfo: AdInfo?) {
                super.adOpened(adInfo)
                Log.d(TAG, "RewardedVideoListener onAdOpened:")

                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 2
                    this.adInfo = CallbackPayload.gson.toJson(adInfo)
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

        }, object : PassInitIronSourceCallback {
            override fun onComplete() {
                // Completion is reported as status 7 with no adInfo, placement or message, on the
                // same identifier as the ad events.
                val video = PassISRewardedVideo().apply {
                    rewardedVideoStatus = 7
                }

                val jsonOut = CallbackPayload.gson.toJson(video)
                CallbackPayload(doNotRemoveIdentifier, jsonOut).sendMessageOk()
            }

            override fun onFail() {
                // An init failure is sent as an error under the same "dnr-" identifier, so the
                // receiver for that identifier must handle both the ok and the error channel.
                val jsonErr = CallbackPayload.gson.toJson(PassError(java.lang.Error("initIronSource onFail")))
                CallbackPayload(doNotRemoveIdentifier, jsonErr).sendMessageError()
            }
        })
    }

    fun ironSourceSetMetaData(adapters: String) {
        Log.d(TAG, "ironSourceSetMetaData $adapters")
        // A TypeToken keeps the List<Int> element type that erasure would otherwise drop, so a
        // string such as "[0,4,12]" decodes to a list of Ints.
        val adapterType = object : TypeToken<List<Int>>() {}.type
        val listAdapter = CallbackPayload.gson.fromJson<List<Int>>(adapters, adapterType)

        val lsAdapters: ArrayList<IronAdapter> = ArrayList()
        // Numeric adapter codes as sent from the Unity side
        listAdapter.forEach {
            // Codes map to fixed adapter classes. For example, "[1,4,99]" yields AppLovinAdapter
            // and GoogleAdMobAdapter, while 99 is only logged and skipped. A repeated code adds
            // the same kind of adapter twice.
            when (it) {
                0 -> lsAdapters.add(AdColonyAdapter())
                1 -> lsAdapters.add(AppLovinAdapter())
                2 -> lsAdapters.add(FyberAdapter())
                3 -> lsAdapters.add(GoogleAdManagerAdapter())
                4 -> lsAdapters.add(GoogleAdMobAdapter())
                5 -> lsAdapters.add(GoogleBiddingAdapter())
                6 -> lsAdapters.add(InMobiAdapter())
                7 -> lsAdapters.add(MetaAudienceNetworkAdapter())
                8 -> lsAdapters.add(MintegralAdapter())
                9 -> lsAdapters.add(PangleAdapter())
                10 -> lsAdapters.add(TapjoyAdapter())
                11 -> lsAdapters.add(VungleAdapter())
                12 -> lsAdapters.add(UnityAdsAdapter())
                else -> Log.d(TAG, "ironSourceSetMetaData $it")
            }
        }

        // The list is handed over as built, including when every code was unknown and it is empty.
        PASS.setIronSourceAdapter(lsAdapters)
    }

    fun ironSourceShowVideoAd(params: String) {
        Log.d(TAG, "ironSourceShowVideoAd $params")
        val type = object : TypeToken<Map<String, String>>() {}.type
        // Expects a flat JSON object of strings; only the keys placementName and
        // isTrackNetworkState are read.
        val map = CallbackPayload.gson.fromJson<Map<String, String>>(params, type)

        PASS.showVideoAds(
            RewardVideo.RewardBuilder()
                .setPlacementName(map["placementName"].toString())
                .setTrackNetworkState(map["isTrackNetworkState"].toBoolean())
                .buildReward()
        )
    }

    /**
     * No listener is attached here or in validateIntegration, so Unity receives no message
     * confirming either call.
     */
    fun ironSourceInitAdQuality() {
        Log.d(TAG, "ironSourceInitAdQuality")
        PASS.initAdQuality()
    }

    fun ironSourceValidateIntegration() {
        Log.d(TAG, "ironSourceValidateIntegration")
        PASS.validateIntegration()
    }

    fun ironSourceSetDynamicUserId(dynamicUserId: String) {
        Log.d(TAG, "ironSourceSetDynamicUserId $dynamicUserId")
        // The id is forwarded unchanged, with no decoding or checks.
        PASS.setDynamicUserId(dynamicUserId)
    }

    fun onCleverTapInAppButtonClick(identifier: String) {
        Log.d(TAG, "onCleverTapInAppButtonClick")
        // Uses the same "dnr-" prefixing as initIronSource, so every later button click is
        // reported under one identifier.
        val doNotRemoveIdentifier = "dnr-$identifier"

        PASS.setCleverTapInAppNotificationButtonListener(object : CleverTapInAppNotificationButtonListener() {
            override fun onCleverTapInAppButtonClick(payload: HashMap<String, String>?) {
                // Each click payload map becomes a JSON object, and a null payload serializes to
                // the JSON text null.
                val json = CallbackPayload.gson.toJson(payload)
                CallbackPayload(doNotRemoveIdentifier, json).sendMessageOk()
            }
        })
    }

}
