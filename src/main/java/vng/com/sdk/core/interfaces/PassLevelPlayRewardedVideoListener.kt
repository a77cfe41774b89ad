/*
 * Relays ironSource rewarded-video callbacks to the game's listener through a shared static slot.
 * Every onAdX override calls the matching open adX method. In the base class, adX forwards to the
 * registered delegate; a game subclass overrides adX to handle the event. The slot is filled only
 * in a subclass's init, so the game's instance must exist before events arrive, and each new
 * subclass instance replaces the previous one.
 */
package vng.com.sdk.core.interfaces

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

/**
 * Rewarded-video events for the game: override the adX members (and [onFailed], sent when a video
 * cannot be shown). Each onAdX callback of the ad network reaches adX.
 *
 * The game's own listener (an instance of a subclass, as handed to PASS.initIronSource) registers
 * itself when made; a plain instance, which the SDK installs with the ad network, hands every event
 * on to the last one registered.
 */
open class PassLevelPlayRewardedVideoListener : LevelPlayRewardedVideoListener {

    init {
        // Only subclass instances register. Comparing the exact runtime class keeps the SDK's
        // plain relay instance out of the slot.
        if (javaClass != PassLevelPlayRewardedVideoListener::class.java) {
            delegate = this
        }
    }

    /**
     * Excludes this instance, so a registered subclass that calls super.adX never forwards the
     * event to itself in an endless loop.
     */
    private val target: PassLevelPlayRewardedVideoListener?
        get() = delegate?.takeIf { it !== this }

    open fun adAvailable(adInfo: AdInfo?) {
        target?.adAvailable(adInfo)
    }

    open fun adUnavailable() {
        target?.adUnavailable()
    }

    open fun adOpened(adInfo: AdInfo?) {
        target?.adOpened(adInfo)
    }

    open fun adShowFailed(ironSourceError: IronSourceError?, adInfo: AdInfo?) {
        target?.adShowFailed(ironSourceError, adInfo)
    }

    open fun adClicked(placement: Placement?, adInfo: AdInfo?) {
        target?.adClicked(placement, adInfo)
    }

    open fun adRewarded(placement: Placement?, adInfo: AdInfo?) {
        target?.adRewarded(placement, adInfo)
    }

    open fun adClosed(adInfo: AdInfo?) {
        target?.adClosed(adInfo)
    }

    open fun onFailed() {
        target?.onFailed()
    }

    override fun onAdAvailable(adInfo: AdInfo?) = adAvailable(adInfo)

    override fun onAdUnavailable() = adUnavailable()

    override fun onAdOpened(adInfo: AdInfo?) = adOpened(adInfo)

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) = adShowFailed(error, adInfo)

    override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) = adClicked(placement, adInfo)

    override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) = adRewarded(placement, adInfo)

    override fun onAdClosed(adInfo: AdInfo?) = adClosed(adInfo)

    private companion object {
        // Volatile, so a registration made on one thread is seen by callbacks delivered on
        // another.
        @Volatile
        var delegate: PassLevelPlayRewardedVideoListener? = null
    }
}
