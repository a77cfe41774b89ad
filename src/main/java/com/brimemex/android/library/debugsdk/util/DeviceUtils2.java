/*
 * Looks up the device's IPv4 address by scanning network interfaces; getCurrentAppId hands back
 * that same lookup.
 */
package com.brimemex.android.library.debugsdk.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's current IP address, sent with launches and user exceptions.
 */
public class DeviceUtils2 {

    /**
     * The first IPv4 address of an interface that is up and not loopback; "" when there is none.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped, and within the rest only IPv4
                // addresses count.
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Read again on every network change into CommonConstants.sCurrentAppId, which the SDK sends
     * as the device IP.
     */
    public static String getCurrentAppId() {
        // Returns exactly what getIpAddress returns, looked up anew on each call.
        return getIpAddress();
    }
}
