/*
 * Gson fills the private fields by the names in SerializedName, so a key missing from the settings
 * file leaves its field null. The payment, ad, socket and social getters reach into modules. They
 * return null both when modules is absent and when the wanted entry is absent, so callers check
 * for null once instead of walking the tree themselves.
 */
package vng.com.sdk.internal.core.data.models;

import com.google.gson.annotations.SerializedName;

import vng.com.sdk.core.enums.SocialType;
import vng.com.sdk.internal.SdkType;

/**
 * The game's PASS settings, read with Gson from the settings file that ships in the app's assets.
 * Payment, ad and social keys live under "modules"; Kotlin callers read each value either as a
 * property or through its getter.
 */
public class GameInfo {

    @SerializedName("gameId")
    private String gameId;

    @SerializedName("sdkVersion")
    private String sdkVersion;

    @SerializedName("gameVersion")
    private String gameVersion;

    @SerializedName("modules")
    private Modules modules;

    @SerializedName("ironSourceInfo")
    private IronSourceInfo ironSourceInfo;

    /**
     * The empty constructor lets Gson create the object before it sets the fields.
     */
    public GameInfo() {
    }

    public String getGameId() {
        return gameId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * Lets the loader fill in the app's own version when the settings file names none.
     */
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public Modules getModules() {
        return modules;
    }

    /**
     * Ad mediation meta-data applied around the ad SDK's init; null when the file has none.
     */
    public IronSourceInfo getIronSourceInfo() {
        return ironSourceInfo;
    }

    public Payment getPayment() {
        return modules == null ? null : modules.getPayment();
    }

    public IronSource getIronSource() {
        return modules == null ? null : modules.getIronSource();
    }

    /**
     * The socket settings for one SDK type, or null when the game has none for it.
     */
    public Socket getSettings(SdkType sdkType) {
        // Checks modules before its socket section, since either may be absent from the file; the
        // lookup runs only when both exist.
        if (modules == null || modules.getSocket() == null) {
            return null;
        }
        return modules.getSocket().get(sdkType);
    }

    /**
     * The app id and client token of one social channel, or null when the game has none for it.
     */
    public Social getSocial(SocialType socialType) {
        // Uses the same guard as getSettings, here on the social section, before the lookup by
        // channel.
        if (modules == null || modules.getSocial() == null) {
            return null;
        }
        return modules.getSocial().get(socialType);
    }
}
