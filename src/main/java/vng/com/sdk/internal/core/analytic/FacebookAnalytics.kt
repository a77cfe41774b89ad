/*
 * Sends events and purchases to the Facebook app-events logger as one BaseAnalytics backend. Plain
 * events go straight to the logger. Purchases go through sendLog with a filtered parameter map and
 * a callback, and that callback's onEventSent does the Facebook logging. isValid enables the
 * backend only when the Facebook classes exist and the SDK is initialized.
 */
package vng.com.sdk.internal.core.analytic

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.math.MathContext
import java.util.Currency
import javax.inject.Inject
import javax.inject.Singleton
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.AltQualifier
import vng.com.sdk.internal.ClassAvailability
import vng.com.sdk.internal.SdkType
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.isNotNullOrBlank
import vng.com.sdk.internal.core.helper.extensions.toBundle

@Singleton
class FacebookAnalytics @Inject constructor(
  @AltQualifier private val facebookLogger: Any?,
  gameInfo: GameInfo
) : BaseAnalytics(gameInfo) {

  override fun getSocketSettings() = SdkType.SDK_FACEBOOK

  override fun getTrackingType() = TrackingType.FACEBOOK()

  /**
   * Short-circuiting means FacebookSdk.isInitialized is reached only after both class checks pass.
   */
  override fun isValid() = ClassAvailability.isAvailable("com.facebook.appevents.AppEventsLogger") &&
      ClassAvailability.isAvailable("com.facebook.FacebookSdk") &&
      FacebookSdk.isInitialized()

  override fun onEvent(
    eventName: String,
    params: HashMap<String, Any>
  ) {
    val logger = (facebookLogger as? AppEventsLogger) ?: return

    logger.logEvent(eventName, params.toBundle())
  }

  override fun onPurchase(params: Bundle?, price: Double) {
    val bundleParams = params?.let { bundle ->
      val map = HashMap<String, Any>()
      for (key in bundle.keySet()) {
        // Null bundle values are skipped because the map's values are non-null Any.
        val value = bundle.get(key) ?: continue
        map[key] = value
      }
      map
    }
    val customParams = buildParams(bundleParams)
    // Drop null values and blank strings
    val cleanParams = customParams.filterTo(HashMap<String, Any?>()) { (_, value) ->
      when (value) {
        null -> false
        is String -> value.isNotNullOrBlank()
        else -> true
      }
    }
    sendLog(
      "fb_mobile_initiated_checkout",
      cleanParams as HashMap<String, Any>,
      getTrackingType(),
      object : EventCallback() {
        override fun onEventSent(eventName: String) {
          (facebookLogger as? AppEventsLogger)
            ?.logEvent("fb_mobile_initiated_checkout", price, customParams.toBundle())
        }
      }
    )
  }

  override fun onPurchaseWithCurrency(params: Bundle?, price: Double, currency: String) {
    val bundleParams = params?.let { bundle ->
      val map = HashMap<String, Any>()
      for (key in bundle.keySet()) {
        val value = bundle.get(key) ?: continue
        map[key] = value
      }
      map
    }
    val customParams = buildParams(bundleParams)
    // Stored as Double.toString text, so 4.99 becomes "4.99" but 1.0E7 stays in exponent form,
    // "1.0E7".
    customParams["fb_price"] = price.toString()

    // Drop null values and blank strings
    val cleanParams = customParams.filterTo(HashMap<String, Any?>()) { (_, value) ->
      when (value) {
        null -> false
        is String -> value.isNotNullOrBlank()
        else -> true
      }
    }
    sendLog(
      "fb_mobile_purchase",
      cleanParams as HashMap<String, Any>,
      getTrackingType(),
      PurchaseCallback(
        price = price,
        currency = currency,
        facebookAnalytics = this,
        params = customParams
      )
    )
  }

  private class PurchaseCallback(
    private val price: Double,
    private val currency: String,
    private val facebookAnalytics: FacebookAnalytics,
    private val params: HashMap<String, Any?>
  ) : EventCallback() {

    override fun onEventSent(eventName: String) {
      // DECIMAL64 rounds the exact binary value to 16 significant digits, so 0.1 becomes
      // 0.1000000000000000 rather than its long binary expansion.
      val amount = BigDecimal(price, MathContext.DECIMAL64)
      // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
      // currency code, such as "usd" in lowercase.
      val sdkCurrency = Currency.getInstance(currency)
      (facebookAnalytics.facebookLogger as? AppEventsLogger)?.logPurchase(amount, sdkCurrency, params.toBundle())
    }
  }
}
