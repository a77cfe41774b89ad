/*
 * Turns an ad revenue report into a log entry and ties that entry to an AppsFlyer ad revenue call.
 * onAdRevenue builds a flat parameter map and passes it to sendLog under the monetization network
 * name, together with an AdRevenueEventCallback that holds the raw typed values. The tracker is
 * usable only when the AppsFlyer ad revenue class is loadable, and it ignores plain events.
 */
package vng.com.sdk.internal.core.analytic

import android.content.Context
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.AppContext
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.core.data.models.GameInfo

@Singleton
class AdRevenueTracking @Inject constructor(
    @AppContext private val appContext: Context, gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

    override fun onAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        eventRevenueCurrency: Currency,
        eventRevenue: Double,
        nonMandatory: Map<String, String>
    ) {
        // nonMandatory is copied first, so the three fixed keys below overwrite any caller entries
        // with the same names.
        val params = HashMap<String, Any>(nonMandatory)
        params["MediationNetwork"] = mediationNetwork.name
        params["Currency"] = eventRevenueCurrency.currencyCode
        // Revenue is stored as text; for example, 0.25 becomes "0.25".
        params["eventRevenue"] = eventRevenue.toString()
        sendLog(
            monetizationNetwork,
            params,
            getTrackingType(),
            AdRevenueEventCallback(
                monetizationNetwork,
                mediationNetwork,
                eventRevenueCurrency,
                eventRevenue,
                nonMandatory
            )
        )
    }

    override fun getTrackingType(): TrackingType {
        return TrackingType.APPSFLYER_AD_REVENUE()
    }

    override fun isValid(): Boolean {
        return ClassAvailability.isAvailable("com.appsflyer.adrevenue.AppsFlyerAdRevenue")
    }

    /**
     * Left empty, so generic events that reach this tracker, including those from
     * CompositeTracking.onEvent, produce nothing.
     */
    override fun onEvent(eventName: String, params: HashMap<String, Any>) {}
}
