/*
 * Forwards legacy analytics calls to the static PASS methods for Facebook and Firebase events. The
 * companion object builds one shared instance eagerly, and its init block runs the analytics
 * subcomponent injection before any forwarding call can be made. Most methods that take a nullable
 * Bundle or String replace null with a new Bundle or an empty string before forwarding. The price,
 * item and role methods pass their values unchanged. The deprecated short names route through this
 * class's firebaseEvent methods.
 */
package vng.com.gtsdk.core.analytic

import android.content.Context
import android.os.Bundle

import vng.com.sdk.PASS
import vng.com.sdk.internal.core.PassManager

@Deprecated("GTAnalytics will be remove", ReplaceWith("PASS", "vng.com.sdk"))
class GTAnalytics {
    /**
     * Because the companion builds the shared instance eagerly, this block runs on the first use
     * of instance or sendEvent, so PassManager must already be able to supply its app component by
     * then.
     */
    init {
        // Injects the SDK dependencies into this instance
        PassManager.getInstance().getAppComponent().analyticsSubcomponentBuilder().build().inject(this)
    }

    /**
     * Behaves the same as firebaseCustomEvent: both send to PASS.firebaseCustomEvent, and no
     * defaults are substituted because neither parameter is nullable.
     */
    @Deprecated("")
    fun customEvent(eventName: String, bundle: Bundle) {
        PASS.firebaseCustomEvent(eventName, bundle)
    }

    fun facebookCustomEvent(eventName: String?, bundle: Bundle?) {
        // A null name becomes an empty string and a null bundle becomes a new empty Bundle; the
        // registration method below does the same for both of its strings.
        PASS.facebookCustomEvent(eventName ?: "", bundle ?: Bundle())
    }

    fun facebookEventCompletedRegistration(loginChannel: String?, userId: String?) {
        PASS.facebookEventCompletedRegistration(loginChannel ?: "", userId ?: "")
    }

    fun facebookEventInitiatedCheckout(itemId: String?, price: Double, currency: String?) {
        // itemId and currency are passed through as given, null included, with no defaults
        // substituted.
        PASS.facebookEventInitiatedCheckout(itemId, price, currency)
    }

    fun facebookEventPurchased(itemId: String?, price: Double, currency: String?) {
        PASS.facebookEventPurchased(itemId, price, currency)
    }

    fun facebookEventSpentCredits(roleId: String?, serverId: String?, itemId: String?, itemType: String?) {
        PASS.facebookEventSpentCredits(roleId, serverId, itemId, itemType)
    }

    fun facebookEventEarnVirtualCurrency(bundle: Bundle?) {
        PASS.facebookEventEarnVirtualCurrency(bundle ?: Bundle())
    }

    fun facebookEventSpendVirtualCurrency(bundle: Bundle?) {
        PASS.facebookEventSpendVirtualCurrency(bundle ?: Bundle())
    }

    fun facebookEventLogin(bundle: Bundle?) {
        PASS.facebookEventLogin(bundle ?: Bundle())
    }

    fun facebookEventTutorialBegin(bundle: Bundle?) {
        PASS.facebookEventTutorialBegin(bundle ?: Bundle())
    }

    fun facebookEventTutorialComplete(bundle: Bundle?) {
        PASS.facebookEventTutorialComplete(bundle ?: Bundle())
    }

    fun facebookEventLevelUp(bundle: Bundle?) {
        PASS.facebookEventLevelUp(bundle ?: Bundle())
    }

    fun facebookEventJoinGroup(bundle: Bundle?) {
        PASS.facebookEventJoinGroup(bundle ?: Bundle())
    }

    @Deprecated("")
    fun firebaseCustomEvent(eventName: String, bundle: Bundle) {
        PASS.firebaseCustomEvent(eventName, bundle)
    }

    companion object {
        /**
         * Created once when the companion is initialized; instance and sendEvent both return this
         * same object.
         */
        private val instanceField = GTAnalytics()

        val instance: GTAnalytics
            get() = instanceField

        @JvmStatic
        fun sendEvent(context: Context?): GTAnalytics {
            return instance
        }
    }

    /**
     * These deprecated methods call this class's firebaseEvent methods rather than PASS, so
     * changes to those methods carry over here.
     */
    @Deprecated("")
    fun earnVirtualCurrency(bundle: Bundle) {
        firebaseEventEarnVirtualCurrency(bundle)
    }

    @Deprecated("")
    fun spendVirtualCurrency(bundle: Bundle) {
        firebaseEventSpendVirtualCurrency(bundle)
    }

    @Deprecated("")
    fun login(bundle: Bundle) {
        firebaseEventLogin(bundle)
    }

    @Deprecated("")
    fun levelUp(bundle: Bundle) {
        firebaseEventLevelUp(bundle)
    }

    @Deprecated("")
    fun tutorialBegin(bundle: Bundle) {
        firebaseEventTutorialBegin(bundle)
    }

    @Deprecated("")
    fun tutorialComplete(bundle: Bundle) {
        firebaseEventTutorialComplete(bundle)
    }

    @Deprecated("")
    fun joinGroup(bundle: Bundle) {
        firebaseEventJoinGroup(bundle)
    }

    fun firebaseEventEarnVirtualCurrency(bundle: Bundle?) {
        PASS.firebaseEventEarnVirtualCurrency(bundle ?: Bundle())
    }

    fun firebaseEventSpendVirtualCurrency(bundle: Bundle?) {
        PASS.firebaseEventSpendVirtualCurrency(bundle ?: Bundle())
    }

    fun firebaseEventLogin(bundle: Bundle?) {
        PASS.firebaseEventLogin(bundle ?: Bundle())
    }

    fun firebaseEventLevelUp(bundle: Bundle?) {
        PASS.firebaseEventLevelUp(bundle ?: Bundle())
    }

    fun firebaseEventTutorialBegin(bundle: Bundle?) {
        PASS.firebaseEventTutorialBegin(bundle ?: Bundle())
    }

    fun firebaseEventTutorialComplete(bundle: Bundle?) {
        PASS.firebaseEventTutorialComplete(bundle ?: Bundle())
    }

    fun firebaseEventJoinGroup(bundle: Bundle?) {
        PASS.firebaseEventJoinGroup(bundle ?: Bundle())
    }

    /**
     * This method and the two after it forward their nullable strings and flag to PASS unchanged.
     */
    fun facebookEventUnlockedAchievement(roleId: String?, serverId: String?, description: String?) {
        PASS.facebookEventUnlockedAchievement(roleId, serverId, description)
    }

    fun facebookEventAchievedLevel(roleId: String?, serverId: String?, level: String?) {
        PASS.facebookEventAchievedLevel(roleId, serverId, level)
    }

    fun facebookEventCompletedTurorial(roleId: String?, serverId: String?, isCompleted: Boolean) {
        PASS.facebookEventCompletedTutorial(roleId, serverId, isCompleted)
    }
}
