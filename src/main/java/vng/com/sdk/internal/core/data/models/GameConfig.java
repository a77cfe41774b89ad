/*
 * Plain mutable holder: every object field starts null, and each setter replaces the value with no
 * check or locking, so readers see null until the matching setter has run. deltaMinutes stays at
 * its default, as nothing here changes it.
 */
package vng.com.sdk.internal.core.data.models;

/**
 * Runtime configuration of this install: the device id and language it starts with, and the
 * country found for the device's IP, the advertising id and the SDK's language (appKey) that the
 * SDK's start adds, and the logged-in user's token.
 * Kotlin callers read each value either as a property or through its getter.
 */
public class GameConfig {

    /**
     * Minutes a local push may run away from its time of day and still be shown.
     */
    public static final int DEFAULT_DELTA_MINUTES = 15;

    private String appKey;

    private IPInfo ipInfo;

    private String language;

    private String token;

    private String deviceId;

    private String deviceToken;

    private String advertisingId;

    /**
     * The field is private and has no setter, so it is always 15.
     */
    private int deltaMinutes = DEFAULT_DELTA_MINUTES;

    public GameConfig() {
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public IPInfo getIpInfo() {
        return ipInfo;
    }

    /**
     * Keeps the given object as it is, so a caller that changes it later also changes what this
     * config holds.
     */
    public void setIpInfo(IPInfo ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The logged-in user's token for the passport's pages; null while nobody is logged in.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The push-messaging token of this device; the SDK is given none, so it stays null.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * This accessor is not named as a getter, so Kotlin callers call deltaMinutes() as a method
     * rather than reading it as a property.
     */
    public int deltaMinutes() {
        return deltaMinutes;
    }
}
