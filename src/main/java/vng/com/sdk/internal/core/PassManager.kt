/*
 * Process-wide facade behind the public PASS calls, with one instance per application context,
 * created by initInternal. The start builds the Dagger graph, injects the holders and lazy parts
 * declared below, and reads the settings asset. Then, on a main-thread scope, it fetches the
 * country and afterwards the server config, and only when both succeed does it mark itself ready
 * and run the queued completion callbacks. Most other members assume the graph is injected: they
 * read the shared ResultHolders (gameInfo, gameConfig, userConfig, bootInfo), launch on the same
 * scope, and resolve their use cases and trackers on first use.
 */
package vng.com.sdk.internal.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.thinkingdata.analytics.TDAnalytics
import com.appsflyer.AppsFlyerLib
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import com.clevertap.android.sdk.CleverTapAPI
import java.util.Currency
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import voicechat.VoiceChatService
import vng.com.sdk.R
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
import vng.com.sdk.internal.AccountBindMode
import vng.com.sdk.internal.AnalyticsKeys
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.CountryRequest
import vng.com.sdk.internal.EventButtonShowTracker
import vng.com.sdk.internal.EventButtonUseCase
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.InitAdQualityRequest
import vng.com.sdk.internal.InitRequest
import vng.com.sdk.internal.IronAdapterList
import vng.com.sdk.internal.LocalStorage
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.LoginFlow
import vng.com.sdk.internal.RewardUseCase
import vng.com.sdk.internal.SdkType
import vng.com.sdk.internal.SdkKeys
import vng.com.sdk.internal.SetDynamicUserIdRequest
import vng.com.sdk.internal.ShowRewardedVideoRequest
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.SocialManager
import vng.com.sdk.internal.SocialResultListener
import vng.com.sdk.internal.UseCaseResult
import vng.com.sdk.internal.core.analytic.CompositeTracking
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.data.models.Social
import vng.com.sdk.internal.core.data.models.TranslationInfo
import vng.com.sdk.internal.core.data.remote.executors.CountryExecutorImpl
import vng.com.sdk.internal.core.di.components.AppComponent
import vng.com.sdk.internal.core.di.components.DaggerAppComponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.GetConfigUseCase
import vng.com.sdk.internal.core.domain.usecases.IronSourceUseCase
import vng.com.sdk.internal.core.domain.usecases.PaymentUseCase
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.ActivityLifecycleTracker
import vng.com.sdk.internal.core.helper.AdvertisingIdFetcher
import vng.com.sdk.internal.core.helper.PassScheduler
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.helper.locale.LocaleResolver
import helpdesk.HelpDesk
import remoteconfig.RemoteConfig
import vng.com.sdk.internal.PopupLoginRepository
import vng.com.sdk.internal.PopupShowRequest
import vng.com.sdk.internal.core.domain.usecases.TranslateUseCase
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions.runOnMain
import vng.com.sdk.internal.core.helper.extensions.collectWithCallback
import vng.com.sdk.internal.core.helper.extensions.getString
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginFragment
import vng.com.sdk.internal.core.ui.fragments.permission.PermissionFragment
import vng.com.sdk.internal.core.ui.fragments.web.WebPageFragment
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction
import vng.com.sdk.internal.core.ui.fragments.social.SocialFragment
import vng.com.sdk.internal.core.ui.fragments.switchAccount.SwitchAccountFragment
import vng.com.sdk.internal.core.ui.views.EventButtonView

/**
 * The SDK's hub: PASS forwards every call here. init reads the game's settings, builds the graph,
 * fetches the server config and the country, and then completes; each member hands on to the part
 * whose name it carries (trackers, use cases, social handlers, screens).
 */
class PassManager private constructor(val context: Context) {

    companion object {
        /**
         * The game's PASS settings (GameInfo as JSON) in the app's assets.
         */
        const val SETTINGS_FILE = "pass_settings.json"

        /**
         * Volatile so that the instance getter, which reads without the lock, sees the manager
         * that initInternal published under it.
         */
        @Volatile
        private var sInstance: PassManager? = null

        /**
         * Every call but init needs the SDK started first.
         */
        @get:JvmName("instanceValue")
        val instance: PassManager
            get() = sInstance ?: throw IllegalStateException("PASS.init has not been called")

        /**
         * Accessor for Java callers; like instance, it throws when init was never called.
         */
        fun getInstance(): PassManager = instance

        /**
         * Also needs start to have assigned component: between initInternal creating the manager
         * and that assignment, reading the lateinit field throws.
         */
        fun getComponent(): AppComponent = instance.getAppComponent()

        val appComponent: AppComponent
            get() = getComponent()

        /**
         * Returns the object itself; reading it does not touch the instance, though most of
         * SdkManager2's functions do.
         */
        val sdkManager: SdkManager2
            get() = SdkManager2

        /**
         * The inner block is start's completion callback, which runs only when the server calls
         * succeed. A failed start never asks for the permissions and never calls
         * listener.onComplete.
         */
        fun init(context: Context, permissions: ArrayList<String>, listener: InitListener) {
            initInternal(context) {
                // The game's permissions are asked once the SDK is ready, when it was started from
                // an activity.
                if (permissions.isNotEmpty() && context is Activity) {
                    // Uses request code 0; the answer goes to the activity's own
                    // onRequestPermissionsResult and is not awaited here.
                    ActivityCompat.requestPermissions(context, permissions.toTypedArray(), 0)
                }
                listener.onComplete()
            }
        }

        /**
         * Runs the start once per process; a second call completes as soon as the first start has.
         */
        fun initInternal(context: Context, onComplete: () -> Unit) {
            // The check and the creation happen under one lock, so two concurrent first calls
            // share a single manager.
            val manager = synchronized(this) {
                // Managers are compared by application context, so a call from any activity of the
                // same app reuses the existing one; a different application context replaces
                // sInstance with a new manager.
                sInstance?.takeIf { it.context == context.applicationContext }
                    ?: PassManager(context.applicationContext).also { sInstance = it }
            }
            // Called outside the companion's lock; start takes the manager's own lock, so
            // concurrent callers queue their callbacks on the same manager.
            manager.start(context, onComplete)
        }
    }

    /**
     * One object under both names the SDK uses for app-level facts and the graph.
     */
    object SdkManager2 {
        fun getInstance(context: Context? = null): SdkManager2 {
            // With a context and no instance yet, this starts the SDK with an empty callback. It
            // returns once start has built the graph, while the country and config calls may still
            // be running.
            context?.let { if (sInstance == null) initInternal(it) {} }
            return this
        }

        fun appComponent(): AppComponent = instance.getAppComponent()

        /**
         * The application label from the manifest, resolved through the package manager.
         */
        fun appName(): String = instance.context.applicationInfo.loadLabel(instance.context.packageManager).toString()

        fun getContext(): Context = instance.context

        fun getSdkVersion(): String = instance.getSDKVersion()

        /**
         * Asked from the AppsFlyer library on every call; the result may be null.
         */
        fun getAppsFlyerId(): String? = AppsFlyerLib.getInstance().getAppsFlyerUID(instance.context)

        /**
         * A null versionName reads as an empty string. readGameInfo uses this value when the
         * settings file has no gameVersion.
         */
        fun getBuildVersion(): String =
            instance.context.packageManager.getPackageInfo(instance.context.packageName, 0).versionName ?: ""
    }

    val contextSDK: Context
        get() = context

    /**
     * Assigned once in start, before inject; every injected part and the trackers come from it.
     */
    private lateinit var component: AppComponent

    /**
     * Shared runtime config. start and the collector it installs fill token, ipInfo, advertisingId
     * and appKey through modify, and the getters below read it with getOrNull.
     */
    @Inject
    lateinit var gameConfig: ResultHolder<GameConfig>

    /**
     * Holds the stored accounts per login type plus the current user; currentUser, logout and the
     * guest checks all read it.
     */
    @Inject
    lateinit var userConfig: ResultHolder<SocialAccountStore>

    /**
     * Set from the settings asset in start, before any launch. Members calling get() depend on
     * that having happened.
     */
    @Inject
    lateinit var gameInfo: ResultHolder<GameInfo>

    /**
     * Filled only when the server config fetch succeeds. Readers use getOrNull and treat a missing
     * value as no channels or a disabled feature.
     */
    @Inject
    lateinit var bootInfo: ResultHolder<BootInfo>

    /**
     * The parts below are made on first use: most of them need the GameInfo that the start reads.
     */
    @Inject
    lateinit var socialManagerLazy: Lazy<SocialManager>

    @Inject
    lateinit var getConfigUseCaseLazy: Lazy<GetConfigUseCase>

    @Inject
    lateinit var countryExecutorLazy: Lazy<CountryExecutorImpl>

    @Inject
    lateinit var ironSourceUseCaseLazy: Lazy<IronSourceUseCase>

    @Inject
    lateinit var translateUseCaseLazy: Lazy<TranslateUseCase>

    @Inject
    lateinit var popupLoginRepositoryLazy: Lazy<PopupLoginRepository>

    @Inject
    lateinit var lifecycleTrackerLazy: Lazy<ActivityLifecycleTracker>

    val socialManager: SocialManager
        get() = socialManagerLazy.get()

    private val getConfigUseCase: GetConfigUseCase
        get() = getConfigUseCaseLazy.get()

    private val countryExecutor: CountryExecutorImpl
        get() = countryExecutorLazy.get()

    private val ironSourceUseCase: IronSourceUseCase
        get() = ironSourceUseCaseLazy.get()

    /**
     * Main-dispatcher scope with a SupervisorJob, so one failing launch does not cancel the
     * others; nothing here cancels the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Posts onComplete for callers that arrive after ready, so they still run asynchronously on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * started means a start is running or has finished; ready means both server calls succeeded.
     * Both are read and written only under synchronized(this).
     */
    private var started = false

    private var ready = false

    /**
     * Callbacks of every init made while a start is running. They run once and the list is cleared
     * on success; on failure they are dropped.
     */
    private val readyListeners = arrayListOf<() -> Unit>()

    /**
     * The player's role and server as last set by setRole or setUserGame, held only in memory.
     */
    private var userGame = GameUser()

    /**
     * The trackers are built on first use, after the start has filled the holders they read.
     */
    val compositeTracking: CompositeTracking by lazy { component.getTracking() }

    val tracker: CompositeTracking
        get() = compositeTracking

    fun getAnalyticsTracker(): CompositeTracking = compositeTracking

    fun getAppComponent(): AppComponent = component

    fun gameInfoHolder(): ResultHolder<GameInfo> = gameInfo

    /**
     * Null when no account store is loaded or nobody is signed in.
     */
    val currentUser: UserInfo?
        get() = userConfig.getOrNull()?.getUserInfo()

    private fun start(caller: Context, onComplete: () -> Unit) {
        // Checking ready and queueing happen under one lock: a caller either sees ready and gets
        // its callback posted, or is queued before the running start drains the list.
        synchronized(this) {
            if (ready) {
                mainHandler.post(onComplete)
                return
            }
            readyListeners.add(onComplete)
            // Only the first caller gets past this point to do the setup; later callers just wait
            // in readyListeners.
            if (started) return
            started = true
        }
        // Debug logging follows the app's debuggable flag.
        Logger2.isDebug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        LocalStorage.init(context)
        // The graph must exist and be injected before any holder, lazy part or tracker below is
        // touched.
        component = DaggerAppComponent.builder().context(context).build()
        component.inject(this)
        // Read synchronously on the caller's thread, before anything else that needs GameInfo.
        gameInfo.set(readGameInfo())
        // Built now so they see the activities from here on.
        component.getActivityProvider()
        lifecycleTrackerLazy.get().register()
        // The passport's token is the current user's (UserDataResponse's oauthCode); none once logged out.
        userConfig.collectWithCallback(CallbackWithScope(onSuccess = { store ->
            gameConfig.modify { it.apply { token = store.getUserInfo()?.tokenLauncher } }
        }), false)
        // Must run after gameInfo is set, because it reads the thinkingData module from it.
        initThinkingData()
        scope.launch {
            // The country and Bootstrap come from the PASS server, the country first: Bootstrap.show
            // is asked with it. Without them the SDK is not ready and nothing reports success.
            val country = withContext(Dispatchers.IO) { countryExecutor.execute(CountryRequest(gameInfo.get())) }
            // The config is fetched only after a successful country answer, whose ipInfo is stored
            // first so the config request can use it.
            val boot = if (country is ResourceResult.Success) {
                gameConfig.modify { it.apply { ipInfo = country.data } }
                withContext(Dispatchers.IO) { getConfigUseCase.fetch() }
            } else null
            // Either failure aborts the start. For example, a successful country with a failed
            // config logs the config's error, since the country result carries none.
            if (boot !is ResourceResult.Success || country !is ResourceResult.Success) {
                // The country's error takes precedence when both results are errors; when neither
                // is an Error, the log says there was no answer.
                val error = (country as? ResourceResult.Error)?.error ?: (boot as? ResourceResult.Error)?.error
                Logger2.logError(message = "PASS init failed: ${error ?: "no answer from the server"}")
                // Resetting started lets a later init retry from scratch. Clearing the list means
                // the callers waiting on this start never hear back.
                synchronized(this@PassManager) { started = false; readyListeners.clear() }
                return@launch
            }
            // A successful answer without data leaves bootInfo empty and schedules no pushes.
            boot.data?.let {
                bootInfo.set(it)
                // Bootstrap's local pushes are scheduled on WorkManager (PassWorker shows them).
                PassScheduler.schedule(it.localPush)
            }
            // The advertising id for the tracking logs, off the main thread as the fetcher demands (it
            // waits for Play services' binder, which comes on the main thread).
            launch {
                // Runs as a child launch, so the rest of start does not wait for it; advertisingId
                // may be filled after the ready callbacks have run. A failed fetch stores null.
                val advertising = withContext(Dispatchers.IO) {
                    try {
                        AdvertisingIdFetcher.fetchInfo(context)
                    } catch (e: Exception) {
                        Logger2.logError(message = "No advertising id: ${e.message}")
                        null
                    }
                }
                gameConfig.modify { it.apply { advertisingId = advertising?.id } }
            }
            // appKey receives the same resolved language string that getLanguage returns.
            gameConfig.modify { config ->
                config.apply {
                    appKey = LocaleResolver(gameConfig).resolve(context)
                }
            }
            // Applies the locale the manager already holds to the calling context, which may be an
            // activity rather than the application context.
            component.getLocaleManager().let { it.setLocale(caller, it.getLocale(caller)) }
            // Sent before the ready callbacks run, so the country code just stored in ipInfo is
            // included.
            compositeTracking.logParams(
                hashMapOf(
                    AnalyticsKeys.DEVICE_ID to getDeviceID(),
                    AnalyticsKeys.COUNTRY_CODE to getCountryCode()
                )
            )
            // ready is set and the list is taken in one locked step, so a concurrent start call
            // either finds itself in the list or sees ready.
            val listeners = synchronized(this@PassManager) {
                ready = true
                readyListeners.toList().also { readyListeners.clear() }
            }
            // The callbacks run outside the lock on the main thread, so one of them can call back
            // into the manager without blocking on it.
            listeners.forEach { it() }
            // Checks the stored pending receipts at once. The loop keeps polling afterwards only
            // if a poll time was already set.
            pollPendingReceipts(true)
        }
    }

    /**
     * ThinkingData takes the game's settings (Modules.thinkingData) when it has them.
     */
    private fun initThinkingData() {
        // Without the module, or without both appId and serverUrl, ThinkingData is not
        // initialised.
        val settings = gameInfo.get().modules?.thinkingData ?: return
        if (settings.appId != null && settings.serverUrl != null) TDAnalytics.init(context, settings.appId, settings.serverUrl)
    }

    /**
     * A settings file without gameVersion takes the app's versionName.
     */
    private fun readGameInfo(): GameInfo =
        GsonHolder.instance.fromJson(LocalStorage.readAsset(SETTINGS_FILE), GameInfo::class.java).apply {
            if (gameVersion == null) gameVersion = SdkManager2.getBuildVersion()
        }

    //<editor-fold desc="SETUP">
    fun validateIntegration() {
        com.ironsource.mediationsdk.IronSource.validateIntegration(context)
    }

    fun rating() {
        // Needs an activity in front; without one, nothing opens.
        val activity = component.getActivityProvider().activity ?: return
        // The market scheme opens the store listing for this package. If no installed app handles
        // it, startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=${context.packageName}"))
        activity.startActivity(intent)
    }

    /**
     * The game's poll time for receipt checks: the purchases whose check the billing server did not
     * answer (PaymentUseCase keeps them) are checked again every validatePollTime ms, and at the
     * next start, until it answers.
     */
    private var validatePollTime: Long = 0

    /**
     * Only one poll loop runs at a time; a request made while it is active is ignored.
     */
    private var pollJob: Job? = null

    /**
     * A positive time starts the loop if none is running, and it waits a full period first because
     * now is false. A time of 0 or less ends a running loop at its next check.
     */
    fun setValidatePollTimer(time: Long) {
        validatePollTime = time
        pollPendingReceipts(false)
    }

    /**
     * now is true only from start. pay and the timer setter pass false, so they wait before each
     * check. For example, with 30000 ms and two pending receipts, the loop checks every 30 s until
     * hasPendingReceipts is false.
     */
    private fun pollPendingReceipts(now: Boolean) {
        if (pollJob?.isActive == true) return
        pollJob = scope.launch {
            val payment = paymentUseCaseLazy.get()
            if (now) payment.checkPendingReceipts()
            // Both conditions are read again after every check, so the loop ends as soon as
            // nothing is pending or the time is set to 0.
            while (validatePollTime > 0 && payment.hasPendingReceipts()) {
                delay(validatePollTime)
                payment.checkPendingReceipts()
            }
        }
    }

    /**
     * Resolved from gameConfig on each call; start stores the same value in appKey.
     */
    fun getLanguage(): String = LocaleResolver(gameConfig).resolve(context)

    /**
     * Empty until the country call has succeeded and stored ipInfo.
     */
    fun getCountryCode(): String = gameConfig.getOrNull()?.ipInfo?.countryCode ?: ""

    fun getCountry(): String = gameConfig.getOrNull()?.ipInfo?.country ?: ""

    /**
     * Read from gameConfig; empty when no device id is there.
     */
    fun getDeviceID(): String = gameConfig.getOrNull()?.deviceId ?: ""

    fun getSDKVersion(): String = gameInfo.getOrNull()?.sdkVersion ?: ""

    /**
     * The game's remote config from the remote-config service; the listener hears on the main thread.
     */
    fun fetchConfig(listener: RemoteConfigListener) {
        // Both outcomes are moved to the main thread before the game's listener runs, and a
        // failure is logged first.
        RemoteConfig.fetch(object : RemoteConfig.FetchListener {
            override fun onFetched(values: Map<String, Any>) = runOnMain { listener.onSuccess(values) }

            override fun onFailed(reason: String) = runOnMain {
                Logger2.logError(message = "Remote config: $reason")
                listener.onFail()
            }
        })
    }

    fun sendLogDPSDK(socketMode: SdkType, jsonObject: JSONObject?) {
        compositeTracking.sendToMode(socketMode, jsonObject)
    }

    @Throws(JSONException::class)
    fun sendLog(map: HashMap<String, String>) {
        // The event name comes from event_name, falling back to EventType. The map is copied into
        // a new HashMap before it reaches the tracker.
        compositeTracking.logEventWithTypes(map["event_name"] ?: map["EventType"], HashMap(map), TrackingType.PASS())
    }

    fun stopSocket() {
        compositeTracking.stopSocket()
    }

    /**
     * Without a language the text goes into the SDK's language.
     */
    fun translate(request: TranslationInfo, translateListener: TranslateListener) {
        // Writes the resolved language into the caller's request object.
        if (request.language.isNullOrBlank()) request.language = getLanguage()
        // The listener runs on the main thread once the use case's suspend translate call returns.
        scope.launch { translateListener.onComplete(translateUseCaseLazy.get().translate(request)) }
    }

    fun requestPermission(permissions: ArrayList<String>, listener: RequestPermissionListener) {
        // Passes the application context when no activity is in front.
        PermissionFragment.request(component.getActivityProvider().activity ?: context, permissions, listener)
    }
    //</editor-fold>

    //<editor-fold desc="ACCOUNT">
    /**
     * The account requests end in the login flow, which holds the game's listener; they open the
     * SDK's screens in their login mode, or run without one (autoLogin, quickLoginPlayAsGuest).
     */
    @Inject
    lateinit var loginFlowLazy: Lazy<LoginFlow>

    private val loginFlow: LoginFlow
        get() = loginFlowLazy.get()

    /**
     * The current user logs in again through its channel's handler, which reuses the stored
     * account; with none, the quick login form.
     */
    fun quickLogin(listener: LoginListener) {
        // Passes the stored user's LoginType name in the bundle; for example, a guest user sends
        // "GUEST". With no current user, the quick-login form opens instead.
        val user = currentUser ?: return showQuickLoginForm(listener)
        loginFlow.open(
            LoginMode.QuickLogin(AccountBindMode.AUTO_LOGIN), listener, LoginFragment::class.java,
            Bundle().apply { putString(SdkKeys.LOGIN_TYPE_KEY, user.loginType.name) }
        )
    }

    fun showLogin(listener: LoginListener) {
        loginFlow.open(LoginMode.ShowLoginFormMode, listener, LoginFragment::class.java)
    }

    fun autoLogin(listener: LoginListener) {
        loginFlow.autoLogin(listener)
    }

    fun quickLoginPlayAsGuest(listener: LoginListener) {
        loginFlow.playAsGuest(listener)
    }

    fun showQuickLoginForm(listener: LoginListener) {
        loginFlow.open(LoginMode.QuickLogin(AccountBindMode.SHOW_FORM), listener, LoginFragment::class.java)
    }

    fun showQuickLoginChannelForm(listener: LoginListener) {
        loginFlow.open(LoginMode.QuickLogin(AccountBindMode.SHOW_CHANNEL), listener, LoginFragment::class.java)
    }

    /**
     * The channel straight away, through its handler; a direct guest login plays as guest.
     */
    fun directLogin(loginType: SocialType, listener: LoginListener) {
        // A guest goes through playAsGuest and never opens the login screen. Other types pass
        // their LoginType's name in the bundle.
        if (loginType == SocialType.GUEST) return quickLoginPlayAsGuest(listener)
        loginFlow.open(
            LoginMode.DirectLogin, listener, LoginFragment::class.java,
            Bundle().apply { putString(SdkKeys.LOGIN_TYPE_KEY, loginType.loginType.name) }
        )
    }

    /**
     * The account screen: switch to another account, or bind a guest; with no user, it closes.
     */
    fun manageAccount(listener: ManageAccountListener) {
        // With nobody signed in, it closes at once without opening a screen.
        if (currentUser == null) return listener.onClose()
        loginFlow.open(
            LoginMode.QuickLogin(AccountBindMode.SHOW_CHANNEL_INTERNAL), listener, SwitchAccountFragment::class.java
        )
    }

    fun bindAccount(listener: BindAccountListener) {
        // Fails with the localized need-login message when nobody is signed in.
        if (currentUser == null) return listener.onFail(Error(R.string.needLoginToUseFeatureMessage.getString()))
        loginFlow.open(LoginMode.QuickLogin(AccountBindMode.BIND_ACCOUNT), listener, LoginFragment::class.java)
    }

    fun switchAccount(listener: SwitchAccountListener) {
        loginFlow.open(LoginMode.QuickLogin(AccountBindMode.SWITCH_ACCOUNT), listener, LoginFragment::class.java)
    }

    fun closeLogin() {
        loginFlow.close()
    }

    /**
     * Signs the current user out: no current user any more (the accounts stay stored for their
     * channels), and its channel's handler signs out of the platform.
     */
    fun logout(boolean: Boolean) {
        // Does nothing when nobody is signed in.
        val user = currentUser ?: return
        // Clearing the current user also clears gameConfig's token, through the collector
        // installed in start.
        userConfig.modify { it.updateUser(null) }
        // The channel comes from the user captured before the update, so the right handler signs
        // out even though currentUser is already null.
        socialManager.getSocialService(SocialType.createFromLoginType(user.loginType)).perform(SocialAction.SIGN_OUT)
    }

    /**
     * The current user; with nobody signed in, an empty account (no user id).
     */
    fun getCurrentUserInfo(): UserInfo = currentUser ?: UserInfo()

    /**
     * The play-as-guest button shows when Guest is one of Bootstrap's channels and this device's
     * guest is not bound to another channel (a stored bound account with the guest's user id).
     */
    fun checkVisibilityQuickLoginAsGuestButton(listener: CheckVisibilityQuickLoginAsGuestListener) {
        // False when bootInfo is missing or lists no GUEST channel.
        val guestChannel = bootInfo.getOrNull()?.loginChannel?.items.orEmpty().any { it.loginType == LoginType.GUEST }
        val store = userConfig.getOrNull()
        val guest = store?.getUserInfo(LoginType.GUEST)
        // A guest counts as bound when any stored account, the guest entry itself included, has
        // map set and the guest's user id. For example, a guest with userId 7 and a stored account
        // with map true and userId 7 hides the button.
        val bound = guest != null && LoginType.values().any { type ->
            store.getUserInfo(type)?.let { it.map && it.userId == guest.userId } == true
        }
        listener.onResult(guestChannel && !bound)
    }

    fun checkUserBindingAccount(listener: CheckUserBindingAccountListener) {
        val user = currentUser
        if (user == null) {
            listener.onFail(Error(R.string.needLoginToUseFeatureMessage.getString()))
        } else {
            // Answers with the current user's map flag.
            listener.onResult(user.map)
        }
    }

    fun linkingAccount(secureAccountListener: SecureAccountListener) {
        loginFlow.secureAccount(secureAccountListener)
    }

    /**
     * Bootstrap's secure_account_status turns securing an account on (1).
     */
    fun linkingAccountEnabled(): Boolean = bootInfo.getOrNull()?.secureAccountStatus == 1

    /**
     * Overwrites the role id and name and keeps the server id.
     */
    fun setRole(roleID: String, roleName: String) {
        userGame.roleId = roleID
        userGame.roleName = roleName
    }

    /**
     * Overwrites the server and role ids and keeps the role name; null values are stored as given.
     */
    fun setUserGame(serverId: String?, roleId: String?) {
        userGame.serverId = serverId
        userGame.roleId = roleId
    }

    fun getUserGame(): GameUser = userGame

    /**
     * Null before the settings are read, or when the game configures no such social.
     */
    fun getSocial(socialType: SocialType): Social? = gameInfo.getOrNull()?.getSocial(socialType)
    //</editor-fold>

    //<editor-fold desc="SCREENS">
    /**
     * A page given by its URL opens as in showWebView; without one, the notice page that the
     * server's Popup.show names for the current user.
     */
    fun showPage(url: String?, pageListener: ShowPageListener) {
        // A non-blank URL skips both the login check and the server call.
        if (!url.isNullOrBlank()) return showWebView(url, pageListener)
        // The notice path needs a signed-in user, and that user is captured before the launch.
        val user = currentUser ?: return pageListener.onError(Error(R.string.needLoginToUseFeatureMessage.getString()))
        scope.launch {
            val notice = withContext(Dispatchers.IO) {
                // Popup.show is asked off the main thread with the current config, the captured
                // user and the game info.
                popupLoginRepositoryLazy.get().fetchPopupLogin(PopupShowRequest(gameConfig.get(), user, gameInfo.get()))
            }
            // Only a successful answer whose show flag is true and whose url is set opens a page;
            // for example, show false gives the "no notice" error.
            val page = (notice as? ResourceResult.Success)?.data?.takeIf { it.show }?.url
            if (page.isNullOrBlank()) {
                // A server Error passes on its message; any other case gets the fixed text.
                pageListener.onError(Error((notice as? ResourceResult.Error)?.error ?: "There is no notice to show"))
            } else {
                showWebView(page, pageListener)
            }
        }
    }

    fun showWebView(url: String?, pageListener: ShowPageListener) {
        // Uses the activity in front, or else the application context.
        WebPageFragment.show(component.getActivityProvider().activity ?: context, url, pageListener)
    }

    /**
     * The player's notification page: the signed link of the logged-in user, as a web page.
     */
    fun showUserNotification(info: UserNotificationInfo, userNotificationListener: UserNotificationListener) {
        // An empty link is reported with the need-login error instead of opening a page.
        info.getLink { url ->
            if (url.isEmpty()) {
                userNotificationListener.onError(Error(R.string.needLoginToUseFeatureMessage.getString()))
            } else {
                showWebView(url, object : ShowPageListener {
                    // Finishing the page closes the notification flow for the caller.
                    override fun onComplete() = userNotificationListener.onClose()

                    override fun onError(error: Error?) = userNotificationListener.onError(error)
                })
            }
        }
    }

    /**
     * The help desk, set up on first use with the game's help-desk settings (Modules.aiHelp);
     * false when the game has none.
     */
    private val helpDesk: Boolean by lazy {
        // Evaluated once per manager. A game without aiHelp settings stays false; otherwise
        // HelpDesk.init's own result decides.
        gameInfo.get().modules?.aiHelp?.let { HelpDesk.init(context, it.appId, it.appKey, it.domain) } ?: false
    }

    /**
     * Customer support is a help-desk conversation about the logged-in player, opened with the
     * player's message.
     */
    fun showCustomerSupport(info: CustomerSupportInfo, supportListener: CustomerSupportListener) {
        // The user check comes first, so without a signed-in user this call does not initialise
        // the help desk.
        val user = currentUser ?: return supportListener.onError(Error(R.string.needLoginToUseFeatureMessage.getString()))
        if (!helpDesk) return supportListener.onError(Error("Customer support is not set up"))
        // info.userId overrides the signed-in user's id when it is given; the display name always
        // comes from the signed-in user.
        HelpDesk.setUser(
            linkedMapOf<String, Any?>(
                "userId" to (info.userId ?: user.userId), "userName" to user.displayName, "loginType" to info.loginType,
                "roleName" to info.roleName, "level" to info.level, "serverId" to info.serverId, "guild" to info.guild
            )
        )
        // Opens with no entrance id and the player's content as the opening message.
        HelpDesk.open(null, info.content)
        // Completes as soon as the help desk is asked to open, not when the conversation ends.
        supportListener.onComplete()
    }

    fun setAIHelpUser(aiHelpUserInfo: AIHelpUserInfo) {
        // Ignored when the game has no help-desk settings or the help desk failed to start.
        if (!helpDesk) return
        // customData is sent as its string form, or null when it is missing.
        HelpDesk.setUser(with(aiHelpUserInfo) {
            linkedMapOf<String, Any?>(
                "userId" to userID, "userName" to displayName, "loginType" to loginType, "roleId" to roleID,
                "roleName" to roleName, "serverId" to serverID, "userTags" to userTags, "customData" to customData?.toString()
            )
        })
    }

    fun showAIHelpConfig(aiHelpApiConfig: AIHelpApiConfig) {
        if (helpDesk) HelpDesk.open(aiHelpApiConfig.entranceId, aiHelpApiConfig.welcomeMessage)
    }

    /**
     * The one button currently shown. showEventButton replaces it and hideEventButton removes it.
     */
    private var eventButton: EventButtonView? = null

    /**
     * Shows the event button with the entries EventButton.show answers, in place of one shown
     * before; without an answer nothing is shown.
     */
    fun showEventButton(activity: Activity, position: EventButtonPosition?) {
        // The server call runs on IO, and the view is built back on the main scope.
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                // Asked with the current user, which is null before login.
                EventButtonUseCase().execute(EventButtonShowTracker(gameInfo.get(), currentUser))
            }
            // A failed answer leaves any button already shown in place.
            if (result !is ResourceResult.Success) {
                Logger2.logError(message = "Event button not shown: ${(result as? ResourceResult.Error)?.error}")
                return@launch
            }
            // The old button is detached before the new one is made, so at most one stays
            // attached.
            hideEventButton()
            // The view is built on the activity wrapped in SdkTheme, so its styled attributes come
            // from the SDK's theme.
            eventButton = EventButtonView(ContextThemeWrapper(activity, R.style.SdkTheme)).apply {
                setData(result.data)
                show(activity, position)
            }
        }
    }

    fun hideEventButton() {
        // Runs on the main thread, where view changes must happen.
        runOnMain {
            // Detaches the view from whatever parent holds it; a button without a parent is simply
            // forgotten.
            eventButton?.let { (it.parent as? ViewGroup)?.removeView(it) }
            eventButton = null
        }
    }
    //</editor-fold>

    //<editor-fold desc="PAYMENT">
    @Inject
    lateinit var paymentUseCaseLazy: Lazy<PaymentUseCase>

    @Inject
    lateinit var rewardUseCaseLazy: Lazy<RewardUseCase>

    fun pay(paymentInfo: PaymentInfo, listener: PaymentListener) {
        scope.launch {
            // The receipt poll starts after pay returns, so a check the server left pending is
            // retried.
            paymentUseCaseLazy.get().pay(paymentInfo, listener)
            pollPendingReceipts(false)
        }
    }

    fun getProductList(items: List<String>, listener: ProductListListener) {
        // The listener hears on the main thread with whatever getProducts returns.
        scope.launch { listener.onFinished(paymentUseCaseLazy.get().getProducts(items)) }
    }

    fun checkItemReward(listener: CheckHasRewardListener) {
        // Runs on the main scope; the reward use case answers the listener itself.
        scope.launch { rewardUseCaseLazy.get().check(listener) }
    }

    fun verifyReward(rewardInfo: RewardInfo, listener: VerifyRewardListener) {
        scope.launch { rewardUseCaseLazy.get().verify(rewardInfo, listener) }
    }
    //</editor-fold>

    //<editor-fold desc="SOCIAL">
    fun getProfileSocial(loginType: SocialType, listener: SocialListener<SocialUserInfo>) {
        performSocial(loginType, SocialAction.GET_PROFILE, listener)
    }

    fun getFriendsSocial(getFriendsSocialType: GetFriendsSocialType, listener: SocialListener<List<SocialUserInfo>>) {
        // A when used as an expression must be exhaustive, so every GetFriendsSocialType subtype
        // needs a branch here.
        val socialType = when (getFriendsSocialType) {
            is GetFriendsSocialType.Facebook -> SocialType.FACEBOOK
        }
        performSocial(socialType, SocialAction.GET_FRIENDS(getFriendsSocialType), listener)
    }

    fun inviteFriends(inviteFriendsSocialType: InviteFriendsSocialType, listener: SocialListener<List<String>>) {
        // The same exhaustiveness rule applies to InviteFriendsSocialType.
        val socialType = when (inviteFriendsSocialType) {
            is InviteFriendsSocialType.Facebook -> SocialType.FACEBOOK
        }
        performSocial(socialType, SocialAction.INVITE_FRIENDS(inviteFriendsSocialType), listener)
    }

    fun <T> shareToSocial(shareType: ShareType, listener: SocialListener<T>) {
        // Both Instagram photo types go to Instagram; every other share type goes to Facebook.
        val socialType = when (shareType) {
            is ShareType.InstagramPhotoStory, is ShareType.InstagramPhotoFeed -> SocialType.INSTAGRAM
            else -> SocialType.FACEBOOK
        }
        performSocial(socialType, SocialAction.SHARE_TO_SOCIAL(shareType), listener)
    }

    /**
     * The social screen runs [action] with the handler of [socialType], which answers [listener].
     */
    private fun <T> performSocial(socialType: SocialType, action: SocialAction, listener: SocialListener<T>) {
        // The handler gets a SocialResultListener wrapping listener, so its results come back
        // through that listener.
        val social = socialManager.getSocialService(socialType, SocialResultListener(listener))
        // The screen opens on the activity in front, or else the application context.
        SocialFragment.start(component.getActivityProvider().activity ?: context, social, action)
    }
    //</editor-fold>

    //<editor-fold desc="ADS">
    fun initIronSource(
        passLevelPlayRewardedVideoListener: PassLevelPlayRewardedVideoListener,
        passInitIronSourceCallback: PassInitIronSourceCallback
    ) {
        // Fails at once without an activity in front, because the ad SDK is started on an
        // activity.
        val activity = component.getActivityProvider().activity
        if (activity == null) {
            passInitIronSourceCallback.onFail()
            return
        }
        scope.launch {
            val result = ironSourceUseCase.execute(InitRequest(activity))
            // A Success alone is not enough: its data must be InitSucceeded. For example,
            // Success(InitFailed(...)) reports onFail.
            if ((result as? ResourceResult.Success)?.data == UseCaseResult.InitSucceeded) {
                passInitIronSourceCallback.onComplete()
            } else {
                passInitIronSourceCallback.onFail()
            }
        }
    }

    fun showVideoAds(rewardVideo: RewardVideo) {
        // The result is not reported to the caller; the use case handles the outcome.
        scope.launch { ironSourceUseCase.execute(ShowRewardedVideoRequest(rewardVideo)) }
    }

    fun setIronSourceAdapter(ironAdapters: ArrayList<IronAdapter>) {
        // IronAdapterList is another request type for the same use case.
        scope.launch { ironSourceUseCase.execute(IronAdapterList(ironAdapters)) }
    }

    fun setDynamicUserId(userID: String) {
        scope.launch { ironSourceUseCase.execute(SetDynamicUserIdRequest(userID)) }
    }

    fun initAdQuality() {
        scope.launch { ironSourceUseCase.execute(InitAdQualityRequest) }
    }

    fun logAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        eventRevenueCurrency: Currency,
        eventRevenue: Double,
        nonMandatory: Map<String, String>
    ) {
        compositeTracking.onAdRevenue(monetizationNetwork, mediationNetwork, eventRevenueCurrency, eventRevenue, nonMandatory)
    }
    //</editor-fold>

    //<editor-fold desc="TRACKING">
    /**
     * Without explicit types the event goes to every tracker.
     */
    fun customEvent(eventName: String, params: HashMap<String, Any>?, vararg types: TrackingType) {
        // With no types, the event goes to TrackingType.ALL; for example, passing
        // TrackingType.FIREBASE() sends it only to that tracker.
        compositeTracking.logEventWithTypes(eventName, params, *types.ifEmpty { arrayOf(TrackingType.ALL) })
    }

    fun resourceExtractStartTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        // These four fixed-name events follow customEvent's rule: no types means every tracker.
        customEvent("resource_extract_start", params, *trackingTypes)
    }

    fun resourceExtractCompleteTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        customEvent("resource_extract_complete", params, *trackingTypes)
    }

    fun cdnDownloadStartTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        customEvent("cdn_download_start", params, *trackingTypes)
    }

    fun cdnDownloadCompleteTracking(params: HashMap<String, Any>?, vararg trackingTypes: TrackingType) {
        customEvent("cdn_download_complete", params, *trackingTypes)
    }

    fun cleverTapCustomEvent(eventName: String, params: HashMap<String, Any>?) {
        // Unlike customEvent, these per-tracker helpers always target one tracker.
        compositeTracking.logEventWithTypes(eventName, params, TrackingType.CLEVERTAP())
    }

    fun cleverTapPushProfile(profile: HashMap<String, Any>) {
        // Copied into a map with nullable values, as the tracker takes Any? values.
        compositeTracking.onProfileChanged(HashMap<String, Any?>(profile))
    }

    fun cleverTapOnUserLogin(profile: HashMap<String, Any>?) {
        // A null profile sends an empty map.
        compositeTracking.onProfileSet(HashMap<String, Any?>(profile ?: hashMapOf()))
    }

    fun cleverTapPushChargedEvent(chargeDetails: HashMap<String, Any>, items: ArrayList<HashMap<String, Any>>) {
        // Each item map is copied the same way into a new list.
        compositeTracking.onChargeRecorded(
            HashMap<String, Any?>(chargeDetails),
            items.mapTo(ArrayList()) { HashMap<String, Any?>(it) }
        )
    }

    fun cleverTapRecordScreen(screenName: String) {
        compositeTracking.onScreenView(screenName)
    }

    fun cleverTapPushError(errorMessage: String, errorCode: Int) {
        compositeTracking.onError(errorMessage, errorCode)
    }

    fun setCleverTapInAppNotificationButtonListener(listener: CleverTapInAppNotificationButtonListener) {
        // Set only when CleverTap has a default instance; otherwise the listener is never
        // registered.
        CleverTapAPI.getDefaultInstance(context)?.setInAppNotificationButtonListener { payload ->
            listener.onCleverTapInAppButtonClick(payload)
        }
    }

    fun thinkingDataCustomEvent(eventName: String, params: HashMap<String, Any>?) {
        compositeTracking.logEventWithTypes(eventName, params, TrackingType.THINKING_DATA())
    }

    fun firebaseCustomEvent(eventName: String, bundle: Bundle) {
        compositeTracking.logBundleEvent(eventName, bundle, TrackingType.FIREBASE())
    }

    fun facebookCustomEvent(eventName: String, bundle: Bundle) {
        compositeTracking.logBundleEvent(eventName, bundle, TrackingType.FACEBOOK())
    }

    fun appsflyerCustomEvent(appsflyerEventType: String, params: HashMap<String, Any>?) {
        compositeTracking.logEventWithTypes(appsflyerEventType, params, TrackingType.APPSFLYER())
    }

    fun facebookEventLevelUp(bundle: Bundle) = facebookCustomEvent(AnalyticsKeys.LEVEL_UP_CAMEL, bundle)

    fun firebaseEventLevelUp(bundle: Bundle) = firebaseCustomEvent(AnalyticsKeys.LEVEL_UP, bundle)

    fun facebookEventTutorialBegin(bundle: Bundle) = facebookCustomEvent(AnalyticsKeys.TUTORIAL_BEGIN_CAMEL, bundle)

    fun facebookEventTutorialComplete(bundle: Bundle) = facebookCustomEvent(AnalyticsKeys.TUTORIAL_COMPLETE_CAMEL, bundle)

    fun facebookEventLogin(bundle: Bundle) = facebookCustomEvent(AnalyticsKeys.LOGIN, bundle)

    fun firebaseEventTutorialBegin(bundle: Bundle) = firebaseCustomEvent(AnalyticsKeys.TUTORIAL_BEGIN, bundle)

    fun firebaseEventTutorialComplete(bundle: Bundle) = firebaseCustomEvent(AnalyticsKeys.TUTORIAL_COMPLETE, bundle)

    fun firebaseEventLogin(bundle: Bundle) = firebaseCustomEvent(AnalyticsKeys.LOGIN, bundle)

    fun facebookEventJoinGroup(bundle: Bundle) = facebookCustomEvent(AnalyticsKeys.JOIN_GROUP_CAMEL, bundle)

    fun firebaseEventJoinGroup(bundle: Bundle) = firebaseCustomEvent(AnalyticsKeys.JOIN_GROUP, bundle)

    fun firebaseEventEarnVirtualCurrency(bundle: Bundle) = firebaseCustomEvent(AnalyticsKeys.EARN_VIRTUAL_CURRENCY, bundle)

    fun facebookEventEarnVirtualCurrency(bundle: Bundle) =
        facebookCustomEvent(AnalyticsKeys.EARN_VIRTUAL_CURRENCY_CAMEL, bundle)

    fun firebaseEventSpendVirtualCurrency(bundle: Bundle) = firebaseCustomEvent(AnalyticsKeys.SPEND_VIRTUAL_CURRENCY, bundle)

    fun facebookEventSpendVirtualCurrency(bundle: Bundle) =
        facebookCustomEvent(AnalyticsKeys.SPEND_VIRTUAL_CURRENCY_CAMEL, bundle)

    /**
     * Shared role and server keys for the Facebook progress events below; null values are put as
     * given.
     */
    private fun roleBundle(roleId: String?, serverId: String?) = Bundle().apply {
        putString(AnalyticsKeys.GAME_ROLE_ID, roleId)
        putString(AnalyticsKeys.GAME_SERVER_ID, serverId)
    }

    fun facebookEventCompletedTutorial(roleId: String?, serverId: String?, isCompleted: Boolean) =
        facebookCustomEvent("fb_mobile_tutorial_completion", roleBundle(roleId, serverId).apply {
            // fb_success is sent as the string "1" or "0".
            putString("fb_success", if (isCompleted) "1" else "0")
        })

    fun facebookEventAchievedLevel(roleId: String?, serverId: String?, level: String?) =
        facebookCustomEvent("fb_mobile_level_achieved", roleBundle(roleId, serverId).apply { putString("fb_level", level) })

    fun facebookEventUnlockedAchievement(roleId: String?, serverId: String?, description: String?) =
        facebookCustomEvent("fb_mobile_achievement_unlocked", roleBundle(roleId, serverId).apply {
            putString("fb_description", description)
        })

    fun facebookEventSpentCredits(roleId: String?, serverId: String?, itemId: String?, itemType: String?) =
        facebookCustomEvent("fb_mobile_spent_credits", roleBundle(roleId, serverId).apply {
            putString("fb_content_id", itemId)
            putString("fb_content_type", itemType)
        })

    fun facebookEventPurchased(itemId: String?, price: Double, currency: String?) {
        val params = Bundle().apply { putString(AnalyticsKeys.ITEM_ID, itemId) }
        // A null currency is sent as empty text.
        compositeTracking.onPurchaseWithCurrency(params, price, currency ?: "")
    }

    fun facebookEventInitiatedCheckout(itemId: String?, price: Double, currency: String?) {
        val params = Bundle().apply {
            putString(AnalyticsKeys.ITEM_ID, itemId)
            putString(AnalyticsKeys.CURRENCY, currency)
        }
        // Here the currency travels in the bundle, and the price is passed separately.
        compositeTracking.onPurchase(params, price)
    }

    fun facebookEventCompletedRegistration(loginChannel: String, userId: String) =
        facebookCustomEvent("fb_mobile_complete_registration", Bundle().apply {
            putString(AnalyticsKeys.LOGIN_CHANNEL, loginChannel)
            putString(AnalyticsKeys.USER_ID, userId)
        })
    //</editor-fold>

    //<editor-fold desc="VOICE">
    private var voiceChatNotify: VoiceChatNotify? = null

    private var voiceMessageNotify: VoiceMessageNotify? = null

    /**
     * The voice client once initVoice set it up; before that every voice call gives
     * VoiceChatService.ERROR_NOT_INITIALIZED. Its answers go to the notify listeners set now.
     */
    private var voice: VoiceChatService? = null

    /**
     * Routes each voice answer to the notify listener set at that moment; answers that arrive
     * while none is set are dropped.
     */
    private val voiceListener = object : VoiceChatService.Listener {
        override fun onJoinRoom(code: Int, roomId: String) {
            voiceChatNotify?.onJoinRoom(code, roomId)
        }

        override fun onQuitRoom(code: Int, roomId: String) {
            voiceChatNotify?.onQuitRoom(code, roomId)
        }

        override fun onApplyMessageKey(code: Int) {
            voiceMessageNotify?.onApplyMessageKey(code)
        }

        override fun onUploadFile(code: Int, filePath: String, fileId: String) {
            voiceMessageNotify?.onUploadFile(code, filePath, fileId)
        }

        override fun onDownloadFile(code: Int, filePath: String, fileId: String) {
            voiceMessageNotify?.onDownloadFile(code, filePath, fileId)
        }

        override fun onPlayFile(code: Int, filePath: String) {
            voiceMessageNotify?.onPlayFile(code, filePath)
        }
    }

    /**
     * Sets up the voice client with the game's voice settings for the current player (the device
     * when nobody is signed in), and asks for the microphone.
     */
    fun initVoice(activity: Activity) {
        // Asks for the microphone without waiting for the answer, so the client is set up even if
        // the player refuses.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
        }
        val settings = gameInfo.get().modules?.voice
        val service = VoiceChatService(voiceListener)
        // With nobody signed in, the device id is the voice identity; missing voice settings pass
        // null ids.
        val code = service.init(settings?.appId, settings?.key, currentUser?.userId ?: getDeviceID())
        // Any code other than OK leaves voice null, so later calls report ERROR_NOT_INITIALIZED. A
        // client set up earlier is replaced either way.
        voice = service.takeIf { code == VoiceChatService.OK }
        Logger2.logInfo(message = "initVoice: $code")
    }

    /**
     * Runs call on the client, or returns ERROR_NOT_INITIALIZED without calling anything; for
     * example, openMic() before initVoice returns that code.
     */
    private fun voiceCall(call: VoiceChatService.() -> Int): Int =
        voice?.call() ?: VoiceChatService.ERROR_NOT_INITIALIZED

    fun openMic(): Int = voiceCall { openMic() }

    fun closeMic(): Int = voiceCall { closeMic() }

    fun openSpeaker(): Int = voiceCall { openSpeaker() }

    fun closeSpeaker(): Int = voiceCall { closeSpeaker() }

    /**
     * The voice calls answer at once (the voice service is local), so the time-outs never run out.
     */
    fun joinRoomID(idRoom: String, timeOut: Int): Int = voiceCall { joinRoom(idRoom) }

    fun startRecording(filePath: String): Int = voiceCall { startRecording(filePath) }

    fun stopRecording(): Int = voiceCall { stopRecording() }

    fun applyMessageKey(timeOut: Int) {
        val service = voice
        // applyMessageKey returns nothing, so without a client the failure is reported through the
        // listener instead.
        if (service == null) voiceListener.onApplyMessageKey(VoiceChatService.ERROR_NOT_INITIALIZED) else service.applyMessageKey()
    }

    fun uploadRecordedFile(path: String, timeOut: Int): Int = voiceCall { uploadFile(path) }

    /**
     * [filePath] is the file id the upload reported.
     */
    fun downloadRecordedFile(filePath: String, downloadPath: String, timeOut: Int): Int =
        voiceCall { downloadFile(filePath, downloadPath) }

    fun playRecordedFile(path: String): Int = voiceCall { playFile(path) }

    fun stopPlayFile(): Int = voiceCall { stopPlayFile() }

    fun quitRoom(room: String, timeOut: Int): Int = voiceCall { quitRoom(room) }

    fun setVoiceChatNotify(listener: VoiceChatNotify) {
        voiceChatNotify = listener
    }

    fun setVoiceMessageNotify(listener: VoiceMessageNotify) {
        // A new listener replaces the old one from the next answer on.
        voiceMessageNotify = listener
    }
    //</editor-fold>
}
