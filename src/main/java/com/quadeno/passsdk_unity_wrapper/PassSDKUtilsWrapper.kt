/*
 * Reads the device id, country code and language from the PASS SDK, logs each, and returns them as
 * strings.
 */
package com.quadeno.passsdk_unity_wrapper

import android.util.Log
import vng.com.sdk.PASS

class PassSDKUtilsWrapper {

    fun getDeviceId(): String {
        val deviceId = PASS.getDeviceID()
        Log.d(TAG, "getDeviceId $deviceId")
        // A null id or country becomes "unknown"; the language is returned unchanged.
        return deviceId ?: "unknown"
    }

    fun getCountry(): String {
        val country = PASS.getCountryCode()
        Log.d(TAG, "getCountry $country")
        return country ?: "unknown"
    }

    fun getCurrentLanguage(): String {
        val currentLanguage = PASS.getLanguage()
        Log.d(TAG, "getCurrentLanguage $currentLanguage")
        return currentLanguage
    }

    companion object {
        internal const val TAG = "PassSDKUtilsWrapper"
    }
}
