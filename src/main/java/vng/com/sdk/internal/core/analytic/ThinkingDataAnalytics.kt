/*
 * Sends events through ThinkingData's static TDAnalytics API. Parameters are converted to a JSON
 * object for each call, and no tracker instance is injected.
 */
package vng.com.sdk.internal.core.analytic

import cn.thinkingdata.analytics.TDAnalytics
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.toJsonObject

@Singleton
class ThinkingDataAnalytics @Inject constructor(
  gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

  override fun onEvent(eventName: String, params: HashMap<String, Any>) {
    TDAnalytics.track(eventName, params.toJsonObject())
  }

  /**
   * Only delegates to the BaseAnalytics behaviour, with nothing sent to ThinkingData here.
   */
  override fun onParamsAdded(params: HashMap<String, Any>) {
    super.onParamsAdded(params)
  }

  override fun getTrackingType() = TrackingType.THINKING_DATA()

  override fun isValid() = ClassAvailability.isAvailable("cn.thinkingdata.analytics.TDAnalytics")
}
