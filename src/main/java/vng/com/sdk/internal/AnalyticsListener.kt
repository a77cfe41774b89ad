/*
 * Defines the contract each analytics tracker implements, so the SDK can fan one report out to all
 * of them. Trackers whose isValid returns false are left out.
 */
package vng.com.sdk.internal

import android.os.Bundle
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.core.enums.LoginType

/**
 * What a tracker reports besides plain events: screens, errors, ad revenue, purchases, profiles,
 * charges, FCM tokens, login steps and the login screen's buttons. A tracker that is not valid
 * (its SDK is absent) is left out.
 */
interface AnalyticsListener {

    /**
     * False when the tracker's own SDK is absent.
     */
    fun isValid(): Boolean

    fun onScreenView(screenName: String)

    fun onError(errorMessage: String, errorCode: Int)

    /**
     * Revenue arrives as a plain Double with a separate Currency, plus optional text extras in
     * nonMandatory.
     */
    fun onAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        eventRevenueCurrency: Currency,
        eventRevenue: Double,
        nonMandatory: Map<String, String>
    )

    fun onPurchase(params: Bundle?, price: Double)

    /**
     * Unlike onPurchase, the currency code is passed as text alongside the amount.
     */
    fun onPurchaseWithCurrency(params: Bundle?, purchaseAmount: Double, currency: String)

    fun onFcmRegister(fcmId: String?, register: Boolean)

    fun onSupportClick(params: HashMap<String, Any?>?)

    fun onLanguageClick(params: HashMap<String, Any?>?)

    /**
     * The profile of the user who logged in; [cleverTapID] is the CleverTap id to log in with, if
     * any.
     */
    fun onProfileSet(profile: HashMap<String, Any?>, cleverTapID: String? = null)

    fun onProfileChanged(profile: HashMap<String, Any?>)

    fun onChargeRecorded(chargeDetails: HashMap<String, Any?>, items: ArrayList<HashMap<String, Any?>>)

    /**
     * loginType is nullable and params optional; step says which of the four login steps is being
     * logged.
     */
    fun logLoginFlowStep(loginType: LoginType?, step: EventStep, params: HashMap<String, Any?>?)
}
