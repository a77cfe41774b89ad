/*
 * Collects a snapshot of the device (identity, OS build, locale, network, storage, memory,
 * battery, screen and root status) into one BaseJSON value object of 22 fields. generate() fills
 * every field at once from Android system APIs and the SDK's ConfigLoader, DiskUtils and
 * NetworkUtils helpers, reading the application context held in CrashCore.sContext, so that
 * context must be set before it is called. Getters and setters expose each field unchanged, and
 * equals, hashCode and toString all cover the same full set of fields.
 */
package com.brimemex.android.library.crashsdk.net.json;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.util.ConfigLoader;
import com.brimemex.android.library.crashsdk.util.DiskUtils;
import com.brimemex.android.library.crashsdk.util.NetworkUtils;

import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Json object of device info.
 *
 */
public class DeviceInfoData implements BaseJSON {
	private String deviceId;
	/**
	 * Whole-hour offset from UTC, truncated toward zero, so zones with a half-hour offset lose the
	 * fraction.
	 */
	private int timeZone;
	private String deviceType;
	private String deviceModel;
	private String deviceSys;
	private String deviceName;
	private String deviceIp;
	private String diskTotal;
	private String diskFree;
	private String ramTotal;
	private String ramFree;
	private String batteryFree;
	/**
	 * 1 when the configuration was portrait at capture time, 2 for any other value.
	 */
	private int orientation;
	/**
	 * Width and height in pixels joined by an asterisk.
	 */
	private String screenResolution;

	private String language;
	private String country;
	private String ramUsage;
	private String arch;
	private String netType;
	/**
	 * 1 if ConfigLoader reported the device as rooted, otherwise 0.
	 */
	private int root;
	private String rom;
	/**
	 * generate() always sets this to an empty string; only the setter can give it other content.
	 */
	private String gpuList;

	// Generated with all available device info.
	public static DeviceInfoData generate() {
		// Each call reads live values again, so two snapshots taken moments apart can differ in
		// free disk, RAM, battery or IP and then compare unequal.
		DeviceInfoData ret = new DeviceInfoData();
		ret.deviceId = ConfigLoader.getDeviceId(CrashCore.sContext);
		// getOffset is taken at the current instant, so daylight saving in effect now is included;
		// the millisecond offset is divided by 3,600,000 with integer division, e.g. UTC+5:30
		// gives 19,800,000 / 3,600,000 = 5 and UTC-3:30 gives -12,600,000 / 3,600,000 = -3.
		ret.timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
		ret.deviceType = android.os.Build.BRAND;
		ret.deviceModel = android.os.Build.MODEL;
		ret.deviceSys = android.os.Build.VERSION.RELEASE;
		// deviceName holds the same Build.MODEL string as deviceModel.
		ret.deviceName = android.os.Build.MODEL;
		ret.deviceIp = NetworkUtils.getIpAddress();
		ret.netType = ConfigLoader.getNetworkType(CrashCore.sContext);
		ret.country = Locale.getDefault().getCountry();
		ret.diskTotal = DiskUtils.getTotalStorageText();
		ret.diskFree = DiskUtils.getAvailableStorageText();
		ret.ramTotal = DiskUtils.getTotalMemoryText(CrashCore.sContext);
		ret.ramFree = DiskUtils.getAvailableMemoryText(CrashCore.sContext);
		ret.ramUsage = DiskUtils.getAppMemoryText(CrashCore.sContext);
		ret.batteryFree = DiskUtils.getBatteryLevelText(CrashCore.sContext);
		int orientation = CrashCore.sContext.getResources().getConfiguration().orientation;
		// Portrait maps to 1; landscape, undefined and any other configuration constant all map to
		// 2.
		ret.orientation = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;

		WindowManager windowManager = (WindowManager)CrashCore.sContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The default display's metrics are copied into a fresh DisplayMetrics; width and height
		// follow the current rotation, so the same device reports them swapped in landscape.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// E.g. a 1080 by 2340 pixel display becomes "1080*2340".
		ret.screenResolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
		ret.language = Locale.getDefault().getLanguage();
		// CPU_ABI gives only the primary ABI name.
		ret.arch = android.os.Build.CPU_ABI;
		// The boolean is mapped to 1 or 0 so the field stays an int.
		ret.root = ConfigLoader.isRooted() ? 1 : 0;
		ret.rom = ConfigLoader.getManufacturer();
		ret.gpuList = "";
		return ret;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes are compared exactly, so a subclass instance never equals a DeviceInfoData,
        // which keeps equals symmetric.
        if (o == null || DeviceInfoData.class != o.getClass()) return false;

        DeviceInfoData that = (DeviceInfoData)o;
		// All 22 fields take part: the three ints by ==, the strings through Objects.equals, so
		// two nulls count as equal.
		return timeZone == that.timeZone && orientation == that.orientation && root == that.root && Objects.equals(deviceId, that.deviceId) && Objects.equals(deviceType, that.deviceType) && Objects.equals(deviceModel, that.deviceModel) && Objects.equals(deviceSys, that.deviceSys) && Objects.equals(deviceName, that.deviceName) && Objects.equals(deviceIp, that.deviceIp) && Objects.equals(diskTotal, that.diskTotal) && Objects.equals(diskFree, that.diskFree) && Objects.equals(ramTotal, that.ramTotal) && Objects.equals(ramFree, that.ramFree) && Objects.equals(ramUsage, that.ramUsage) && Objects.equals(batteryFree, that.batteryFree) && Objects.equals(screenResolution, that.screenResolution) && Objects.equals(language, that.language) && Objects.equals(country, that.country) && Objects.equals(arch, that.arch) && Objects.equals(netType, that.netType) && Objects.equals(rom, that.rom) && Objects.equals(
			gpuList, that.gpuList);
	}

    public String getArch(){
        return arch;
    }

    public String getBatteryFree(){
        return batteryFree;
    }

    public String getCountry(){
        return country;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public String getDeviceIp(){
        return deviceIp;
    }

    public String getDeviceModel(){
        return deviceModel;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public String getDeviceSys(){
        return deviceSys;
    }

    public String getDeviceType(){
        return deviceType;
    }

    public String getDiskFree(){
        return diskFree;
    }

    public String getDiskTotal(){
        return diskTotal;
    }

    public String getGpuList(){
        return gpuList;
    }

    public String getLanguage(){
        return language;
    }

    public String getNetType(){
        return netType;
    }

    /**
     * 1 for portrait and 2 otherwise when filled by generate(), or whatever setOrientation last
     * stored.
     */
    public int getOrientation(){
        return orientation;
    }

    public String getRamFree(){
        return ramFree;
    }

    public String getRamTotal(){
        return ramTotal;
    }

    public String getRamUsage(){
        return ramUsage;
    }

    public String getRom(){
        return rom;
    }

    /**
     * 1 for rooted and 0 otherwise when filled by generate(), or whatever setRoot last stored.
     */
    public int getRoot(){
        return root;
    }

    public String getScreenResolution(){
        return screenResolution;
    }

    /**
     * Whole hours from UTC; negative west of UTC.
     */
    public int getTimeZone(){
        return timeZone;
    }

    @Override
    public int hashCode(){
		// Hashes the same 22 fields that equals compares, so equal objects hash equally; changing
		// any field through a setter changes the hash, so an instance should not be mutated while
		// it sits in a hash-based collection.
		return Objects.hash(deviceId, timeZone, deviceType, deviceModel, deviceSys, deviceName, deviceIp, diskTotal, diskFree, ramTotal, ramFree, ramUsage, batteryFree, orientation, screenResolution, language, country, arch, netType, root, rom, gpuList);
	}

	/**
	 * Setters store values as given, with no checks; the int setters accept any number, not only
	 * the codes generate() writes.
	 */
	public void setArch(final String arch){
        this.arch = arch;
    }

	public void setBatteryFree(final String batteryFree){
        this.batteryFree = batteryFree;
    }

	public void setCountry(final String country){
        this.country = country;
    }

	public void setDeviceId(final String deviceId){
        this.deviceId = deviceId;
    }

	public void setDeviceIp(final String deviceIp){
        this.deviceIp = deviceIp;
    }

	public void setDeviceModel(final String deviceModel){
        this.deviceModel = deviceModel;
    }

	public void setDeviceName(final String deviceName){
        this.deviceName = deviceName;
    }

	public void setDeviceSys(final String deviceSys){
        this.deviceSys = deviceSys;
    }

	public void setDeviceType(final String deviceType){
        this.deviceType = deviceType;
    }

	public void setDiskFree(final String diskFree){
        this.diskFree = diskFree;
    }

	public void setDiskTotal(final String diskTotal){
        this.diskTotal = diskTotal;
    }

	public void setGpuList(final String gpuList){
        this.gpuList = gpuList;
    }

	public void setLanguage(final String language){
        this.language = language;
    }

	public void setNetType(final String netType){
        this.netType = netType;
    }

	/**
	 * Values other than 1 and 2 are stored unchanged.
	 */
	public void setOrientation(final int orientation){
        this.orientation = orientation;
    }

	public void setRamFree(final String ramFree){
        this.ramFree = ramFree;
    }

	public void setRamTotal(final String ramTotal){
        this.ramTotal = ramTotal;
    }

	public void setRamUsage(final String ramUsage){
        this.ramUsage = ramUsage;
    }

	public void setRom(final String rom){
        this.rom = rom;
    }

	public void setRoot(final int root){
        this.root = root;
    }

	public void setScreenResolution(final String screenResolution){
        this.screenResolution = screenResolution;
    }

	public void setTimeZone(final int timeZone){
        this.timeZone = timeZone;
    }

    @Override
    public String toString() {
        // The text starts with "DeviceInfoJSON{", quotes each string field and leaves the ints
        // unquoted; a null string field prints as 'null' inside quotes.
        return "DeviceInfoJSON{" +
                "deviceId='" + deviceId + '\'' +
                ", timeZone=" + timeZone +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", ramUsage='" + ramUsage + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", screenResolution='" + screenResolution + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", arch='" + arch + '\'' +
                ", netType='" + netType + '\'' +
                ", root=" + root +
                ", rom='" + rom + '\'' +
                ", gpuList='" + gpuList + '\'' +
                '}';
    }
}
