/*
 * Forwards events, profile updates, charges, screen views, errors, logins and FCM registration to
 * CleverTap. The CleverTap object is injected untyped and cast on every call, so each method does
 * nothing when the reference is null or is not a CleverTapAPI. Validity depends only on whether
 * the CleverTap class can be loaded, not on whether the injected reference is set.
 */
package vng.com.sdk.internal.core.analytic

import com.clevertap.android.sdk.CleverTapAPI
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.CleverTapApi
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.core.data.models.GameInfo

@Singleton
class CleverTapTracking @Inject constructor(
    @CleverTapApi private val cleverTapRef: Any?,
    gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

    override fun onEvent(eventName: String, params: HashMap<String, Any>) {
        (cleverTapRef as? CleverTapAPI)?.pushEvent(eventName, params)
    }

    override fun isValid(): Boolean {
        return ClassAvailability.isAvailable("com.clevertap.android.sdk.CleverTapAPI")
    }

    override fun getTrackingType(): TrackingType {
        return TrackingType.CLEVERTAP()
    }

    /**
     * The profile map goes through as is, and null values inside it are not filtered here.
     */
    override fun onProfileChanged(profile: HashMap<String, Any?>) {
        (cleverTapRef as? CleverTapAPI)?.pushProfile(profile)
    }

    override fun onChargeRecorded(
        chargeDetails: HashMap<String, Any?>, items: java.util.ArrayList<HashMap<String, Any?>>
    ) {
        (cleverTapRef as? CleverTapAPI)?.pushChargedEvent(chargeDetails, items)
    }

    override fun onScreenView(screenName: String) {
        (cleverTapRef as? CleverTapAPI)?.recordScreen(screenName)
    }

    override fun onError(errorMessage: String, errorCode: Int) {
        (cleverTapRef as? CleverTapAPI)?.pushError(errorMessage, errorCode)
    }

    /**
     * cleverTapID may be null and is passed to onUserLogin unchanged.
     */
    override fun onProfileSet(profile: HashMap<String, Any?>, cleverTapID: String?) {
        (cleverTapRef as? CleverTapAPI)?.onUserLogin(profile, cleverTapID)
    }

    override fun onFcmRegister(fcmId: String?, register: Boolean) {
        (cleverTapRef as? CleverTapAPI)?.pushFcmRegistrationId(fcmId, register)
    }
}
