/*
 * Names the mediated ad networks, each as a subclass that passes its settings key to IronAdapter.
 */
package vng.com.sdk.core.data.models

/**
 * An ad network the game mediates through. [tag] names its entry under `adapter` in the game's
 * ironSource settings; that entry's meta-data is applied, then what the adapter itself defines
 * ([defineMetaData]: String values, [defineMetaDataList]: List<String> values). The adapters below
 * define none of their own, so their settings entry alone configures them.
 */
abstract class IronAdapter(val tag: String) {
    /**
     * Returning null means the adapter adds no meta-data beyond its settings entry; a subclass
     * overrides this to add String-valued keys.
     */
    open fun defineMetaData(): Map<String, Any?>? = null

    open fun defineMetaDataList(): Map<String, Any?>? = null
}

/**
 * Each concrete adapter only fixes its tag, which is looked up verbatim as the settings key, e.g.
 * "AdColony".
 */
class AdColonyAdapter : IronAdapter("AdColony")

class AppLovinAdapter : IronAdapter("AppLovin")

class FyberAdapter : IronAdapter("Fyber")

class GoogleAdManagerAdapter : IronAdapter("GoogleAdManager")

class GoogleAdMobAdapter : IronAdapter("GoogleAdMob")

class GoogleBiddingAdapter : IronAdapter("GoogleBidding")

class InMobiAdapter : IronAdapter("InMobi")

class MetaAudienceNetworkAdapter : IronAdapter("MetaAudienceNetwork")

class MintegralAdapter : IronAdapter("Mintegral")

class PangleAdapter : IronAdapter("Pangle")

class TapjoyAdapter : IronAdapter("Tapjoy")

class VungleAdapter : IronAdapter("Vungle")

class UnityAdsAdapter : IronAdapter("UnityAds")
