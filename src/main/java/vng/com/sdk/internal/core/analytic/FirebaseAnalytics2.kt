/*
 * Routes events and default parameters to a Firebase Analytics instance injected as an untyped
 * object. Events are logged with the given name, and added params become default event parameters.
 * Each call is skipped when the instance is not a FirebaseAnalytics.
 */
package vng.com.sdk.internal.core.analytic

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.FirebaseQualifier
import vng.com.sdk.internal.SdkType
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.toBundle

@Singleton
class FirebaseAnalytics2 @Inject constructor(
  @FirebaseQualifier private val firebaseAnalytics: Any?,
  gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

  /**
   * Passing null as the value clears that key from Firebase's default parameters.
   */
  override fun onParamAdded(key: String, value: Any?) {
    (firebaseAnalytics as? FirebaseAnalytics)
      ?.setDefaultEventParameters(bundleOf(key to value))
  }

  override fun onParamsAdded(params: HashMap<String, Any>) {
    (firebaseAnalytics as? FirebaseAnalytics)
      ?.setDefaultEventParameters(params.toBundle())
  }

  override fun getSocketSettings() = SdkType.SDK_GOOGLE

  override fun getTrackingType() = TrackingType.FIREBASE()

  /**
   * Checks only that the class exists; a null injected instance still passes, and calls then do
   * nothing.
   */
  override fun isValid() = ClassAvailability.isAvailable(
    "com.google.firebase.analytics.FirebaseAnalytics")

  override fun onEvent(eventName: String, params: HashMap<String, Any>) {
    (firebaseAnalytics as? FirebaseAnalytics)
      ?.logEvent(eventName, params.toBundle())
  }
}
