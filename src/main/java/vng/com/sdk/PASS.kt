/*
 * Exposes the SDK's public API as one Kotlin object that game code calls statically, from Java or
 * Kotlin. Almost every member passes its arguments unchanged to the shared PassManager.instance
 * and returns that result, so login, payment, analytics, ads, support and voice features all go
 * through one manager. Setup uses PassManager.init, a call made on the manager type rather than on
 * the instance, while every other member reads the instance again on each call. A few members
 * reshape their input first: the deprecated friend and invite overloads turn a SocialType into the
 * newer typed requests or cancel, translate wraps its strings in an internal request, and
 * initInternal turns a manager callback into an InitListener call.
 */
package vng.com.sdk

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork

import java.util.Currency

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

import vng.com.sdk.core.data.models.AIHelpApiConfig
import vng.com.sdk.core.data.models.AIHelpUserInfo
import vng.com.sdk.core.data.models.CustomerSupportInfo
import vng.com.sdk.core.data.models.GameUser
import vng.com.sdk.core.data.models.GetFriendsSocialType
import vng.com.sdk.core.data.models.InviteFriendsSocialType
import vng.com.sdk.core.data.models.IronAdapter
import vng.com.sdk.core.data.models.PaymentInfo
import vng.com.sdk.core.data.models.RewardInfo
import vng.com.sdk.core.data.models.RewardVideo
import vng.com.sdk.core.data.models.ShareType
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.core.data.models.UserNotificationInfo
import vng.com.sdk.core.enums.EventButtonPosition
import vng.com.sdk.core.enums.SocialFriendType
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.core.interfaces.BindAccountListener
import vng.com.sdk.core.interfaces.CheckHasRewardListener
import vng.com.sdk.core.interfaces.CheckUserBindingAccountListener
import vng.com.sdk.core.interfaces.CheckVisibilityQuickLoginAsGuestListener
import vng.com.sdk.core.interfaces.CleverTapInAppNotificationButtonListener
import vng.com.sdk.core.interfaces.CustomerSupportListener
import vng.com.sdk.core.interfaces.InitListener
import vng.com.sdk.core.interfaces.LoginListener
import vng.com.sdk.core.interfaces.ManageAccountListener
import vng.com.sdk.core.interfaces.PassInitIronSourceCallback
import vng.com.sdk.core.interfaces.PassLevelPlayRewardedVideoListener
import vng.com.sdk.core.interfaces.PaymentListener
import vng.com.sdk.core.interfaces.ProductListListener
import vng.com.sdk.core.interfaces.RemoteConfigListener
import vng.com.sdk.core.interfaces.RequestPermissionListener
import vng.com.sdk.core.interfaces.SecureAccountListener
import vng.com.sdk.core.interfaces.ShowPageListener
import vng.com.sdk.core.interfaces.SocialListener
import vng.com.sdk.core.interfaces.SwitchAccountListener
import vng.com.sdk.core.interfaces.TranslateListener
import vng.com.sdk.core.interfaces.UserNotificationListener
import vng.com.sdk.core.interfaces.VerifyRewardListener
import vng.com.sdk.core.interfaces.VoiceChatNotify
import vng.com.sdk.core.interfaces.VoiceMessageNotify
import vng.com.sdk.internal.SdkType
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.TranslationInfo

@Suppress("unused", "UNUSED_PARAMETER")
object PASS {

    /**
     * This is the only public member that calls PassManager.init and not PassManager.instance. The
     * permissions list is the caller's own ArrayList; nothing here copies or filters it.
     */
    @JvmStatic
    fun init(context: Context, permissions: ArrayList<String>, listener: InitListener) {
        PassManager.init(context, permissions, listener)
    }

    @JvmStatic
    fun validateIntegration() {
        PassManager.instance.validateIntegration()
    }

    @JvmStatic
    fun rating() {
        PassManager.instance.rating()
    }

    @JvmStatic
    fun quickLogin(listener: LoginListener) {
        PassManager.instance.quickLogin(listener)
    }

    @JvmStatic
    fun showLogin(listener: LoginListener) {
        PassManager.instance.showLogin(listener)
    }

    @JvmStatic
    fun autoLogin(listener: LoginListener) {
        PassManager.instance.autoLogin(listener)
    }

    @JvmStatic
    fun manageAccount(listener: ManageAccountListener) {
        PassManager.instance.manageAccount(listener)
    }

    @JvmStatic
    fun bindAccount(listener: BindAccountListener) {
        PassManager.instance.bindAccount(listener)
    }

    @JvmStatic
    fun switchAccount(listener: SwitchAccountListener) {
        PassManager.instance.switchAccount(listener)
    }

    /**
     * A null url is passed to the manager as it is. Neither this method nor showWebView checks or
     * rewrites the value.
     */
    @JvmStatic
    fun showPage(url: String?, pageListener: ShowPageListener) {
        PassManager.instance.showPage(url, pageListener)
    }

    @JvmStatic
    fun showWebView(url: String?, pageListener: ShowPageListener) {
        PassManager.instance.showWebView(url, pageListener)
    }

    /**
     * The Long is passed on with no unit conversion or range check, so zero or a negative value
     * reaches the manager unchanged.
     */
    @JvmStatic
    fun setValidatePollTimer(time: Long) {
        PassManager.instance.setValidatePollTimer(time)
    }

    @JvmStatic
    fun initAdQuality() {
        PassManager.instance.initAdQuality()
    }

    /**
     * The manager's logout flag is fixed at false here, and this entry point offers no way for
     * callers to pass the other value.
     */
    @JvmStatic
    fun logout() {
        PassManager.instance.logout(false)
    }

    /**
     * The payment outcome reaches the caller only through the listener, because this method
     * returns nothing itself.
     */
    @JvmStatic
    fun pay(
        paymentInfo: PaymentInfo,
        listener: PaymentListener,
    ) {
        PassManager.instance.pay(paymentInfo, listener)
    }

    /**
     * Each getter is an expression body that asks the manager on every call. PASS caches nothing,
     * so each result reflects the manager's state at the moment of the call.
     */
    @JvmStatic
    fun getLanguage(): String = PassManager.instance.getLanguage()

    @JvmStatic
    fun getCountryCode(): String = PassManager.instance.getCountryCode()

    @JvmStatic
    fun getCountry(): String = PassManager.instance.getCountry()

    @JvmStatic
    fun getDeviceID(): String = PassManager.instance.getDeviceID()

    @JvmStatic
    fun getSDKVersion(): String = PassManager.instance.getSDKVersion()

    /**
     * This reads back the game user that the manager holds. setUserGame further down writes the
     * server and role ids through the same manager.
     */
    @JvmStatic
    fun getUserGame(): GameUser = PassManager.instance.getUserGame()

    @Deprecated(
        "This function is deprecated. Use getFriendsSocial instead.",
        ReplaceWith("getFriendsSocial")
    )
    @JvmStatic
    fun getFriendsSocial(
        socialType: SocialType,
        listener: SocialListener<List<SocialUserInfo>>,
        offset: Int = 0,
        count: Int = 0,
        startIndex: Int = 0,
        friendType: SocialFriendType? = null
    ) {
        // Only FACEBOOK is forwarded, with offset and count copied into
        // GetFriendsSocialType.Facebook; for example, offset 20 and count 10 become Facebook(20,
        // 10). The two-argument call binds to the newer overload below, because that overload's
        // first parameter is a GetFriendsSocialType rather than a SocialType, so this method does
        // not call itself.
        when (socialType) {
            SocialType.FACEBOOK -> {
                getFriendsSocial(GetFriendsSocialType.Facebook(offset, count), listener)
            }
            else -> {
                // Any other SocialType ends the request at once with onCancel, and the manager is
                // never called.
                listener.onCancel()
            }
        }
    }

    @JvmStatic
    fun getProfileSocial(loginType: SocialType, listener: SocialListener<SocialUserInfo>) {
        PassManager.instance.getProfileSocial(loginType, listener)
    }

    @JvmStatic
    fun fetchConfig(listener: RemoteConfigListener) {
        PassManager.instance.fetchConfig(listener)
    }

    @JvmStatic
    fun quickLoginPlayAsGuest(listener: LoginListener) {
        PassManager.instance.quickLoginPlayAsGuest(listener)
    }

    /**
     * The reward video's result comes back through whatever RewardVideo carries, because this call
     * returns nothing.
     */
    @JvmStatic
    fun showVideoAds(rewardVideo: RewardVideo) {
        PassManager.instance.showVideoAds(rewardVideo)
    }

    /**
     * The five ad revenue values are passed to the manager in the same order they are received
     * here. The currency is a java.util.Currency, not a currency code string.
     */
    @JvmStatic
    fun logAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        eventRevenueCurrency: Currency,
        eventRevenue: Double,
        nonMandatory: Map<String, String>
    ) {
        PassManager.instance.logAdRevenue(monetizationNetwork, mediationNetwork, eventRevenueCurrency, eventRevenue,nonMandatory)
    }

    /**
     * The spread operator unpacks the vararg array again, so the manager receives the same
     * TrackingType values as separate arguments. For example, customEvent("level", null, A, B)
     * reaches the manager with A and B. With no types given, the manager gets an empty vararg, and
     * a null params map is passed on as null.
     */
    @JvmStatic
    fun customEvent(eventName: String, params: HashMap<String, Any>?, vararg types: TrackingType) {
        PassManager.instance.customEvent(eventName, params, *types)
    }

    /**
     * The four resource and CDN tracking calls follow customEvent's pattern: the nullable params
     * map is passed as it is and the trackingTypes array is unpacked into the manager call.
     */
    @JvmStatic
    fun resourceExtractStartTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        PassManager.instance.resourceExtractStartTracking(params, *trackingTypes)
    }

    @JvmStatic
    fun resourceExtractCompleteTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        PassManager.instance.resourceExtractCompleteTracking(params, *trackingTypes)
    }

    @JvmStatic
    fun cdnDownloadStartTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        PassManager.instance.cdnDownloadStartTracking(params, *trackingTypes)
    }

    @JvmStatic
    fun cdnDownloadCompleteTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        PassManager.instance.cdnDownloadCompleteTracking(params, *trackingTypes)
    }

    @JvmStatic
    fun checkVisibilityQuickLoginAsGuestButton(listener: CheckVisibilityQuickLoginAsGuestListener) {
        PassManager.instance.checkVisibilityQuickLoginAsGuestButton(listener)
    }

    /**
     * Unlike customEvent, the event helpers from here on take no TrackingType list. The manager
     * method each one calls fixes where the event goes.
     */
    @JvmStatic
    fun cleverTapCustomEvent(eventName: String, params: HashMap<String, Any>?) {
        PassManager.instance.cleverTapCustomEvent(eventName, params)
    }

    @JvmStatic
    fun cleverTapPushProfile(profile: HashMap<String, Any>) {
        PassManager.instance.cleverTapPushProfile(profile)
    }

    @JvmStatic
    fun cleverTapOnUserLogin(profile: HashMap<String, Any>?) {
        PassManager.instance.cleverTapOnUserLogin(profile)
    }

    /**
     * The charge details map and the list of item maps are passed on as the caller's own
     * collections. This layer does not merge or validate them.
     */
    @JvmStatic
    fun cleverTapPushChargedEvent(chargeDetails: HashMap<String, Any>, items: ArrayList<HashMap<String, Any>>) {
        PassManager.instance.cleverTapPushChargedEvent(chargeDetails, items)
    }

    @JvmStatic
    fun cleverTapRecordScreen(screenName: String) {
        PassManager.instance.cleverTapRecordScreen(screenName)
    }

    @JvmStatic
    fun cleverTapPushError(errorMessage: String, errorCode: Int) {
        PassManager.instance.cleverTapPushError(errorMessage, errorCode)
    }

    @JvmStatic
    fun thinkingDataCustomEvent(eventName: String, params: HashMap<String, Any>?) {
        PassManager.instance.thinkingDataCustomEvent(eventName, params)
    }

    /**
     * The answer arrives on the listener rather than as a return value.
     */
    @JvmStatic
    fun checkItemReward(listener: CheckHasRewardListener) {
        PassManager.instance.checkItemReward(listener)
    }

    @JvmStatic
    fun firebaseCustomEvent(eventName: String, bundle: Bundle) {
        PassManager.instance.firebaseCustomEvent(eventName, bundle)
    }

    @JvmStatic
    fun facebookCustomEvent(eventName: String, bundle: Bundle) {
        PassManager.instance.facebookCustomEvent(eventName, bundle)
    }

    @JvmStatic
    fun appsflyerCustomEvent(appsflyerEventType: String, params: HashMap<String, Any>?) {
        PassManager.instance.appsflyerCustomEvent(appsflyerEventType, params)
    }

    @JvmStatic
    fun facebookEventLevelUp(bundle: Bundle) {
        PassManager.instance.facebookEventLevelUp(bundle)
    }

    @JvmStatic
    fun firebaseEventLevelUp(bundle: Bundle) {
        PassManager.instance.firebaseEventLevelUp(bundle)
    }

    /**
     * Role and server ids may be null here and are passed on without any default being filled in.
     */
    @JvmStatic
    fun facebookEventCompletedTutorial(roleId: String?, serverId: String?, isCompleted: Boolean) {
        PassManager.instance.facebookEventCompletedTutorial(roleId, serverId, isCompleted)
    }

    @JvmStatic
    fun facebookEventAchievedLevel(roleId: String?, serverId: String?, level: String?) {
        PassManager.instance.facebookEventAchievedLevel(roleId, serverId, level)
    }

    @JvmStatic
    fun facebookEventUnlockedAchievement(roleId: String?, serverId: String?, description: String?) {
        PassManager.instance.facebookEventUnlockedAchievement(roleId, serverId, description)
    }

    @JvmStatic
    fun facebookEventSpentCredits(roleId: String?, serverId: String?, itemId: String?, itemType: String?) {
        PassManager.instance.facebookEventSpentCredits(roleId, serverId, itemId, itemType)
    }

    @JvmStatic
    fun checkUserBindingAccount(listener: CheckUserBindingAccountListener) {
        PassManager.instance.checkUserBindingAccount(listener)
    }

    @JvmStatic
    fun linkingAccount(secureAccountListener: SecureAccountListener) {
        PassManager.instance.linkingAccount(secureAccountListener)
    }

    /**
     * This answers synchronously with a Boolean from the manager, whereas checkUserBindingAccount
     * above reports through a listener.
     */
    @JvmStatic
    fun linkingAccountEnabled(): Boolean = PassManager.instance.linkingAccountEnabled()

    @JvmStatic
    fun getCurrentUserInfo(): UserInfo {
        return PassManager.instance.getCurrentUserInfo()
    }

    /**
     * Nothing here ties T to the ShareType, and T is erased at runtime. The caller must choose a
     * listener type that matches what that share actually delivers.
     */
    @JvmStatic
    fun <T> shareToSocial(shareType: ShareType, listener: SocialListener<T>) {
        PassManager.instance.shareToSocial(shareType, listener)
    }

    /**
     * Unlike quickLogin and showLogin, the caller names the SocialType to use here.
     */
    @JvmStatic
    fun directLogin(loginType: SocialType, listener: LoginListener) {
        PassManager.instance.directLogin(loginType, listener)
    }

    @JvmStatic
    fun facebookEventTutorialBegin(bundle: Bundle) {
        PassManager.instance.facebookEventTutorialBegin(bundle)
    }

    @JvmStatic
    fun facebookEventTutorialComplete(bundle: Bundle) {
        PassManager.instance.facebookEventTutorialComplete(bundle)
    }

    @JvmStatic
    fun facebookEventLogin(bundle: Bundle) {
        PassManager.instance.facebookEventLogin(bundle)
    }

    @JvmStatic
    fun firebaseEventTutorialBegin(bundle: Bundle) {
        PassManager.instance.firebaseEventTutorialBegin(bundle)
    }

    @JvmStatic
    fun firebaseEventTutorialComplete(bundle: Bundle) {
        PassManager.instance.firebaseEventTutorialComplete(bundle)
    }

    @JvmStatic
    fun firebaseEventLogin(bundle: Bundle) {
        PassManager.instance.firebaseEventLogin(bundle)
    }

    @JvmStatic
    fun facebookEventJoinGroup(bundle: Bundle) {
        PassManager.instance.facebookEventJoinGroup(bundle)
    }

    @JvmStatic
    fun firebaseEventJoinGroup(bundle: Bundle) {
        PassManager.instance.firebaseEventJoinGroup(bundle)
    }

    @JvmStatic
    fun firebaseEventEarnVirtualCurrency(bundle: Bundle) {
        PassManager.instance.firebaseEventEarnVirtualCurrency(bundle)
    }

    @JvmStatic
    fun facebookEventEarnVirtualCurrency(bundle: Bundle) {
        PassManager.instance.facebookEventEarnVirtualCurrency(bundle)
    }

    @JvmStatic
    fun firebaseEventSpendVirtualCurrency(bundle: Bundle) {
        PassManager.instance.firebaseEventSpendVirtualCurrency(bundle)
    }

    @JvmStatic
    fun facebookEventSpendVirtualCurrency(bundle: Bundle) {
        PassManager.instance.facebookEventSpendVirtualCurrency(bundle)
    }

    /**
     * The price is a non-null Double, but itemId and currency may be null. All three reach the
     * manager unchanged, and the same holds for the checkout event below.
     */
    @JvmStatic
    fun facebookEventPurchased(itemId: String?, price: Double, currency: String?) {
        PassManager.instance.facebookEventPurchased(itemId, price, currency)
    }

    @JvmStatic
    fun facebookEventInitiatedCheckout(itemId: String?, price: Double, currency: String?) {
        PassManager.instance.facebookEventInitiatedCheckout(itemId, price, currency)
    }

    @JvmStatic
    fun facebookEventCompletedRegistration(loginChannel: String, userId: String) {
        PassManager.instance.facebookEventCompletedRegistration(loginChannel, userId)
    }

    /**
     * setRole and setUserGame are separate manager calls. Nothing in this object links the two
     * role ids they receive.
     */
    @JvmStatic
    fun setRole(roleID: String, roleName: String) {
        PassManager.instance.setRole(roleID, roleName)
    }

    @JvmStatic
    fun setUserGame(serverId: String?, roleId: String?) {
        PassManager.instance.setUserGame(serverId, roleId)
    }

    /**
     * The item ids go to the manager as one list, and the product details return through the
     * listener.
     */
    @JvmStatic
    fun getProductList(items: List<String>, listener: ProductListListener) {
        PassManager.instance.getProductList(items, listener)
    }

    @JvmStatic
    fun setAIHelpUser(aiHelpUserInfo: AIHelpUserInfo) {
        PassManager.instance.setAIHelpUser(aiHelpUserInfo)
    }

    @JvmStatic
    fun showAIHelpConfig(aiHelpApiConfig: AIHelpApiConfig) {
        PassManager.instance.showAIHelpConfig(aiHelpApiConfig)
    }

    /**
     * A null JSONObject is allowed and forwarded as null.
     */
    @JvmStatic
    fun sendLogDPSDK(socketMode: SdkType, jsonObject: JSONObject?) {
        PassManager.instance.sendLogDPSDK(socketMode, jsonObject)
    }

    /**
     * The text and target language are wrapped in the internal TranslationInfo type here, so
     * callers never need to build that type themselves.
     */
    @JvmStatic
    fun translate(text: String, language: String, translateListener: TranslateListener) {
        val request = TranslationInfo(text, language)
        PassManager.instance.translate(request, translateListener)
    }

    @JvmStatic
    fun showQuickLoginForm(listener: LoginListener) {
        PassManager.instance.showQuickLoginForm(listener)
    }

    @JvmStatic
    fun showQuickLoginChannelForm(listener: LoginListener) {
        PassManager.instance.showQuickLoginChannelForm(listener)
    }

    /**
     * The notification data and its listener are handed over together; this layer keeps no
     * reference to either.
     */
    @JvmStatic
    fun showUserNotification(info: UserNotificationInfo, userNotificationListener: UserNotificationListener) {
        PassManager.instance.showUserNotification(info, userNotificationListener)
    }

    @JvmStatic
    fun showCustomerSupport(info: CustomerSupportInfo, supportListener: CustomerSupportListener) {
        PassManager.instance.showCustomerSupport(info, supportListener)
    }

    @JvmStatic
    fun setIronSourceAdapter(ironAdapters: ArrayList<IronAdapter>) {
        PassManager.instance.setIronSourceAdapter(ironAdapters)
    }

    @JvmStatic
    fun requestPermission(permissions: ArrayList<String>, listener: RequestPermissionListener) {
        PassManager.instance.requestPermission(permissions, listener)
    }

    @JvmStatic
    fun hideEventButton() {
        PassManager.instance.hideEventButton()
    }

    /**
     * The verification result returns only through the listener.
     */
    @JvmStatic
    fun verifyReward(rewardInfo: RewardInfo, listener: VerifyRewardListener) {
        PassManager.instance.verifyReward(rewardInfo, listener)
    }

    /**
     * The Activity hosts the button, and a null position is passed on for the manager to resolve.
     * hideEventButton needs no Activity.
     */
    @JvmStatic
    fun showEventButton(activity: Activity, position: EventButtonPosition?) {
        PassManager.instance.showEventButton(activity, position)
    }

    @JvmStatic
    fun setDynamicUserId(userID: String) {
        PassManager.instance.setDynamicUserId(userID)
    }

    @JvmStatic
    fun setCleverTapInAppNotificationButtonListener(listener: CleverTapInAppNotificationButtonListener) {
        PassManager.instance.setCleverTapInAppNotificationButtonListener(listener)
    }

    /**
     * Because listener comes after the defaulted parameters, a Kotlin caller who skips the
     * defaults must pass listener by name.
     */
    @JvmStatic
    @Deprecated("This function is deprecated. Use inviteFriends instead.", ReplaceWith("inviteFriends"))
    fun inviteFriends(
        socialType: SocialType, friends: List<String>? = null, message: String? = null, friendType: SocialFriendType? = null,
        listener: SocialListener<List<String>>
    ) {
        // For FACEBOOK, a null message becomes the empty string and a null friendType becomes
        // APP_NON_USERS. For example, calling with only the socialType and the listener sends
        // Facebook("", APP_NON_USERS). The friends list is not part of the new request. The call
        // binds to the InviteFriendsSocialType overload at the end of the object, not to this
        // method.
        when (socialType) {
            SocialType.FACEBOOK -> {
                inviteFriends(InviteFriendsSocialType.Facebook(message ?: "", friendType ?: SocialFriendType.APP_NON_USERS), listener)
            }
            else -> {
                // Other social types are cancelled here without reaching the manager.
                listener.onCancel()
            }
        }
    }

    /**
     * This member is internal, so only code in the same module can call it. Unlike init, it takes
     * no permission list.
     */
    @JvmStatic
    internal fun initInternal(context: Context, listener: InitListener) {
        // Whatever the manager hands to this callback, the wrapper only ever calls onComplete on
        // the listener.
        PassManager.initInternal(context) {
            listener.onComplete()
        }
    }

    @JvmStatic
    fun initVoice(activity: Activity) {
        PassManager.instance.initVoice(activity)
    }

    /**
     * The voice controls return the manager's Int result unchanged, so callers must read that
     * value for the outcome. This layer adds no mapping or error handling.
     */
    @JvmStatic
    fun openMic(): Int = PassManager.instance.openMic()

    @JvmStatic
    fun closeMic(): Int = PassManager.instance.closeMic()

    @JvmStatic
    fun openSpeaker(): Int = PassManager.instance.openSpeaker()

    @JvmStatic
    fun closeSpeaker(): Int = PassManager.instance.closeSpeaker()

    /**
     * The room id and the timeOut are forwarded as given. The same Int result pattern applies to
     * the room, recording and playback calls below.
     */
    @JvmStatic
    fun joinRoomID(idRoom: String, timeOut: Int): Int = PassManager.instance.joinRoomID(idRoom, timeOut)

    @JvmStatic
    fun startRecording(filePath: String): Int = PassManager.instance.startRecording(filePath)

    @JvmStatic
    fun stopRecording(): Int = PassManager.instance.stopRecording()

    /**
     * Unlike the surrounding voice calls, this one returns nothing, so its outcome can only be
     * observed through the manager's other channels.
     */
    @JvmStatic
    fun applyMessageKey(timeOut: Int) {
        PassManager.instance.applyMessageKey(timeOut)
    }

    @JvmStatic
    fun uploadRecordedFile(path: String, timeOut: Int): Int = PassManager.instance.uploadRecordedFile(path, timeOut)

    /**
     * Both paths and the timeOut go to the manager in the same order they are received.
     */
    @JvmStatic
    fun downloadRecordedFile(filePath: String, downloadPath: String, timeOut: Int): Int =
        PassManager.instance.downloadRecordedFile(filePath, downloadPath, timeOut)

    @JvmStatic
    fun playRecordedFile(path: String): Int = PassManager.instance.playRecordedFile(path)

    @JvmStatic
    fun stopPlayFile(): Int = PassManager.instance.stopPlayFile()

    @JvmStatic
    fun quitRoom(room: String, timeOut: Int): Int = PassManager.instance.quitRoom(room, timeOut)

    @JvmStatic
    fun stopSocket() {
        PassManager.instance.stopSocket()
    }

    /**
     * The voice chat and voice message notifiers are set through separate calls, and each hands
     * its listener straight to the manager.
     */
    @JvmStatic
    fun setVoiceChatNotify(listener: VoiceChatNotify) {
        PassManager.instance.setVoiceChatNotify(listener)
    }

    @JvmStatic
    fun setVoiceMessageNotify(listener: VoiceMessageNotify) {
        PassManager.instance.setVoiceMessageNotify(listener)
    }

    /**
     * Both the rewarded video listener and the init callback go to the manager in one call, so the
     * video listener is already supplied at the point IronSource setup is requested.
     */
    @JvmStatic
    fun initIronSource(
        passLevelPlayRewardedVideoListener: PassLevelPlayRewardedVideoListener,
        passInitIronSourceCallback: PassInitIronSourceCallback
    ) {
        PassManager.instance.initIronSource(passLevelPlayRewardedVideoListener, passInitIronSourceCallback)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun sendLog(map: HashMap<String, String>) {
        PassManager.instance.sendLog(map)
    }

    /**
     * This is the target of the deprecated SocialType overload above. Its offset and count, if
     * any, travel inside getFriendsSocialType rather than as separate parameters.
     */
    @JvmStatic
    fun getFriendsSocial(
        getFriendsSocialType: GetFriendsSocialType,
        listener: SocialListener<List<SocialUserInfo>>
    ) {
        PassManager.instance.getFriendsSocial(getFriendsSocialType, listener)
    }

    /**
     * This is the target of the deprecated SocialType overload. The message and friend type travel
     * inside inviteFriendsSocialType, and the result comes back as a list of strings on the
     * listener.
     */
    @JvmStatic
    fun inviteFriends(
        inviteFriendsSocialType: InviteFriendsSocialType,
        listener: SocialListener<List<String>>
    ) {
        PassManager.instance.inviteFriends(inviteFriendsSocialType, listener)
    }
}
