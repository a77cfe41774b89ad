/*
 * Builds the signed request bodies the crash SDK sends: an init payload, a crash upload payload
 * and a trace payload. Each is filled from CrashCore.sUserStrategy and the info generators. For
 * uploads, values from a caller-supplied map and, when given, a JSON environment file are added
 * before signing. Signing reads the object's fields by reflection, flattens nested BaseJSON
 * objects, joins the values in key order with the app key and hashes the result. It must run after
 * every field is set, or later changes fall outside the signature.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.brimemex.android.library.crashsdk.environment.EnvironmentFactory;
import com.brimemex.android.library.crashsdk.util.HashUtils;
import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.net.json.AppInfoData;
import com.brimemex.android.library.crashsdk.net.json.BaseJSON;
import com.brimemex.android.library.crashsdk.net.json.CrashInfoData;
import com.brimemex.android.library.crashsdk.net.json.DeviceInfoData;
import com.brimemex.android.library.crashsdk.net.json.EngineInfoData;
import com.brimemex.android.library.crashsdk.net.json.ExtraInfoData;
import com.brimemex.android.library.crashsdk.net.json.PostInitJSON;
import com.brimemex.android.library.crashsdk.net.json.PostUploadJSON;
import com.brimemex.android.library.crashsdk.net.json.SDKInfoData;
import com.brimemex.android.library.crashsdk.net.json.TraceInfoData;
import com.brimemex.android.library.crashsdk.net.json.TraceJSON;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class JSONAPI {

    private static Logger2 LOG = Logger2.create(JSONAPI.class.getName());

    /**
     * The adapter is built for the runtime class of t, so t must be non-null or getClass throws.
     * The value is serialized twice, once for the log and once for the return.
     */
    public static <T> String Json2String(T t){
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<T> contributorJsonAdapter = moshi.adapter((Type) t.getClass());
        LOG.debug("/JSON String：" + contributorJsonAdapter.toJson(t));
        return contributorJsonAdapter.toJson(t);
    }

    /**
     * 初始化JSON
     */
    public static PostInitJSON generatePostInitJSON(Context context) {
        PostInitJSON postInitJSON = new PostInitJSON();
        // Any exception while filling, such as a null sUserStrategy, is printed and swallowed, and
        // the partly filled object is still returned.
        try {
            postInitJSON.setAppId(CrashCore.sUserStrategy.getAppID());
            // Whole seconds, e.g. 1700000000123 ms becomes 1700000000.
            postInitJSON.setTimestamp(System.currentTimeMillis() / 1000);
            postInitJSON.setGroupId(CrashCore.sUserStrategy.getGroupID());
            postInitJSON.setDevMsg("");
            postInitJSON.setDeviceInfo(DeviceInfoData.generate());
            postInitJSON.setAppInfo(AppInfoData.generate());
            postInitJSON.setSdkInfo(SDKInfoData.generate());
            postInitJSON.setEngineInfo(EngineInfoData.generate());
            postInitJSON.setSign(sign(postInitJSON));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter only feeds the debug log; the caller gets the object, not a JSON string.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<PostInitJSON> contributorJsonAdapter = moshi.adapter(PostInitJSON.class);
        LOG.debug("PostInitJSON：" + contributorJsonAdapter.toJson(postInitJSON));
        return postInitJSON;
    }

    /**
     * 崩溃上送JSON
     */
    public static PostUploadJSON generatePostUploadJSON(Context context, int crashType, Map<String, Object> uploadParamMap) {

        // Stays null only if the constructor throws. After any later failure the partly built
        // object is returned, possibly without crashInfo or sign.
        PostUploadJSON postUploadJSON = null;

        try {
            postUploadJSON = new PostUploadJSON();
            postUploadJSON.setAppId(CrashCore.sUserStrategy.getAppID());
            postUploadJSON.setTimestamp(System.currentTimeMillis() / 1000);
            postUploadJSON.setDevMsg("");
            postUploadJSON.setDeviceInfo(DeviceInfoData.generate());
            postUploadJSON.setAppInfo(AppInfoData.generate());
            postUploadJSON.setSdkInfo(SDKInfoData.generate());

            //crashInfo
            CrashInfoData crashInfo = new CrashInfoData();
            crashInfo.setCrashType(crashType);
            // A missing key yields null. A value that is not a String throws ClassCastException,
            // and the catch below then leaves crashInfo unattached and the object unsigned.
            crashInfo.setCosFileUrl((String) uploadParamMap.get("cosFileUrl"));
            crashInfo.setGuid((String) uploadParamMap.get("guid"));

            //extraInfo
            ExtraInfoData extraInfo = new ExtraInfoData();
            extraInfo.setExtraFilePath((String) uploadParamMap.get("extraFilePath"));
            // The map key is "extraFileState", while the setter is for the file status.
            extraInfo.setExtraFileStatus((String) uploadParamMap.get("extraFileState"));
            crashInfo.setExtraInfo(extraInfo);

            postUploadJSON.setCrashInfo(crashInfo);


            //环境文件存在
            if (uploadParamMap.containsKey("envFile")) {
                // Disk values are applied after the map values and before signing, so they are
                // covered by the signature.
                generateUploadParamFromDisk((File)uploadParamMap.get("envFile"), postUploadJSON);
            }

            //sign
            postUploadJSON.setSign(sign(postUploadJSON));

            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter<PostUploadJSON> contributorJsonAdapter = moshi.adapter(PostUploadJSON.class);
            LOG.debug("PostUploadJSON：" + contributorJsonAdapter.toJson(postUploadJSON));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return postUploadJSON;
    }

    /**
     * Unlike the other builders, nothing is caught here, so a failure such as a null sUserStrategy
     * propagates to the caller.
     */
    public static TraceJSON generateTraceJSON(int crashType) {
        TraceInfoData traceInfoData = new TraceInfoData();
        traceInfoData.setCrashType(crashType);
        TraceJSON traceJSON = new TraceJSON();
        traceJSON.setAppId(CrashCore.sUserStrategy.getAppID());
        traceJSON.setTimestamp(System.currentTimeMillis() / 1000);
        traceJSON.setGroupId(CrashCore.sUserStrategy.getGroupID());
        traceJSON.setCrashInfo(traceInfoData);
        traceJSON.setDevMsg("");
        traceJSON.setSign(sign(traceJSON));
        return traceJSON;
    }

    private static void generateUploadParamFromDisk(
            File sourceFile, PostUploadJSON postUploadJSON) {

        // Every nested part must already exist, because the setters below reach them through
        // getters. A null anywhere makes the file silently ignored.
        if (null == sourceFile ||
                null == postUploadJSON ||
                null == postUploadJSON.getCrashInfo() ||
                null == postUploadJSON.getCrashInfo().getExtraInfo() ||
                null == postUploadJSON.getDeviceInfo() ||
                null == postUploadJSON.getSdkInfo() ||
                null == postUploadJSON.getAppInfo()) {
            return;
        }

        try {
            JSONObject jsonObject = com.brimemex.android.library.crashsdk.util.EnvFileReader.readJsonFile(sourceFile);
            // optString gives "" and optLong/optInt give 0 for absent keys. A file missing, say,
            // appVersion therefore replaces the value AppInfoData.generate() set with an empty
            // string.
            postUploadJSON.setGroupId(jsonObject.optString("groupId"));
            postUploadJSON.getCrashInfo().setCrashTimestamp(jsonObject.optLong("crashTimestamp"));
            postUploadJSON.getCrashInfo().setProcessUpTime(jsonObject.optLong("processUpTime"));
            postUploadJSON.getCrashInfo().setLogcat(jsonObject.optString("logcat"));
            postUploadJSON.getCrashInfo().getExtraInfo().setExtraInfo(jsonObject.optString("extraInfo"));
            postUploadJSON.getDeviceInfo().setDeviceIp(jsonObject.optString("deviceIp"));
            postUploadJSON.getDeviceInfo().setNetType(jsonObject.optString("netType"));
            postUploadJSON.getDeviceInfo().setCountry(jsonObject.optString("country"));
            postUploadJSON.getDeviceInfo().setDiskTotal(jsonObject.optString("diskTotal"));
            postUploadJSON.getDeviceInfo().setDiskFree(jsonObject.optString("diskFree"));
            postUploadJSON.getDeviceInfo().setRamTotal(jsonObject.optString("ramTotal"));
            postUploadJSON.getDeviceInfo().setRamFree(jsonObject.optString("ramFree"));
            postUploadJSON.getDeviceInfo().setRamUsage(jsonObject.optString("ramUsage"));
            postUploadJSON.getDeviceInfo().setBatteryFree(jsonObject.optString("batteryFree"));
            postUploadJSON.getDeviceInfo().setOrientation(jsonObject.optInt("orientation"));
            postUploadJSON.getDeviceInfo().setLanguage(jsonObject.optString("language"));
            postUploadJSON.getDeviceInfo().setDeviceSys(jsonObject.optString(EnvironmentFactory.JsonKeys.KEY_DEVICE_SYSTEM));
            postUploadJSON.getSdkInfo().setSdkVersion(jsonObject.optString(EnvironmentFactory.JsonKeys.KEY_SDK_VERSION));
            postUploadJSON.getAppInfo().setAppVersion(jsonObject.optString(EnvironmentFactory.JsonKeys.KEY_APP_VERSION));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void getSignMap(Object rootObject, Map<String, String> object2Map) {
        try {
            // getDeclaredFields returns static fields too, but not inherited ones. Fields holding
            // null are skipped and so never enter the signature.
            Field[] fields = rootObject.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.get(rootObject) != null) {
                    // Nested BaseJSON values are flattened into the same map by field name. A name
                    // seen again in a later object replaces the earlier value.
                    if (field.get(rootObject) instanceof BaseJSON) {
                        getSignMap(field.get(rootObject), object2Map);
                    } else {
                        // Other values are stringified, e.g. a long timestamp 1700000000 becomes
                        // "1700000000".
                        object2Map.put(field.getName(), String.valueOf(field.get(rootObject)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static synchronized, so concurrent sign calls run one at a time on the class lock; each call
     * builds its own map.
     */
    private static synchronized String sign(Object rootObject) {
        TreeMap<String, String> object2Map = new TreeMap<String, String>();
        getSignMap(rootObject, object2Map);
        // These keys never contribute. Dropping "sign" keeps the result the same whether or not a
        // sign is already set, and "logcat" is left out of the hash.
        object2Map.remove("$change");
        object2Map.remove("serialVersionUID");
        object2Map.remove("sign");
        object2Map.remove("logcat");

        StringBuilder signBuilder = new StringBuilder();

        // TreeMap iterates keys in ascending String order, and values are appended with no
        // separators. For appId="a1", groupId="g", timestamp="100", the result is "a1g100".
        for (Map.Entry<String, String> entry : object2Map.entrySet()) {
            signBuilder.append(entry.getValue());
            LOG.debug(entry.getKey() + " = " + entry.getValue());
        }

        LOG.debug("start sign = " + signBuilder.toString());

        // The app key is appended after the ordered values, so the same payload signed under a
        // different key gives a different hash.
        String sign = HashUtils.hash(signBuilder.toString() + CrashCore.sUserStrategy.getAppKEY());

        LOG.debug("end sign = " + sign);

        return sign;
    }


}
