/*
 * Exposes device and app services to Unity. Methods take argument maps or return plain values, and
 * results that arrive later go back through unityInvokeCallback under fixed event names such as
 * "battery", "memory" and "permission". init must run before the others, since it calls the base
 * init and then reads the package name from context. Battery updates come from a registered
 * broadcast receiver through a change filter, memory samples come from a shared timer, and
 * permission requests go through PermissionsUtils and come back through permissionsResult, with
 * the activity result hooks forwarding to PermissionsUtils.
 */
package com.brimemex.lingxiao.sdkmodule;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.common.UserInfoManager;
import com.brimemex.lingxiao.permission.PermissionData;
import com.brimemex.lingxiao.permission.PermissionsUtils;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;
import com.brimemex.lingxiao.utils.AndroidTool;
import com.brimemex.lingxiao.utils.NotchScreenTool;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SdkModuleCommon extends SdkModuleBase
{
    /**
     * Stays empty until init fills it, so GetPacketName returns "" before then.
     */
    private String mPacketName = "";
    /**
     * Handles only ACTION_BATTERY_CHANGED; when the extras are missing, level defaults to 0 and
     * scale to 100. It receives nothing until RegisterBattery attaches it.
     */
    private final BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action))
            {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                onBatteryInfoReceiver(level, scale);
            }
        }
    };
    /**
     * The sentinel lies far outside 0–100, so the first reading differs from it by at least 3 and
     * is always reported.
     */
    private int lastBattery = -100;
    /**
     * Used by DebugMemory; it is null while memory sampling is off.
     */
    Timer timer = null;

    @Override
    public void init(String applicationId, MainActivity activity)
    {
        super.init(applicationId, activity);
        mPacketName = context.getApplicationContext().getPackageName();
        logPhone("---- packetName = " + mPacketName);
    }

    /** 重启游戏 */
    public void ReStart()
    {
        // 重启应用
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so
        // the alarm fires this new one.
        PendingIntent restartIntent = PendingIntent.getActivity(this.context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService (Context.ALARM_SERVICE);
        if (mgr != null)
        {
            // The RTC alarm fires one second later by wall-clock time and relaunches MainActivity
            // after the process has ended. If the alarm service is null, the app simply exits
            // without restarting.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
        }
        System.exit(0);

    }

    public void Exit()
    {
        // finish closes the activity, and System.exit then ends the whole process.
        context.finish();
        System.exit(0);
    }

    /** 同步玩家信息 */
    public void SyncUserInfo(Map<String, Object> roleinfo)
    {
        // Each known key is copied to its setter only when present, so absent keys keep their
        // earlier values. A present key with a null value throws NullPointerException on toString.
        UserInfoManager info = UserInfoManager.GetInstance();
        if (roleinfo.containsKey("RoleId"))
        {
            info.setRoleId(roleinfo.get("RoleId").toString());
        }

        if (roleinfo.containsKey("RoleName"))
        {
            info.setRoleName(roleinfo.get("RoleName").toString());
        }

        if (roleinfo.containsKey("Lv"))
        {
            info.setLv(roleinfo.get("Lv").toString());
        }

        if (roleinfo.containsKey("ZoneId"))
        {
            // The value is unboxed, so it must be an Integer; a Long or a String throws
            // ClassCastException.
            info.setZoneId((int)roleinfo.get("ZoneId"));
        }

        if (roleinfo.containsKey("ZoneName"))
        {
            info.setZoneName(roleinfo.get("ZoneName").toString());
        }

        if (roleinfo.containsKey("PartyName"))
        {
            info.setPartyName(roleinfo.get("PartyName").toString());
        }

        if (roleinfo.containsKey("Balance"))
        {
            info.setBalance(roleinfo.get("Balance").toString());
        }

        if (roleinfo.containsKey("Vip"))
        {
            info.setVip(roleinfo.get("Vip").toString());
        }

        if (roleinfo.containsKey("RoleCreateTime"))
        {
            info.setRoleCreateTime(roleinfo.get("RoleCreateTime").toString());
        }

        if (roleinfo.containsKey("UnionId"))
        {
            info.setUnionId(roleinfo.get("UnionId").toString());
        }

        if (roleinfo.containsKey("ProfessionId"))
        {
            info.setProfessionId(roleinfo.get("ProfessionId").toString());
        }

        if (roleinfo.containsKey("ProfessionName"))
        {
            info.setProfessionName(roleinfo.get("ProfessionName").toString());
        }

        if (roleinfo.containsKey("Sex"))
        {
            info.setSex(roleinfo.get("Sex").toString());
        }

        if (roleinfo.containsKey("Fight"))
        {
            info.setFight(roleinfo.get("Fight").toString());
        }

        if (roleinfo.containsKey("UnionTitleId"))
        {
            info.setUnionTitleId(roleinfo.get("UnionTitleId").toString());
        }

        if (roleinfo.containsKey("UnionTitleName"))
        {
            info.setUnionTitleName(roleinfo.get("UnionTitleName").toString());
        }

        if (roleinfo.containsKey("FriendList"))
        {
            info.setFriendList(roleinfo.get("FriendList").toString());
        }

		//同步上报数据到 info
        Set keys = roleinfo.keySet();
        // Every key, including those handled above, is also stored as an extended field. Keys must
        // be Strings, and any null value makes requireNonNull throw.
        for (Iterator i = keys.iterator(); i.hasNext();)
        {
            String key = (String)i.next();
			info.setExtendedField(key, Objects.requireNonNull(roleinfo.get(key)).toString());	
		}
    }
    /*
     * SyncPhoneInfoToUnity 同步手机信息接口 <BR> 同步手机信息到unity侧
     */
    public void SyncPhoneInfoToUnity()
    {
        logPhone("SyncPhoneInfoToUnity");
        // 设备型号
        String deviceModel = Build.MODEL;
        // 系统版本
        String versionRelease = Build.VERSION.RELEASE;
        // 内存容量
        String ram = AndroidTool.getTotalRam(context);
        // mac地址
        String mac = AndroidTool.getAdresseMAC(context);

        String cpuFreq = AndroidTool.GetCPUFreq();
        String cpuModel = AndroidTool.GetCPUModel();
        String hardware = Build.HARDWARE;

        // Everything goes to Unity in one "syncPhoneInfo" callback, with pushDeviceId and
        // deviceType sent as empty strings.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("pushDeviceId", "");
        infoMap.put("deviceModel", deviceModel);
        infoMap.put("versionRelease", versionRelease);
        infoMap.put("ram", ram);
        infoMap.put("mac", mac);
        infoMap.put("deviceType", "");
        infoMap.put("cpuFreq", cpuFreq);
        infoMap.put("cpuModel", cpuModel);
        infoMap.put("buildHardware", hardware);
        unityInvokeCallback("syncPhoneInfo", infoMap);
    }

    public void RegisterBattery()
    {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // straight after registering, not only on the next change.
        context.registerReceiver(mBatInfoReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Called from the broadcast receiver.
     *
     * @param level the new battery level; valid values are 0-100
     * @param scale the battery level scale, typically 100
     */
    private void onBatteryInfoReceiver(int level, int scale)
    {
        // This gives an integer percentage: level 45 with scale 50 gives 4500 / 50 = 90. A scale
        // of 0 would throw ArithmeticException.
        int curBattery = level * 100 / scale;
        if (curBattery == lastBattery)
        {
            return;
        }
        // Changes of less than 3 points are dropped. For example, with lastBattery at 80, a
        // reading of 78 is skipped and 77 is reported.
        if (Math.abs(curBattery - lastBattery) < 3)
        {
            return;
        }

        // lastBattery moves only when a value is reported, so small steps add up until they reach
        // 3 points from the last reported value.
        lastBattery = curBattery;
        String battery = String.valueOf(curBattery);
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("battery", battery);
        unityInvokeCallback("battery", infoMap);
    }

    public String MakePhotoDir()
    {
        // Returns the public DCIM path without creating or checking it.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String filePath = file.getAbsolutePath();
        logPhone("MakePhotoDir = " + filePath);
        return filePath;
    }

    public void DebugMemory(Map<String, Object> args)
    {
        // The map must contain isDebug, because unboxing a missing value throws
        // NullPointerException.
        boolean isDebug = (boolean)args.get("isDebug");
        if (!isDebug)
        {
            if (timer != null)
            {
                // A cancelled Timer cannot schedule again, so the field is cleared and the next
                // true call builds a new Timer.
                timer.cancel();
                timer = null;
            }
        } else
        {
            if (timer == null)
            {
                timer = new Timer();
            }

            //****startTimer****
            timer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    SyncMemory();
                }
            }, 0, 1000);
        }
    }

    public void SyncMemory()
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        // Only one pid is queried, so this yields one MemoryInfo and one "memory" callback per
        // call; the values are in kilobytes.
        Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{pid});
        for (Debug.MemoryInfo mi : memInfos)
        {
            // The keys are sent as labelled: "USS" holds private dirty memory, "RSS" shared dirty
            // memory and "PSS" total PSS.
            int uss = mi.getTotalPrivateDirty();
            int rss = mi.getTotalSharedDirty();
            int pss = mi.getTotalPss();
            Map<String, Object> infoMap = new HashMap<>();
            infoMap.put("USS", uss);
            infoMap.put("RSS", rss);
            infoMap.put("PSS", pss);
            unityInvokeCallback("memory", infoMap);
        }
    }

    public String GetManufacture()
    {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer;
    }

    public boolean IsNotch()
    {
        boolean isNotch = NotchScreenTool.isNotch(context);
        return isNotch;
    }

    public int GetAndroidVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public boolean CheckObbExists()
    {
        // If the OBB directory is missing, it is created and false is returned at once, without
        // looking for a file.
        String filePath = context.getObbDir().getPath();
        File file = new File(filePath);
        if (!file.exists())
        {
            file.mkdir();
            return false;
        }
        // For version code 12 and package p, this checks for obbDir/main.12.p.obb.
        return getExpansionAPKFileName(getVersionCode(context));
    }

    private boolean getExpansionAPKFileName(int mainVersion)
    {
        String path = context.getObbDir() + "/main." + mainVersion + "." + context.getPackageName() + ".obb";
        File file = new File(path);
        logPhone(path);
        return file.exists();
    }

    /**
     * Returns 0 when the package lookup fails, so the file checked becomes main.0.<package>.obb.
     */
    private static synchronized int getVersionCode(Context context)
    {
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public void CheckPermissionNew(Map<String, Object> args)
    {
        // requestCode must be an Integer; the other values are read as Strings and may be null.
        int requestCode = (int)args.get("requestCode");
        String permissionName = (String)args.get("permissionName");
        String permissionDes = (String)args.get("permissionDes");
        String tipStrFirst = (String)args.get("tipStrFirst");
        String tipStrDenied = (String)args.get("tipStrDenied");
        String tipStrAlwaysDenied = (String)args.get("tipStrAlwaysDenied");

        CheckPermissionNew(requestCode, permissionName, permissionDes, tipStrFirst, tipStrDenied, tipStrAlwaysDenied);
    }

    private void CheckPermissionNew(int requestCode, String permissionName, String permissionDes, String tipStrFirst, String tipStrDenied, String tipStrAlwaysDenied)
    {
        // Requests a single permission. The name-to-description map lets permissionsResult turn
        // granted and denied names back into descriptions, and tipInfos keeps the order first,
        // denied, then always-denied.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(permissionName, permissionDes);
        PermissionData permissionData = new PermissionData();
        permissionData.paramLinkedHashMap = linkedHashMap;
        permissionData.RequestCode = requestCode;
        permissionData.tipInfos = new String[] {tipStrFirst, tipStrDenied, tipStrAlwaysDenied};
        // 申请权限
        PermissionsUtils.getInstance().chekPermissions(context, permissionData, permissionsResult, true);
    }

    /**
     * Sorts the answered permissions into three groups. The raw names are joined with a comma
     * after each, for example "android.permission.CAMERA,", while the descriptions, joined with
     * "、", only go to the log. An empty group gives "".
     */
    private PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult()
    {
        @Override
        public void callbackPermissons(final PermissionData permissionData)
        {
            String grantedStrDes = "";
            String deniedStrDes = "";
            String permanentlyDeniedStrDes = "";

            String deniedStr = "";
            String permanentlyDeniedStr = "";
            String grantedStr = "";
            for (int i = 0; i < permissionData.deniedPermissions.size(); i++)
            {
                // A name that is not in paramLinkedHashMap looks up null, and "null" is then
                // appended to the logged text.
                String permissionName = permissionData.paramLinkedHashMap.get(permissionData.deniedPermissions.get(i));
                deniedStrDes += permissionName + "、";

                deniedStr +=  permissionData.deniedPermissions.get(i) + ",";
            }
            logPhone("PermissionsUtils不通过:" + deniedStrDes);

            for (int i = 0; i < permissionData.permanentlyDeniedPermissions.size(); i++)
            {
                String permissionName = permissionData.paramLinkedHashMap.get(permissionData.permanentlyDeniedPermissions.get(i));
                permanentlyDeniedStrDes += permissionName + "、";

                permanentlyDeniedStr +=  permissionData.permanentlyDeniedPermissions.get(i) + ",";
            }
            logPhone("PermissionsUtils不通过且不再询问:" + permanentlyDeniedStrDes);

            for (int i = 0; i < permissionData.grantedPermissions.size(); i++)
            {
                String permissionName = permissionData.paramLinkedHashMap.get(permissionData.grantedPermissions.get(i));
                grantedStrDes += permissionName + "、";

                grantedStr +=  permissionData.grantedPermissions.get(i) + ",";
            }
            logPhone("PermissionsUtils通过:" + grantedStrDes);

            // 发送到Unity层
            Map<String, Object> infoMap = new HashMap<>();
            // Unity matches this reply to its request through requestCode.
            infoMap.put("requestCode", permissionData.RequestCode);
            infoMap.put("grantedStr", grantedStr);
            infoMap.put("deniedStr", deniedStr);
            infoMap.put("permanentlyDeniedStr", permanentlyDeniedStr);
            unityInvokeCallback("permission", infoMap);
        }
    };

    /**
     * 模拟器判断
     */
    public boolean IsSimulator()
    {
        return AndroidTool.IsSimulator(context);
    }

    public String GetPacketName()
    {
        return mPacketName;
    }

    public boolean CheckPackage(Map<String, Object> args)
    {
        String packageName = (String) args.get("packageName");
        // The result comes from AndroidTool.IsPackageInstalled for the package name that Unity
        // passes in.
        return AndroidTool.IsPackageInstalled(context, packageName);
    }

    //获取ThreadId
    public String GetUnityThreadId()
    {
        // This is the id of whichever thread makes the call, so it names Unity's thread only when
        // called from there.
        int tid = android.os.Process.myTid();
        return String.valueOf(tid);
    }

    /**
     * Holds the last mode id applied by SetDeviceFPS, and 0 before the first call.
     */
    private int preferredDisplayModeId = 0;
    public void SetDeviceFPS(Map<String, Object> args)
    {
        // fpsvalue must be an Integer, otherwise unboxing or the cast throws.
        int fps = (int) args.get("fpsvalue");
        logPhone("SetDeviceFPS " + fps);
        // The attributes are read and edited on the calling thread, and the layout update is
        // posted to the UI thread, where view changes must run.
        WindowManager.LayoutParams newlp = context.getWindow().getAttributes();

        final int modelId = getModeId(fps);
        newlp.preferredDisplayModeId = modelId;
        logPhone("preferredDisplayModeId  " + newlp.preferredDisplayModeId);
        preferredDisplayModeId = newlp.preferredDisplayModeId;
        // The try only covers posting the Runnable; anything thrown inside run happens later on
        // the UI thread, outside this catch.
        try
        {
            context.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    context.getWindowManager().updateViewLayout(context.getWindow().peekDecorView(), newlp);
                    logPhone("set Android preferredDisplayModeId " + modelId);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private int getModeId(int customFps)
    {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display dis = dm.getDisplay(Display.DEFAULT_DISPLAY);
        Display.Mode[] modes = dis.getSupportedModes();
        // Picks the first mode with the same physical width as the current one and a refresh rate
        // within 0.1 Hz of the request. For example, on a 1080-wide screen at 60 Hz, a request for
        // 120 picks a 1080-wide 120.0 mode; a request for 90 with no such mode returns the current
        // id, leaving the display unchanged.
        for (int i = 0; i < modes.length; i++)
        {
            Display.Mode m = modes[i];
            logPhone("currentModeId: " + dis.getMode().getModeId());
            logPhone("modeList " + i + " id:" + m.getModeId() + " :Width:"
            + m.getPhysicalWidth() + " height:" + m.getPhysicalHeight() + " fps:" + m.getRefreshRate());

            // 只考虑同分辨率下的不同帧率
            if (dis.getMode().getPhysicalWidth() == m.getPhysicalWidth())
            {
                if (Math.abs(m.getRefreshRate() - customFps) < 0.1)
                {
                    return m.getModeId();
                }
            }
        }
        return dis.getMode().getModeId();
    }

    public void GetDeviceDisplayModels()
    {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display dis = dm.getDisplay(Display.DEFAULT_DISPLAY);
        Display.Mode[] modes = dis.getSupportedModes();

        // Builds a string like "id:1,width:1080,height:2400,fps:60.0;id:2,…", with semicolons only
        // between entries; no modes gives "".
        String models = "";
        for (int i = 0; i < modes.length; i++)
        {
            Display.Mode m = modes[i];
            if (i > 0)
            {
                models = models.concat(";");
            }
            models = models.concat("id:" + m.getModeId() + ",width:" + m.getPhysicalWidth() + ",height:" + m.getPhysicalHeight() + ",fps:" + m.getRefreshRate());
        }
        logPhone("GetDeviceDisplayModels:" + models);

        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("models", models);
        unityInvokeCallback("GetDeviceDisplayModels", infoMap);
    }

    public boolean IsHarmonyOS()
    {
        // Returns true if either AndroidTool check reports HarmonyOS.
        return AndroidTool.IsHarmonyOS() || AndroidTool.CheckHarmonyVersion();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to PermissionsUtils, which CheckPermissionNew's requests go
        // through.
        PermissionsUtils.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's permission results to PermissionsUtils in the same way.
        PermissionsUtils.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed: returning true stops the default handling, and Unity only gets
        // a "keycodeBack" callback with a null payload.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            unityInvokeCallback("keycodeBack", null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the three running trim levels reach Unity; other levels, such as background or
        // UI-hidden, are ignored.
        switch (level)
        {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                    Map<String, Object> infoMap = new HashMap<>();
                    infoMap.put("level", level);
                    unityInvokeCallback("onTrimMemory", infoMap);
                    break;
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Sent with a null payload, since the event carries no data.
        unityInvokeCallback("onLowMemory", null);
    }

    //复制文本到剪切板
    public void copyToClipboard(Map<String, Object> args)
    {
        String extra = (String) args.get("copyvalue");
        ClipboardManager clipboard = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is the clip's user-visible label; if the clipboard service is null, nothing is
        // copied.
        ClipData clipData = ClipData.newPlainText("Label", extra);

        if (clipboard != null)
        {
            clipboard.setPrimaryClip(clipData);
        }
    }
}
