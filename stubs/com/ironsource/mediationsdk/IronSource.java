// Stand-in for the IronSource mediation SDK (outside code, not served): a plain ad service; init completes at once and each showRewardedVideo plays one ad of a known placement to the rewarded video listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IronSource {
    /** The code of the show failure for a placement the service does not know. */
    private static final int ERROR_UNKNOWN_PLACEMENT = 1;

    private static final Map<String, Placement> placements = new LinkedHashMap<>();
    private static final Map<String, Object> metaData = new HashMap<>();
    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static String appKey;
    private static String userId;
    private static String dynamicUserId;
    private static Boolean consent;
    private static boolean trackNetworkState;

    static {
        // The placements are fixed here, each rewarding 1 coins. IronSource reads them from the
        // app's dashboard settings.
        for (String name : new String[] {"rewarded", "home", "level_end"}) {
            placements.put(name, new Placement(name, "coins", 1));
        }
    }

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        synchronized (IronSource.class) {
            IronSource.appKey = appKey;
        }
        System.out.println("IronSource init " + appKey);
        if (listener != null) {
            // The listener is called at once on the caller's thread. IronSource completes init
            // later and calls the listener when it is done.
            listener.onInitializationComplete();
        }
    }

    public static synchronized void setUserId(String userId) {
        IronSource.userId = userId;
    }

    public static synchronized boolean setDynamicUserId(String dynamicUserId) {
        IronSource.dynamicUserId = dynamicUserId;
        return true;
    }

    public static synchronized void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static synchronized void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static synchronized void setMetaData(String key, List<String> values) {
        metaData.put(key, values == null ? null : new ArrayList<>(values));
    }

    public static synchronized void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static synchronized void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static synchronized Placement getRewardedVideoPlacementInfo(String placementName) {
        return placementName == null ? null : placements.get(placementName);
    }

    /** No placement is capped here. */
    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    /**
     * Plays one ad: available, opened, rewarded, closed to the listener set last; for a placement it does not know,
     * show failed.
     */
    public static void showRewardedVideo(String placementName) {
        LevelPlayRewardedVideoListener listener;
        Placement placement;
        synchronized (IronSource.class) {
            listener = rewardedVideoListener;
            placement = getRewardedVideoPlacementInfo(placementName);
        }
        AdInfo adInfo = new AdInfo("rewarded_video", "standin");
        if (placement == null) {
            System.out.println("IronSource showRewardedVideo " + placementName + ": unknown placement");
            if (listener != null) {
                listener.onAdShowFailed(new IronSourceError(ERROR_UNKNOWN_PLACEMENT, "Placement " + placementName + " is not known; known: " + placements.keySet()), adInfo);
            }
            return;
        }
        System.out.println("IronSource showRewardedVideo " + placement);
        // All four callbacks run in a row on the caller's thread, with the reward before the
        // close. From IronSource they arrive later as the ad plays, and the reward may come after
        // the close.
        if (listener != null) {
            listener.onAdAvailable(adInfo);
            listener.onAdOpened(adInfo);
            listener.onAdRewarded(placement, adInfo);
            listener.onAdClosed(adInfo);
        }
    }

    /** Prints what the integration has: app key, consent, meta-data and the known placements. */
    public static synchronized void validateIntegration(Context context) {
        System.out.println("IronSource validateIntegration " + getSettings() + " placements " + placements.keySet());
    }

    /** What the game set: app key, user ids, consent, meta-data and network tracking. */
    private static synchronized Map<String, Object> getSettings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("appKey", appKey);
        settings.put("userId", userId);
        settings.put("dynamicUserId", dynamicUserId);
        settings.put("consent", consent);
        settings.put("trackNetworkState", trackNetworkState);
        settings.put("metaData", new HashMap<>(metaData));
        return settings;
    }
}
