/*
 * Reports the current network type and whether the network is validated, and tells
 * NetworkChangeListeners when the type changes. registerCallbacks adds the listener to the
 * NetworkCallbackImpl singleton and registers it for the default network. Only if that
 * registration fails does it fall back to the NetworkStateReceiver singleton, which listens for
 * the CONNECTIVITY_ACTION broadcast. Each singleton keeps its own listener list and last seen
 * type, and notifies only when the type differs; the receiver also throttles changes that come
 * within 3 seconds. unregisterCallbacks tears down only the callback path.
 */
package com.brimemex.android.library.debugsdk.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.SystemClock;

import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.log.LogConstants;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation", "SpellCheckingInspection"})
public class NetworkUtils {

    // Cellular is checked before Wi-Fi, so a network with both transports counts as mobile. Other
    // transports and any thrown error fall through to NETWORK_NO. Unlike onCapabilitiesChanged,
    // validation is not required here.
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkType.NETWORK_NO;
        }
        try {
            // Querying the active network needs ACCESS_NETWORK_STATE. Without it, the method
            // assumes Wi-Fi rather than reporting no network.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                return NetworkType.NETWORK_WIFI;
            }
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return NetworkType.NETWORK_NO;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return NetworkType.NETWORK_NO;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.NETWORK_Mobile;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkType.NETWORK_WIFI;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return NetworkType.NETWORK_NO;
    }

    // True only when the active network has NET_CAPABILITY_VALIDATED, meaning the system confirmed
    // internet access. As in getNetworkType, a missing permission is treated as connected.
    public static boolean hasValidNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void unregisterCallbacks(Context context) {
        NetworkCallbackImpl.getInstance().unregister(context);
    }


    // Follows the default network; the broadcast receiver is the fallback when the callback
    // cannot be registered.
    public static void registerCallbacks(Context context, NetworkChangeListener listener) {
        // The listener is added before registration is tried. If registration fails, it also ends
        // up in the receiver's list.
        NetworkCallbackImpl.getInstance().addListener(listener);
        if (!NetworkCallbackImpl.getInstance().register(context)) {
            registerListener(context, listener);
        }
    }

    // Skips the callback path. Repeated calls add each listener once and register the receiver
    // only once.
    public static void registerListener(Context context, NetworkChangeListener listener) {
        NetworkStateReceiver.getInstance().addListener(listener);
        NetworkStateReceiver.getInstance().register(context);
    }


    // Fallback path that recomputes the type with getNetworkType on every CONNECTIVITY_ACTION
    // broadcast.
    private static class NetworkStateReceiver extends BroadcastReceiver {
        private List<NetworkChangeListener> listeners;
        /**
         * Uptime of the last notified change to a connected type, and 0 until one occurs.
         */
        private long lastChangeTime;
        private final long THROTTLE_INTERVAL_MS = 3000; // 降频的间隔
        private NetworkType lastNetworkType;
        private boolean registered = false;

        /**
         * Volatile so the double-checked locking in getInstance publishes a fully built instance.
         */
        private static volatile NetworkStateReceiver instance;

        private NetworkStateReceiver() {
        }

        public static NetworkStateReceiver getInstance() {
            if (instance == null) {
                synchronized (NetworkStateReceiver.class) {
                    if (instance == null) {
                        instance = new NetworkStateReceiver();
                    }
                }
            }
            return instance;
        }

        /**
         * Listeners are dropped even when unregisterReceiver throws. In that case registered stays
         * true.
         */
        public void unregister(Context context) {
            DebugLogger.debug("NetworkStateBroadcastReceiver.unRegister");
            if (registered) {
                try {
                    context.unregisterReceiver(this);
                    registered = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listeners != null) {
                listeners.clear();
                listeners = null;
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || intent.getAction() == null) {
                return;
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The app id is refreshed on every broadcast, even when the type has not changed.
                LogConstants.CommonConstants.sCurrentAppId = DeviceUtils2.getCurrentAppId();
                NetworkType type = getNetworkType(context);
                if (type == null) {
                    return;
                }
                DebugLogger.debug("network state to:" + type.toString());
                // The first broadcast only seeds the last type and never notifies.
                if (lastNetworkType == null) {
                    lastNetworkType = type;
                }
                if (lastNetworkType == type) {
                    return;
                }
                // The last type is updated before the throttle check, so a suppressed change is
                // not resent. For example, WIFI then Mobile 1 s after a notified change drops
                // Mobile, and later Mobile broadcasts match lastNetworkType, so Mobile is never
                // delivered.
                lastNetworkType = type;
                long now = SystemClock.uptimeMillis();
                if (now - lastChangeTime < THROTTLE_INTERVAL_MS) {
                    DebugLogger.debug("network state change too often.");
                    return;
                }
                // Example: Mobile is notified at t=10000, so lastChangeTime becomes 10000. NO at
                // t=20000 is notified but leaves lastChangeTime at 10000. WIFI at t=21000 then
                // passes, since 21000 - 10000 is at least 3000.
                if (type != NetworkType.NETWORK_NO) {// 没网就不刷新时间了
                    lastChangeTime = now;
                }
                notifyListeners(type);
            }
        }

        /**
         * Ignores a listener that is already present, compared by equals. The list is created
         * lazily because unregister sets it to null.
         */
        public void addListener(NetworkChangeListener listener) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        /**
         * The registered flag makes repeated calls no-ops.
         */
        public void register(Context context) {
            DebugLogger.debug("NetworkStateBroadcastReceiver.register");
            if (registered) {
                return;
            }
            try {
                context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                registered = true;
                DebugLogger.debug("NetworkStateBroadcastReceiver.register success");
            } catch (Exception e) {
                DebugLogger.debug("NetworkStateBroadcastReceiver.register failed");
                e.printStackTrace();
            }
        }

        private void notifyListeners(NetworkType type) {
            if (listeners != null && listeners.size() > 0) {
                for (NetworkChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onNetworkChanged(type);
                    }
                }
            }
        }
    }

    // Preferred path, which follows the system default network through
    // registerDefaultNetworkCallback.
    private static class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        private List<NetworkChangeListener> listeners;
        private NetworkType lastNetworkType;
        private boolean registered = false;
        /**
         * Fetched on the first register or unregister call, then reused.
         */
        private ConnectivityManager connectivityManager;

        private static NetworkCallbackImpl instance;

        private NetworkCallbackImpl() {
        }

        public static NetworkCallbackImpl getInstance() {
            if (instance == null) {
                instance = new NetworkCallbackImpl();
            }
            return instance;
        }

        /**
         * If no ConnectivityManager can be obtained, this returns before the listeners are
         * cleared.
         */
        public void unregister(Context context) {
            DebugLogger.debug("NetworkCallbackImp.unRegister");
            if (registered) {
                try {
                    if (connectivityManager == null) {
                        connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                    }
                    if (connectivityManager == null) {
                        return;
                    }
                    connectivityManager.unregisterNetworkCallback(this);
                    registered = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listeners != null) {
                listeners.clear();
                listeners = null;
            }
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            DebugLogger.debug("NetworkCallbackImp.onAvailable");
            // Only refreshes the app id. Type notifications come from onCapabilitiesChanged.
            LogConstants.CommonConstants.sCurrentAppId = DeviceUtils2.getCurrentAppId();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (networkCapabilities == null) {
                return;
            }
            // An unvalidated network counts as no network, so Wi-Fi behind a captive portal
            // reports NETWORK_NO until validation passes.
            NetworkType type = NetworkType.NETWORK_NO;
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    type = NetworkType.NETWORK_Mobile;
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    type = NetworkType.NETWORK_WIFI;
                }
            }
            DebugLogger.debug("NetworkCallbackImp.onCapabilitiesChanged-" + type.label);
            // The first capabilities event only seeds the last type, so listeners are never told
            // the starting type.
            if (lastNetworkType == null) {
                lastNetworkType = type;
            }
            if (lastNetworkType == type) {
                return;
            }
            lastNetworkType = type;
            notifyListeners(type);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            DebugLogger.debug("NetworkCallbackImp.onLost");
            // Listeners are not notified here. A NETWORK_NO notification comes only through a
            // capabilities change.
            LogConstants.CommonConstants.sCurrentAppId = DeviceUtils2.getCurrentAppId();
        }

        public void addListener(NetworkChangeListener listener) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        /**
         * Returns true if already registered. Returns false when the manager is unavailable or
         * registration throws, which makes registerCallbacks fall back to the broadcast receiver.
         */
        public boolean register(Context context) {
            DebugLogger.debug("NetworkCallbackImp.register");
            if (registered) {
                return true;
            }
            try {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                }
                if (connectivityManager == null) {
                    return false;
                }
                connectivityManager.registerDefaultNetworkCallback(this);
                registered = true;
                DebugLogger.debug("NetworkCallbackImp.register success");
            } catch (Exception e) {
                DebugLogger.debug("NetworkCallbackImp.register failed");
                e.printStackTrace();
            }
            return registered;
        }

        private void notifyListeners(NetworkType type) {
            if (listeners != null && listeners.size() > 0) {
                for (NetworkChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onNetworkChanged(type);
                    }
                }
            }
        }
    }

    // toString returns the label, so types print as "WIFI", "Mobile" or "NO network" in logs.
    public enum NetworkType {
        NETWORK_WIFI("WIFI"),
        NETWORK_Mobile("Mobile"),
        NETWORK_NO("NO network")
        ;

        private String label;

        NetworkType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    // Called with the new type only when it differs from the last type seen by the path that
    // registered the listener.
    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkType type);
    }
}
