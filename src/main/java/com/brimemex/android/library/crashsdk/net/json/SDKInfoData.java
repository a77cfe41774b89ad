/*
 * Holds the SDK version and operating-system type as a two-field BaseJSON value; generate() fills
 * fixed constants, setters can override them, and equals, hashCode and toString cover both fields.
 */
package com.brimemex.android.library.crashsdk.net.json;

import java.util.Objects;

/**
 * Json object of sdk info.
 *
 */
public class SDKInfoData implements BaseJSON {
    private String sdkVersion;
    private String osType;

    public static SDKInfoData generate() {
        SDKInfoData ret = new SDKInfoData();
        ret.sdkVersion = "2.0.0.1";
        ret.osType = "android";
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only an exact SDKInfoData matches, never a subclass instance.
        if (o == null || SDKInfoData.class != o.getClass()) return false;

        SDKInfoData that = (SDKInfoData)o;
        return Objects.equals(sdkVersion, that.sdkVersion) && Objects.equals(osType, that.osType);
    }

    public String getOsType(){
        return osType;
    }

    public String getSdkVersion(){
        return sdkVersion;
    }

    @Override
    public int hashCode(){
        return Objects.hash(sdkVersion, osType);
    }

    public void setOsType(final String osType){
        this.osType = osType;
    }

    public void setSdkVersion(final String sdkVersion){
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return "SDKInfoData{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
