/*
 * Holds one ad revenue record and reports it to AppsFlyerAdRevenue when its onEventSent hook runs.
 * AdRevenueTracking builds one of these for each onAdRevenue call and hands it to sendLog.
 */
package vng.com.sdk.internal.core.analytic

import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency

class AdRevenueEventCallback(
    private val monetizationNetwork: String,
    private val mediationNetwork: MediationNetwork,
    private val currency: Currency,
    private val revenue: Double,
    private val nonMandatory: Map<String, String>
) : BaseAnalytics.EventCallback() {
    override fun onEventSent(eventName: String) {
        // The eventName argument is ignored. Only the values captured at construction are logged.
        AppsFlyerAdRevenue.logAdRevenue(
            monetizationNetwork,
            mediationNetwork,
            currency,
            revenue,
            nonMandatory
        )
    }
}
